/*
 * Describes an installment by amount, date and int id, all set by the only constructor.
 */
package com.lorlavio.example.dao.batches;

public class NewInstallmentData {

    /**
     * The amount is a String here, not a number, so arithmetic needs parsing, e.g.
     * Integer.parseInt("1500") gives 1500.
     */
    private String amount;
    private String date;
    private int id;

    public NewInstallmentData(String amount, String date, int id) {
        this.amount = amount;
        this.date = date;
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
