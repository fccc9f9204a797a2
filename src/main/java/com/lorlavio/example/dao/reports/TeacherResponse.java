/*
 * Models a reply holding one teacher and that teacher's batches, on top of the status, message and
 * code kept by ResponceClass. The constructors only forward those values to the parent.
 */
package com.lorlavio.example.dao.reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.batches.ResponceClass;

import java.util.ArrayList;

public class TeacherResponse extends ResponceClass {
    /**
     * Package-private rather than private, so other classes in this package can read and write it
     * without going through the accessors.
     */
    @Expose
    @SerializedName("teacher")
    Teacher teacher;

    public ArrayList<TeacherBatches> getBatches() {
        return batches;
    }

    @Expose
    @SerializedName("batches")
    ArrayList<TeacherBatches> batches;

    public Teacher getTeacher() {
        return teacher;
    }

    public void setBatches(ArrayList<TeacherBatches> batches) {
        this.batches = batches;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public TeacherResponse(String status, int code) {
        super(status, code);
    }

    public TeacherResponse(String status, String message, int code) {
        super(status, message, code);
    }


}
