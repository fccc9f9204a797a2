/*
 * Gson-mapped record for one study material item, plus one local flag. The server fields are bound
 * to JSON keys through @SerializedName and marked @Expose; the extra select flag has neither and
 * is read and written only through isSelect and setSelect. Primitive and boxed types are mixed,
 * and that decides what an absent key yields: false or 0 for the primitives, null for the Integer
 * fields.
 */
package com.lorlavio.example.teacher.dao.study_material;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StuentStudyMaterial implements Serializable {
    @SerializedName("saved")
    @Expose
    private boolean saved;

    @SerializedName("free")
    @Expose
    private boolean free;

    @SerializedName("type")
    @Expose
    private Integer type;

    @SerializedName("attempts")
    @Expose
    private int attempts;

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("institute_id")
    @Expose
    private String instituteId;

    @SerializedName("batch_id")
    @Expose
    private String batchId;

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("teacher_id")
    @Expose
    private TeacherId teacherId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("__v")
    @Expose
    private Integer v;

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Gson reads fields directly, not getters, so the getFree naming of this accessor has no
     * effect on JSON mapping.
     */
    public boolean getFree() {
        return free;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The instituteId
     */
    public String getInstituteId() {
        return instituteId;
    }

    /**
     * @param instituteId The institute_id
     */
    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    /**
     * @return The batchId
     */
    public String getBatchId() {
        return batchId;
    }

    /**
     * @param batchId The batch_id
     */
    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return The teacherId
     */
    public TeacherId getTeacherId() {
        return teacherId;
    }

    /**
     * @param teacherId The teacher_id
     */
    public void setTeacherId(TeacherId teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link The link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * @param createdAt The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * @return The v
     */
    public Integer getV() {
        return v;
    }

    /**
     * @param v The __v
     */
    public void setV(Integer v) {
        this.v = v;
    }

}
