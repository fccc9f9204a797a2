/*
 * Carries the upload reply's code and status; code is a primitive int, so a reply without a "code"
 * key reads as 0 rather than null, and a check for 200 simply fails.
 */
package com.lorlavio.example.teacher.dao.study_material;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChapterUploadResponse {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("status")
    @Expose
    private String status;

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
}
