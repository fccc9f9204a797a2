/*
 * Holds a response code, a numeric total and a list of AttendenceData entries for one student.
 */
package com.lorlavio.example.dao.attendence;

import java.util.ArrayList;

public class IndividualStudentAttendeceData {

    private int code;
    /**
     * A double kept as given; nothing here recomputes it from the attendance list, so the two are
     * not tied together.
     */
    private double total;
    private ArrayList<AttendenceData> attendance;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public ArrayList<AttendenceData> getAttendance() {
        return attendance;
    }

    public void setAttendance(ArrayList<AttendenceData> attendance) {
        this.attendance = attendance;
    }
}
