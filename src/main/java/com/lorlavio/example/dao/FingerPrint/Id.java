/*
 * Maps a JSON object with _id, profileimage, name, fp_data and enrolled keys onto plain fields,
 * each with its own getter and setter.
 */
package com.lorlavio.example.dao.FingerPrint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Id {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("profileimage")
    @Expose
    private String profileimage;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("fp_data")
    @Expose
    private String fp_data;

    @SerializedName("enrolled")
    @Expose
    private Boolean enrolled;

    public Id() {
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

    public String getName() {
        return name;
    }

    public String getProfileimage() {
        return profileimage;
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

    public void setName(String name) {
        this.name = name;
    }


    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    /**
     * Sets four of the five fields; fp_data stays null until setFp_data is called.
     */
    public Id(String id, String profileimage, String name, Boolean enrolled) {
        this.id = id;
        this.profileimage = profileimage;
        this.name = name;
        this.enrolled = enrolled;
    }
}
