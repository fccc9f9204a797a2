/*
 * Holds one paid-list entry decoded from JSON, matching Duelist field for field: amount, batch,
 * complete flag, date, id, installment number, name and profileimage. With no declared
 * constructor, Gson or the setters populate it, and all fields begin null.
 */
package com.lorlavio.example.dao.parent_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Paidlist {

    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("batch")
    @Expose
    private String batch;
    /**
     * complete may be null; comparing with Boolean.TRUE.equals avoids unboxing a null.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Read from the key "id", not "_id" as in the enroll Student.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * installment and amount are boxed Integers, so a missing key leaves null and unboxing it
     * throws NullPointerException.
     */
    @SerializedName("installment")
    @Expose
    private Integer installment;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;

    public Integer getAmount() {
        return amount;
    }

    public String getBatch() {
        return batch;
    }

    public Boolean getComplete() {
        return complete;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public Integer getInstallment() {
        return installment;
    }

    public String getName() {
        return name;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstallment(Integer installment) {
        this.installment = installment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }


}
