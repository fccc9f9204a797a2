/*
 * Top of the study-material tree: Materials holds Subjects, each Subject holds Categories and each
 * Category holds Material items. Unlike those three, it does not implement Serializable, so
 * serialization starts at Subject or below.
 */
package com.lorlavio.example.student.dao.study_material;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Materials {

    @SerializedName("_id")
    private String id;
    /**
     * batch_id has no annotation and binds by its own name, while institute_id is mapped to
     * instituteId.
     */
    private String batch_id;
    @SerializedName("institute_id")
    private String instituteId;
    private boolean locked;
    private List<Subject> subjects;
    /**
     * The __v key is mapped to v.
     */
    @SerializedName("__v")
    private int v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
