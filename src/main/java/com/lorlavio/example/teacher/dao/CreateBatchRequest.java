/*
 * Collects the inputs for creating a batch: ids and text fields, a list of teacher strings, a
 * start date as text and a ClassPaymentData block. Setters store each value directly and getters
 * return it unchanged.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CreateBatchRequest {

    private String batch_id;
    private String name;
    private String description;
    /**
     * Both teachers and payments start as null and are stored by reference. Later edits to the
     * passed list or payment object change this request too.
     */
    private List<String> teachers;
    private String start_date;
    private ClassPaymentData payments;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<String> teachers) {
        this.teachers = teachers;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public ClassPaymentData getPayments() {
        return payments;
    }

    public void setPayments(ClassPaymentData payments) {
        this.payments = payments;
    }
}
