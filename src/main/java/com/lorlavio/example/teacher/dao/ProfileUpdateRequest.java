/*
 * Gathers fourteen string fields about one student: an id, name and email, a birth date, parents'
 * names, an address and pin code, school and college details, two marks values and a joining date.
 * Every value is kept as text with no parsing, so dates, marks and the pin code leave exactly as
 * the caller wrote them. Any field that was not set stays null.
 */
package com.lorlavio.example.teacher.dao;

public class ProfileUpdateRequest {

    private String student_id;
    private String name;
    private String email;
    /**
     * No date format is enforced, so dob and joining_date hold whatever format the caller used.
     */
    private String dob;
    private String father_name;
    private String mother_name;
    private String address;
    /**
     * A string rather than a number, so a code with leading zeros such as 012345 keeps them.
     */
    private String address_pin_code;
    private String school_name;
    private String college_name;
    private String college_stream;
    /**
     * Text rather than a numeric type, so 85.5 and 85.50 stay distinct values, and arithmetic
     * needs parsing first.
     */
    private String marks_10;
    private String marks_12;
    private String joining_date;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMother_name() {
        return mother_name;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_pin_code() {
        return address_pin_code;
    }

    public void setAddress_pin_code(String address_pin_code) {
        this.address_pin_code = address_pin_code;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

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

    public String getMarks_10() {
        return marks_10;
    }

    public void setMarks_10(String marks_10) {
        this.marks_10 = marks_10;
    }

    public String getMarks_12() {
        return marks_12;
    }

    public void setMarks_12(String marks_12) {
        this.marks_12 = marks_12;
    }

    public String getJoining_date() {
        return joining_date;
    }

    public void setJoining_date(String joining_date) {
        this.joining_date = joining_date;
    }
}
