/*
 * Wraps a payments reply: a numeric code, a status string and the list of Payment records. The
 * list stays null rather than empty when the reply carries none, so check it before iterating.
 */
package com.lorlavio.example.student.dao.userProfile.payments;

import java.util.ArrayList;

public class StudentProfilePaymentsResponse {

    private int code;
    private String status;
    private ArrayList<Payment> payments;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<Payment> payments) {
        this.payments = payments;
    }
}
