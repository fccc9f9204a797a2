/*
 * Describes a group by name, a list of student id strings and a list of FeeInstallments entries.
 * Both lists are stored and returned as given, with no copying, deduplication or null check.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class NewFeeGroupRequest {

    private String name;
    private List<String> students;
    private List<FeeInstallments> installments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getStudents() {
        return students;
    }

    public void setStudents(List<String> students) {
        this.students = students;
    }

    public List<FeeInstallments> getInstallments() {
        return installments;
    }

    public void setInstallments(List<FeeInstallments> installments) {
        this.installments = installments;
    }
}
