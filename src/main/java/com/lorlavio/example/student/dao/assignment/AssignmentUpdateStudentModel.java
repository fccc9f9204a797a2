/*
 * Maps one student's record for an assignment to and from JSON with Gson. Each @SerializedName
 * binds a field to its snake_case key, such as marks_scored to marksScored and __v to v, and
 * @Expose keeps the field included when the Gson instance skips fields without that annotation.
 * The record links assignment, student and institute ids, marks, a numeric status and a list of
 * Update entries.
 */
package com.lorlavio.example.student.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.teacher.dao.assignment.Update;

import java.util.List;

public class AssignmentUpdateStudentModel {

    @SerializedName("assignment_id")
    @Expose
    private String assignmentId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("institute_id")
    @Expose
    private String instituteId;
    /**
     * Boxed Integer, so a missing key leaves null; unboxing it, as in int m = getMarksScored(),
     * throws NullPointerException when the key was absent.
     */
    @SerializedName("marks_scored")
    @Expose
    private Integer marksScored;
    @SerializedName("marks_total")
    @Expose
    private Integer marksTotal;
    /**
     * A bare number; no meaning or range is checked here.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("__v")
    @Expose
    private Integer v;
    /**
     * Starts null, so a record with no updates key yields null instead of an empty list; the
     * getter returns the stored list itself, not a copy.
     */
    @SerializedName("updates")
    @Expose
    private List<Update> updates = null;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public Integer getMarksScored() {
        return marksScored;
    }

    public Integer getMarksTotal() {
        return marksTotal;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public List<Update> getUpdates() {
        return updates;
    }

    public Integer getV() {
        return v;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public void setMarksScored(Integer marksScored) {
        this.marksScored = marksScored;
    }

    public void setMarksTotal(Integer marksTotal) {
        this.marksTotal = marksTotal;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setUpdates(List<Update> updates) {
        this.updates = updates;
    }

    public void setV(Integer v) {
        this.v = v;
    }

}
