/*
 * Pairs a batch id and a date string with a list of per-student attendance update entries.
 */
package com.lorlavio.example.dao.attendence;

import com.lorlavio.example.dao.AttendanceUpdateData;
import java.util.ArrayList;

public class AttendanceV2UpdateData {

    private String batch_id;
    /**
     * A plain String; no date format is checked or parsed here.
     */
    private String date;
    /**
     * Stored by reference, so later changes to the passed list show up here.
     */
    private ArrayList<AttendanceUpdateData> students;

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<AttendanceUpdateData> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<AttendanceUpdateData> students) {
        this.students = students;
    }
}
