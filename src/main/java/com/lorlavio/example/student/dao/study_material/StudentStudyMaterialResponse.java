/*
 * Wraps a Materials tree with a code, status and long ts; it has no annotations, so each key must
 * match its field name. code and ts read 0 and materials null when absent.
 */
package com.lorlavio.example.student.dao.study_material;

public class StudentStudyMaterialResponse {

    private int code;
    private String status;
    private long ts;
    private Materials materials;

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

    public Materials getMaterials() {
        return materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }
}
