/*
 * Pairs an existing attendance id with a list of per-student update entries; unlike
 * AttendanceUpdateRequestData it carries no teacher flag and its id field uses the snake-case name
 * directly.
 */
package com.lorlavio.example.dao.attendence;

import com.lorlavio.example.dao.AttendanceUpdateData;
import java.util.ArrayList;

public class ReAttendanceV2UpdateData {

    private String attendance_id;
    private ArrayList<AttendanceUpdateData> students;

    public String getAttendance_id() {
        return attendance_id;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public ArrayList<AttendanceUpdateData> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<AttendanceUpdateData> students) {
        this.students = students;
    }
}
