/*
 * Wraps an enrolment reply: a numeric code, a status string and the list of this package's Student
 * records, read through getters after Gson fills it.
 */
package com.lorlavio.example.dao.enroll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EnrollStudentResponseData {
    /**
     * code and status are private, unlike students, and are reached only through their accessors.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Stays null unless the JSON carries "students" or a list is passed in, so callers check it
     * before iterating.
     */
    @SerializedName("students")
    @Expose
    public ArrayList<Student> students = null;

    public EnrollStudentResponseData() {
    }

    public EnrollStudentResponseData(Integer code, String status,ArrayList<Student> students) {
        this.code=code;
        this.status=status;
        this.students=students;
    }

    public Integer getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Student> getStudents() {
        return students;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }
}
