/*
 * Holds a logout reply's numeric code and status text, each read and written through a plain
 * getter and setter.
 */
package com.example.coachingtech.Data_Models;

public class LogoutResponseData {

    private int code;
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
