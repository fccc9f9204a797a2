/*
 * Models a parent login reply read from JSON. Gson fills code, data and status from the keys named
 * in each @SerializedName, and the accessors only read or replace those fields.
 */
package com.lorlavio.example.dao.parent_login_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentLoginResponse {
    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("status")
    private String status;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
