/*
 * Wraps a single Id value, which stays null until setId is called.
 */
package com.lorlavio.example.dao.FingerPrint;

public class Student {

    private Id id;

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }
}
