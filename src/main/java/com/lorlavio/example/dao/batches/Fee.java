/*
 * Holds a batch fee as decoded from JSON: a total amount plus its list of installments, filled by
 * Gson through the empty constructor or set directly by the two-argument one.
 */
package com.lorlavio.example.dao.batches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Fee {
    @SerializedName("amount")
    @Expose
    public Integer amount;
    @SerializedName("installments")
    @Expose
    public List<Installment> installments = null;

    public Fee() {
    }

    public Fee(Integer amount, List<Installment> installments) {
        this.amount=amount;
        this.installments=installments;
    }

}
