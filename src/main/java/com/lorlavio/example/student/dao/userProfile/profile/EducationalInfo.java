/*
 * Groups a user's education details: college name and stream, school name, and two marks values.
 * It implements Serializable so a serialized User can include it, and it does no validation of any
 * kind.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

import java.io.Serializable;

public class EducationalInfo implements Serializable {

    private String college_name;
    private String college_stream;
    private String school_name;
    /**
     * The marks are floats, so fractional scores are kept. Both read 0.0 when never set, which
     * can't be told apart from a real zero.
     */
    private float marks_12;
    private float marks_10;

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getCollege_stream() {
        return college_stream;
    }

    public void setCollege_stream(String college_stream) {
        this.college_stream = college_stream;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public float getMarks_12() {
        return marks_12;
    }

    public void setMarks_12(float marks_12) {
        this.marks_12 = marks_12;
    }

    public float getMarks_10() {
        return marks_10;
    }

    public void setMarks_10(float marks_10) {
        this.marks_10 = marks_10;
    }
}
