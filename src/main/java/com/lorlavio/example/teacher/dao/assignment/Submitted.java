/*
 * Describes one student's submission: its id, the student as a nested object under "student_id", a
 * creation time string and a list of Update entries. The nested StudentId type carries the
 * student's id, name and image path and is also used by Summary for students with no submission,
 * so a change to it affects both lists. Both classes are Serializable, so Update must be as well
 * for a whole Submitted to serialize.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Submitted implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Though keyed "student_id", the JSON value is parsed as an object, not a bare id string; a
     * plain string there makes Gson fail the parse.
     */
    @SerializedName("student_id")
    @Expose
    private StudentId studentId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updates")
    @Expose
    private List<Update> updates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public StudentId getStudentId() {
        return studentId;
    }

    public void setStudentId(StudentId studentId) {
        this.studentId = studentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Update> getUpdates() {
        return updates;
    }

    public void setUpdates(List<Update> updates) {
        this.updates = updates;
    }

    public static class StudentId implements Serializable {

        @SerializedName("_id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("profileimage")
        @Expose
        private String profileimage;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }
    }
}
