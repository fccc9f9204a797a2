/*
 * Wraps one server reply that carries a numeric code and a status string alongside two lists,
 * batches and teachers, each filled from the JSON key named in its @SerializedName. Implementing
 * Serializable lets the object go through Java serialization.
 */
package com.lorlavio.example.dao.FingerPrint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FingerPrintBatchesResponse implements Serializable {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("batches")
    @Expose
    private ArrayList<Batch> batches = null;
    @SerializedName("teachers")
    @Expose
    private ArrayList<Teacher> teachers = null;

    public FingerPrintBatchesResponse() {
    }

    public ArrayList<Batch> getBatches() {
        return batches;
    }

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Teacher> getTeachers() {
        return teachers;
    }

    public void setBatches(ArrayList<Batch> batches) {
        this.batches = batches;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }

    public FingerPrintBatchesResponse(Integer code, String status, ArrayList<Batch> batches, ArrayList<Teacher> teachers) {
        this.code = code;
        this.status = status;
        this.batches = batches;
        this.teachers = teachers;
    }
}
