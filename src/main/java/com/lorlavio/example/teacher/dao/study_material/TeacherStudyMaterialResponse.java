/*
 * Wraps the study material reply: code, status, a numeric ts and the list of Material records.
 * Serializing the whole object works only because Material is Serializable too.
 */
package com.lorlavio.example.teacher.dao.study_material;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TeacherStudyMaterialResponse implements Serializable {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Primitive long, so an absent "ts" key reads as 0 rather than null; the value is kept as
     * received without conversion.
     */
    @SerializedName("ts")
    @Expose
    private long ts;
    @SerializedName("materials")
    @Expose
    private List<Material> materials;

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }
}
