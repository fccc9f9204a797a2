/*
 * Names one batch by id and gives two lists of StudentIdData entries, one under add and one under
 * remove, each entry also carrying a month and year. Nothing here keeps the same id out of both
 * lists or stops either list from being null.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class ManageStudentRequest {

    private String batch_id;
    private List<StudentIdData> add;
    private List<StudentIdData> remove;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public List<StudentIdData> getAdd() {
        return add;
    }

    public void setAdd(List<StudentIdData> add) {
        this.add = add;
    }

    public List<StudentIdData> getRemove() {
        return remove;
    }

    public void setRemove(List<StudentIdData> remove) {
        this.remove = remove;
    }
}
