/*
 * Holds one study material record parsed from JSON: its id, the batch and institute ids it belongs
 * to, a list of Subject entries and the "__v" number. It is Serializable, so Subject must be
 * Serializable too for a Material with subjects to serialize.
 */
package com.lorlavio.example.teacher.dao.study_material;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Material implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("batch_id")
    @Expose
    private String batchId;
    @SerializedName("institute_id")
    @Expose
    private String instituteId;
    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects;
    /**
     * Mapped from "__v"; a boxed Integer, so it is null when the key is missing.
     */
    @SerializedName("__v")
    @Expose
    private Integer v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }
}
