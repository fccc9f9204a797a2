/*
 * Pairs an Assignment model from the teacher package with the student's update model, under a code
 * and status, as one Gson-mapped response. Each field names its JSON key with @SerializedName, and
 * all four also carry @Expose, so none is dropped when the Gson instance excludes fields without
 * that annotation.
 */
package com.lorlavio.example.student.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.teacher.dao.assignment.Assignment;

public class DetailAssignmentStudentResponse {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("assignment")
    @Expose
    private Assignment assignment;
    /**
     * Maps the key student_update to the camel-case field.
     */
    @SerializedName("student_update")
    @Expose
    private AssignmentUpdateStudentModel studentUpdate;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public AssignmentUpdateStudentModel getStudentUpdate() {
        return studentUpdate;
    }

    public void setStudentUpdate(AssignmentUpdateStudentModel studentUpdate) {
        this.studentUpdate = studentUpdate;
    }
}
