/*
 * Carries a batch id, a date and a student id, all given at construction and changeable afterwards
 * through setters.
 */
package com.lorlavio.example.dao.attendence;

public class FetchCurrentStudentAttendenceData {

    private String batch_id;
    private String date;
    private String student_id;

    /**
     * The only constructor, so all three values come together in the order batch id, date, student
     * id; swapping the two id strings still compiles.
     */
    public FetchCurrentStudentAttendenceData(String batch_id, String date, String student_id) {
        this.batch_id = batch_id;
        this.date = date;
        this.student_id = student_id;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
