/*
 * Pairs an id with a present flag as one attendance change, set at construction and changeable
 * through setters.
 */
package com.lorlavio.example.dao;

public class AttendanceUpdateData {

    private String id;
    private boolean present;

    public AttendanceUpdateData(String id, boolean present) {
        this.id = id;
        this.present = present;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
