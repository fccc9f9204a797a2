/*
 * Holds a single id string, null until setId is called.
 */
package com.lorlavio.example.dao.batches;

public class StudentDetail {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
