/*
 * Carries an attendance id, a teacher flag and a list of per-student update entries; Gson maps the
 * JSON key attendance_id onto attendanceId, while teacher and students use their field names as
 * keys.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AttendanceUpdateRequestData {

    @SerializedName("attendance_id")
    private String attendanceId;
    private boolean teacher;
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private ArrayList<AttendanceUpdateData> students;

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }

    public ArrayList<AttendanceUpdateData> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<AttendanceUpdateData> students) {
        this.students = students;
    }
}
