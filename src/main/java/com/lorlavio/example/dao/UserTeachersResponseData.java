/*
 * Holds a response code, a status string and a list of Teacher entries from the FingerPrint
 * package, all read and written through plain accessors.
 */
package com.lorlavio.example.dao;

import com.lorlavio.example.dao.FingerPrint.Teacher;
import java.util.ArrayList;

public class UserTeachersResponseData {

    private int code;
    private String status;
    /**
     * Null until set; the getter returns this list itself.
     */
    private ArrayList<Teacher> teachers;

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

    public ArrayList<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<Teacher> teachers) {
        this.teachers = teachers;
    }
}
