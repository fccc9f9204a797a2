/*
 * Groups an integer month, year and amount with no range checks, so each holds whatever value is
 * stored, and all three read 0 when unset.
 */
package com.lorlavio.example.teacher.dao;

public class MonthData {

    private int month;
    private int year;
    private int amount;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
