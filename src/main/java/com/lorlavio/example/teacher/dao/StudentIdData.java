/*
 * Pairs a string id with an integer month and year, with no range checks. It implements
 * Serializable, so instances can go where that interface is required. ManageStudentRequest holds
 * lists of these for its add and remove sides.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;

public class StudentIdData implements Serializable {

    private String id;
    private int month;
    private int year;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
