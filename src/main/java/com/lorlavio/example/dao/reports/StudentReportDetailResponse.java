/*
 * Models the reply for one student's report detail. Status, message and code come from
 * ResponceClass through the two constructors, and this class adds a single student object under
 * the "student" key. Student holds the student's id, name, phone number, institute id and profile
 * image path, plus the list of batches, each bound by @SerializedName to its JSON key.
 */
package com.lorlavio.example.dao.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.dao.batches.ResponceClass;

import java.util.ArrayList;

public class StudentReportDetailResponse  extends ResponceClass {
    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }

    /**
     * Passes status and code straight to ResponceClass; student stays null until it is set or
     * filled from JSON.
     */
    public StudentReportDetailResponse(String status, int code) {
        super(status, code);
    }

    public StudentReportDetailResponse(String status, String message, int code) {
        super(status, message, code);
    }

    @Expose
    @SerializedName("student")
    private Student student;

    /**
     * A non-static inner class, so creating one with new in code needs an enclosing
     * StudentReportDetailResponse instance.
     */
    public class Student
    {
        @Expose
        @SerializedName("phone_number")
        private String phone_number;

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("institute_id")
        private String institute_id;

        @Expose
        @SerializedName("batches")
        private ArrayList<StudentBatches> batches;

        /**
         * Reads the value bound to the JSON key "_id"; that field is declared just below these
         * accessors.
         */
        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        @Expose
        @SerializedName("_id")
        private String _id;

        @Expose
        @SerializedName("profileimage")
        private String profileimage;

        /**
         * Returns the list itself rather than a copy made here, so changes a caller makes to it
         * show up in this Student.
         */
        public ArrayList<StudentBatches> getBatches() {
            return batches;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setBatches(ArrayList<StudentBatches> batches) {
            this.batches = batches;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }
    }
}
