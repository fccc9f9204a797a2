/*
 * Holds a response code and a list of students, each with an id, name, profile image and an
 * attendance percentage as a float.
 */
package com.lorlavio.example.dao.attendence;

import java.util.List;

public class AttendanceAllStudentData {

    private int code;
    /**
     * Null until set; getStudents returns this list itself, so edits to it change this object.
     */
    private List<StudentsBean> students;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    public static class StudentsBean {

        private String _id;
        private String name;
        private String profileimage;
        /**
         * Defaults to 0.0; the code imposes no range, so the value is stored exactly as given,
         * whether a fraction like 0.85 or a figure like 85.0.
         */
        private float percentage;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public float getPercentage() {
            return percentage;
        }

        public void setPercentage(float percentage) {
            this.percentage = percentage;
        }
    }
}
