/*
 * Pairs a String id with a boxed Integer amount; either may be null until set.
 */
package com.lorlavio.example.dao.batches;

public class Installment {

    private String id;
    private Integer amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
