/*
 * Holds a teacher's _id and name as plain strings, both null until set through their setters.
 */
package com.lorlavio.example.dao.batches;

public class TeacherId {

    private String _id;
    private String name;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
