/*
 * Holds one batch record as read from JSON. Each @SerializedName binds a server key such as _id or
 * teacher_id to a field. The teacher arrives as a nested TeacherId object and the roster as a list
 * of Student objects. The no-arg constructor lets a reflective reader create an empty instance and
 * then fill its fields, while the seven-argument constructor sets every field at once.
 */
package com.lorlavio.example.dao.FingerPrint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Batch {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("time")
    @Expose
    private Integer time;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("picture")
    @Expose
    private String picture;
    @SerializedName("teacher_id")
    @Expose
    private TeacherId teacherId;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("students")
    @Expose
    private ArrayList<Student> students = null;

    public Batch() {
    }


    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }


    public ArrayList<Student> getStudents() {
        return students;
    }


    public String getSubject() {
        return subject;
    }


    public TeacherId getTeacherId() {
        return teacherId;
    }

    public Integer getTime() {
        return time;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setTeacherId(TeacherId teacherId) {
        this.teacherId = teacherId;
    }


    public void setTime(Integer time) {
        this.time = time;
    }

    public Batch(String id, Integer time, String name, String picture, TeacherId teacherId, String subject, ArrayList<Student> students) {
        this.id = id;
        this.time = time;
        this.name = name;
        this.picture = picture;
        this.teacherId = teacherId;
        this.subject = subject;
        this.students = students;
    }
}
