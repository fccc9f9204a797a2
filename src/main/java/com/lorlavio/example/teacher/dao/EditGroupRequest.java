/*
 * Pairs a conversation_id with student and teacher string lists as plain mutable fields. It has
 * the same student and teacher shape as CreateGroupRequest but keys on conversation_id instead of
 * batch_id, and the two types are not interchangeable.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class EditGroupRequest {

    private String conversation_id;
    private List<String> student;
    private List<String> teacher;

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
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
