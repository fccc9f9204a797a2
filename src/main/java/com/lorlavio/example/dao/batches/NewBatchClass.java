/*
 * Models one batch record as Gson maps it from JSON, combining its weekly schedule (Time), fee
 * (Fee), lead teacher, enrolled students and teacher list under the keys named in each
 * @SerializedName. Callers either let Gson fill it through the no-argument constructor or build
 * one with the thirteen-argument constructor, then read it back through the getters. The id,
 * status and instituteId fields have no accessors, so code reaches them as public fields.
 */
package com.lorlavio.example.dao.batches;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.dao.BatchesResponseData;

import java.util.List;

public class NewBatchClass {
    /**
     * Mapped from the JSON key "_id" rather than "id"; the underscore exists only in the key, not
     * in the Java name.
     */
    @SerializedName("_id")
    @Expose
    public String id;
    @SerializedName("time")
    @Expose
    public Time time;
    @SerializedName("status")
    @Expose
    public Integer status;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("institute_id")
    @Expose
    public String instituteId;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("teacher_id")
    @Expose
    public TeacherId teacherId;
    @SerializedName("picture")
    @Expose
    public String picture;
    @SerializedName("students")
    @Expose
    public List<Student> students = null;
    /**
     * Element type is the nested Teachers class of BatchesResponseData, unlike students, which
     * uses this package's Student.
     */
    @SerializedName("teachers")
    @Expose
    public List<BatchesResponseData.Teachers> teachers = null;
    @SerializedName("fee")
    @Expose
    public Fee fee;
    /**
     * Start and end dates stay as raw strings; nothing here parses them or checks their format or
     * order.
     */
    @SerializedName("start_date")
    @Expose
    public String startDate;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    /**
     * The three flags are primitives, so a missing JSON key or the thirteen-argument constructor
     * leaves them false until Gson input, a setter or a direct field write sets them.
     */
    @SerializedName("free_batch")
    @Expose
    public boolean free_batch;

    @SerializedName("enable_fee")
    @Expose
    public boolean enable_fee;

    @SerializedName("enable_attendance")
    @Expose
    public boolean enable_attendance;

    /**
     * Sets every mapped field except free_batch, enable_fee and enable_attendance, which keep
     * their false default; the lists are stored by reference, so later changes to them show
     * through this object.
     */
    public NewBatchClass(String id,Time time,Integer status,String name,String instituteId,String subject,
                         TeacherId teacherId,String picture, List<Student> students,Fee fee,String startDate,String endDate,
                         List<BatchesResponseData.Teachers> teacherslist
    ) {

        this.id=id;
        this.time=time;
        this.status=status;
        this.name=name;
        this.instituteId=instituteId;
        this.subject=subject;
        this.teacherId=teacherId;
        this.picture=picture;
        this.students=students;
        this.fee=fee;
        this.startDate=startDate;
        this.endDate=endDate;
        this.teachers=teacherslist;
    }

    /**
     * Gives Gson a constructor to call, so field initializers such as the null lists run before
     * decoding fills the fields.
     */
    public NewBatchClass() {

    }

    public boolean getEnable_attendance() {
        return enable_attendance;
    }

    public String getEndDate() {
        return endDate;
    }

    public Fee getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<Student> getStudents() {
        return students;
    }

    public String getSubject() {
        return subject;
    }

    public TeacherId getTeacherId() {
        return teacherId;
    }

    public List<BatchesResponseData.Teachers> getTeachers() {
        return teachers;
    }

    public Time getTime() {
        return time;
    }

    public boolean isEnable_fee() {
        return enable_fee;
    }

    public boolean isFree_batch() {
        return free_batch;
    }

    public void setEnable_attendance(boolean enable_attendance) {
        this.enable_attendance = enable_attendance;
    }

    public void setEnable_fee(boolean enable_fee) {
        this.enable_fee = enable_fee;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setFree_batch(boolean free_batch) {
        this.free_batch = free_batch;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacherId(TeacherId teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeachers(List<BatchesResponseData.Teachers> teachers) {
        this.teachers = teachers;
    }

    public void setTime(Time time) {
        this.time = time;
    }


}
