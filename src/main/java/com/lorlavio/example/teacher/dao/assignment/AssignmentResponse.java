/*
 * Wraps the list endpoint's JSON reply: a numeric code, a status string and the assignments array
 * parsed into AssignmentListModel items. AssignmentAPICall hands it to observers only when code
 * equals 200, and a missing "assignments" key leaves the list null rather than empty.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("assignments")
    @Expose
    private List<AssignmentListModel> assignments;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AssignmentListModel> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<AssignmentListModel> assignments) {
        this.assignments = assignments;
    }
}
