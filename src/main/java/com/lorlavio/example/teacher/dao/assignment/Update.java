/*
 * Plain data holder for one update record, as Gson maps it. Each field is bound to a JSON key by
 * @SerializedName, and @Expose keeps it in when Gson is set to drop unannotated fields. Being
 * Serializable lets the object go through Java serialization as a whole.
 */
package com.lorlavio.example.teacher.dao.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Update implements Serializable {

    @SerializedName("attachments")
    @Expose
    private List<Attachment> attachments = null;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("teacher_id")
    @Expose
    private String teacherId;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * Stores the references as given, so the attachments list is shared with the caller, not
     * copied.
     */
    public Update(List<Attachment> attachments, String id, String type, String teacherId, String remarks, String date) {
        this.attachments = attachments;
        this.id = id;
        this.type = type;
        this.teacherId = teacherId;
        this.remarks = remarks;
        this.date = date;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
