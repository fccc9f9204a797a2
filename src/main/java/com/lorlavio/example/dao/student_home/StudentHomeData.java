/*
 * Holds a response code, a status and a banners data object, which Gson reads from the JSON key
 * banners_data.
 */
package com.lorlavio.example.dao.student_home;

import com.google.gson.annotations.SerializedName;

public class StudentHomeData {

    private int code;
    private String status;
    @SerializedName("banners_data")
    private BannersData bannersData;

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

    public BannersData getBannersData() {
        return bannersData;
    }

    public void setBannersData(BannersData bannersData) {
        this.bannersData = bannersData;
    }
}
