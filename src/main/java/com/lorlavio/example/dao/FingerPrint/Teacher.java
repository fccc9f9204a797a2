/*
 * Carries one teacher as read from the JSON keys named in each @SerializedName. These include a
 * nested permission object whose type comes from TeacherReportData, and a list of permission
 * strings. Besides the server data, it keeps an isSelect flag, read through getSelect and written
 * through setSelect, which starts as false on both construction paths. Implementing Serializable
 * lets a Teacher go through Java serialization as long as its allow object and permission list can
 * be serialized too.
 */
package com.lorlavio.example.dao.FingerPrint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.teacher.dao.TeacherReportData;

import java.io.Serializable;
import java.util.ArrayList;

public class Teacher implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phone_number")
    @Expose
    private String phone_number;
    @SerializedName("institute_id")
    @Expose
    private String instituteId;
    @SerializedName("enrolled")
    @Expose
    private Boolean enrolled;
    @SerializedName("fp_data")
    @Expose
    private String fp_data;
    @SerializedName("allow")
    @Expose
    private TeacherReportData.TeacherBean.AllowBean allow;
    @SerializedName("permissions")
    @Expose
    private ArrayList<String> permissions;

    @SerializedName("isSelect")
    @Expose
    private Boolean isSelect = false;

    public Teacher() {
    }


    public TeacherReportData.TeacherBean.AllowBean getAllow() {
        return allow;
    }

    public Boolean getEnrolled() {
        return enrolled;
    }

    public String getFp_data() {
        return fp_data;
    }

    public String getId() {
        return id;
    }

    public String getInstituteId() {
        return instituteId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setAllow(TeacherReportData.TeacherBean.AllowBean allow) {
        this.allow = allow;
    }


    public void setEnrolled(Boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setFp_data(String fp_data) {
        this.fp_data = fp_data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    /**
     * Leaves phone_number, fp_data and allow null, so set them afterwards where needed; isSelect
     * still starts false from its initializer.
     */
    public Teacher(String id, String profileimage, String name, String instituteId, Boolean enrolled, ArrayList<String> permissions) {
        this.id = id;
        this.profileimage = profileimage;
        this.name = name;
        this.instituteId = instituteId;
        this.enrolled = enrolled;
        this.permissions = permissions;
    }
}
