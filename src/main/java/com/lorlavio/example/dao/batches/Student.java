/*
 * Wraps one batch member's Id, read from the JSON key "id", alongside a private isSelected flag
 * that has no @SerializedName and starts false until setSelected changes it.
 */
package com.lorlavio.example.dao.batches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student {
    @SerializedName("id")
    @Expose
    public Id id;

    private boolean isSelected;

    public Student() {
    }

    public Student(Id id) {
        this.id=id;
    }

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
