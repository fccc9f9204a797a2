/*
 * Holds an attendance response: code, status, an overall percentage and a list of attendance
 * records. Each record has an id, a date and a nested student object whose only value is whether
 * the student was present. The percentage and date stay as strings, so any number or date handling
 * is left to the caller.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

public class AttendanceV2Data {
    private int code;
    private String status;
    /**
     * Kept as a String, so it must be parsed before any arithmetic.
     */
    private String percentage;
    private List<AttendanceBean> attendance;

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

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public List<AttendanceBean> getAttendance() {
        return attendance;
    }

    public void setAttendance(List<AttendanceBean> attendance) {
        this.attendance = attendance;
    }

    /**
     * One attendance entry. The date is a raw string whose format is not enforced here.
     */
    public static class AttendanceBean {
        private String _id;
        private String date;
        private StudentBean student;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        /**
         * The only per-student value is the present flag, which defaults to false when not set.
         */
        public static class StudentBean {
            private boolean present;

            public boolean isPresent() {
                return present;
            }

            public void setPresent(boolean present) {
                this.present = present;
            }
        }
    }
}
