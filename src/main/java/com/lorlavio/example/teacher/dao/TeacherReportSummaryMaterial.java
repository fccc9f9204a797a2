/*
 * Holds a code and status, a total and a today value for study time, and a list of graph points,
 * each a date string with a double total_time. None of these values are derived from one another
 * here.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class TeacherReportSummaryMaterial {

    private int code;
    private String status;
    private double study_time_total;
    /**
     * study_time_total is a double but study_time_today is a long, so a fractional today value
     * cannot be stored: a caller holding 12.7 must convert it, and a cast gives 12.
     */
    private long study_time_today;
    private List<StudyTimeGraphBean> study_time_graph;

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

    public double getStudy_time_total() {
        return study_time_total;
    }

    public void setStudy_time_total(double study_time_total) {
        this.study_time_total = study_time_total;
    }

    public long getStudy_time_today() {
        return study_time_today;
    }

    public void setStudy_time_today(long study_time_today) {
        this.study_time_today = study_time_today;
    }

    public List<StudyTimeGraphBean> getStudy_time_graph() {
        return study_time_graph;
    }

    public void setStudy_time_graph(List<StudyTimeGraphBean> study_time_graph) {
        this.study_time_graph = study_time_graph;
    }

    public static class StudyTimeGraphBean {

        private String date;
        /**
         * A double like the overall total, so a point can carry a fraction such as 1.5. The list
         * is returned as stored, without sorting or copying.
         */
        private double total_time;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public double getTotal_time() {
            return total_time;
        }

        public void setTotal_time(double total_time) {
            this.total_time = total_time;
        }
    }
}
