/*
 * Carries the payment settings of a class as mutable data: a type string, three int values, a
 * request flag and a list of MonthData entries. Each is read and written through a direct getter
 * and setter.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class ClassPaymentData {

    private String type;
    private int ot_amount;
    private int tax;
    private int validity;
    private boolean request;
    /**
     * Starts as null and is stored by reference as passed in, so the caller and this object share
     * one list.
     */
    private List<MonthData> monthly;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOt_amount() {
        return ot_amount;
    }

    public void setOt_amount(int ot_amount) {
        this.ot_amount = ot_amount;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getValidity() {
        return validity;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public List<MonthData> getMonthly() {
        return monthly;
    }

    public void setMonthly(List<MonthData> monthly) {
        this.monthly = monthly;
    }
}
