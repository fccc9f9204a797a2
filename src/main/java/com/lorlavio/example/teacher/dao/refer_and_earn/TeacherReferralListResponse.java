/*
 * Wraps the referral list reply: a code, a status string and the entries as
 * TeacherReferralDataModel objects.
 */
package com.lorlavio.example.teacher.dao.refer_and_earn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherReferralListResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The JSON key is "referrals" while the field and its accessors use a different name; only the
     * annotation ties them, so renaming the field leaves parsing intact but changing the key
     * breaks it.
     */
    @SerializedName("referrals")
    @Expose
    private List<TeacherReferralDataModel> teacherReferralDataModel;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<TeacherReferralDataModel> getTeacherReferralDataModel() {
        return teacherReferralDataModel;
    }

    public void setTeacherReferralDataModel(List<TeacherReferralDataModel> teacherReferralDataModel) {
        this.teacherReferralDataModel = teacherReferralDataModel;
    }
}
