/*
 * Wraps the single-assignment reply: the full Assignment under "assignment" and, under "summary",
 * the split between students who submitted and those who did not. fetchAssignmentDetailFromApi
 * delivers it to observers only when the HTTP call succeeded and code is 200.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailedAssignmentResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("assignment")
    @Expose
    private Assignment assignment;
    /**
     * Null when the reply has no "summary" key, so readers check it before use even on a code 200
     * reply.
     */
    @SerializedName("summary")
    @Expose
    private Summary summary;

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

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }
}
