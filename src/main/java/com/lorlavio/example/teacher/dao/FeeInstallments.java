/*
 * Holds one installment as two strings, amount and due_date, so neither value is parsed or
 * range-checked here.
 */
package com.lorlavio.example.teacher.dao;

public class FeeInstallments {

    private String amount;
    private String due_date;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }
}
