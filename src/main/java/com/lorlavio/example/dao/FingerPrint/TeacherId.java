/*
 * Holds the teacher object that Batch reads under its teacher_id key, mapping each JSON key to a
 * field through @SerializedName. It has plain getters and setters, plus a six-argument constructor
 * that fills every field.
 */
package com.lorlavio.example.dao.FingerPrint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherId {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("institute_id")
    @Expose
    private String institute_id;
    @SerializedName("fp_data")
    @Expose
    private String fp_data;
    @SerializedName("enrolled")
    @Expose
    private boolean enrolled;

    public TeacherId() {
    }

    public String getFp_data() {
        return fp_data;
    }

    public String getId() {
        return id;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public String getName() {
        return name;
    }

    public String getProfileimage() {
        return profileimage;
    }


    /**
     * Uses the is-prefix that bean conventions give a primitive boolean, so bean-style tools see a
     * property named enrolled.
     */
    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setFp_data(String fp_data) {
        this.fp_data = fp_data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * Unlike the constructors of Id and Teacher, this one also takes fp_data, so only arguments
     * passed as null stay null.
     */
    public TeacherId(String id, String profileimage, String name, String institute_id, String fp_data, boolean enrolled) {
        this.id = id;
        this.profileimage = profileimage;
        this.name = name;
        this.institute_id = institute_id;
        this.fp_data = fp_data;
        this.enrolled = enrolled;
    }
}
