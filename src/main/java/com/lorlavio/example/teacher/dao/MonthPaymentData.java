/*
 * Holds a date and an amount, both as strings, with a numeric long timestamp alongside them.
 */
package com.lorlavio.example.teacher.dao;

public class MonthPaymentData {

    private String date;
    private String amount;
    /**
     * Declared public, so it can be read or written directly as well as through getTimestamp and
     * setTimestamp. It reads 0 when unset.
     */
    public long timestamp;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
