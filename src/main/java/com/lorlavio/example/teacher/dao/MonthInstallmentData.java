/*
 * Holds a count and an amount as ints beside a date kept as unparsed text. No setter validates its
 * input, and both ints read 0 until set.
 */
package com.lorlavio.example.teacher.dao;

public class MonthInstallmentData {

    private int count;
    private int amount;
    private String date;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
