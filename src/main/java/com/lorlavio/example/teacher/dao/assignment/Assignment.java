/*
 * Holds one assignment as Gson reads it from or writes it to JSON, each field bound by
 * @SerializedName to a snake_case or underscore-prefixed key and marked @Expose, with plain
 * getters and setters and no checks. It implements Serializable, so its attachments list and every
 * Attachment in it must serialize too; Attachment does, and the list's runtime class decides the
 * rest.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Assignment implements Serializable {

    /**
     * Bound to the JSON key "_id" rather than "id"; renaming the field is harmless, but changing
     * the annotation breaks parsing.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    /**
     * Both dates stay as raw strings exactly as received; nothing here parses or validates them,
     * so any formatting happens in callers.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
