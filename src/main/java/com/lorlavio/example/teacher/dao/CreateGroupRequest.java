/*
 * Pairs a batch_id with two string lists, student and teacher, as plain mutable fields. Both lists
 * start null and are stored by reference as given, with no check for duplicates or empty lists.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CreateGroupRequest {

    private String batch_id;
    private List<String> student;
    private List<String> teacher;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public List<String> getStudent() {
        return student;
    }

    public void setStudent(List<String> student) {
        this.student = student;
    }

    public List<String> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<String> teacher) {
        this.teacher = teacher;
    }
}
