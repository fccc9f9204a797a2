/*
 * Wraps a list of attendance Data entries under a code and status. data is typed as ArrayList
 * rather than List, so callers and setters must supply that concrete class; it stays null until
 * set.
 */
package com.lorlavio.example.student.dao.userProfile.attendance;

import java.util.ArrayList;

public class StudentProfileAttendanceResponse {

    private int code;
    private String status;
    private ArrayList<Data> data;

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

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }
}
