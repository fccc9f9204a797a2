/*
 * Carries a code and status, two student counts and a list of graph points, each pairing a date
 * string with an int count. total_students, students_today and the graph are stored separately, so
 * no sum or check links them.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class TeacherReportSummary {

    private int code;
    private String status;
    private int total_students;
    private int students_today;
    private List<StudentsGraphBean> students_graph;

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

    public int getTotal_students() {
        return total_students;
    }

    public void setTotal_students(int total_students) {
        this.total_students = total_students;
    }

    public int getStudents_today() {
        return students_today;
    }

    public void setStudents_today(int students_today) {
        this.students_today = students_today;
    }

    public List<StudentsGraphBean> getStudents_graph() {
        return students_graph;
    }

    public void setStudents_graph(List<StudentsGraphBean> students_graph) {
        this.students_graph = students_graph;
    }

    public static class StudentsGraphBean {

        /**
         * The date is plain text, and the points keep whatever order the setter received. This
         * class neither sorts the points nor fills in missing dates.
         */
        private String date;
        private int count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
