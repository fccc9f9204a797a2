/*
 * Holds one test report as plain mutable fields: a status code and text, a timestamp, one
 * SummaryBean of aggregate figures, and a list of ResultsBean entries. Each ResultsBean nests a
 * StudentIdBean for the student it belongs to. TestViewModel hands these objects out through the
 * LiveData it gets from TestAPICall.getTestReportFromServer. No method checks or converts
 * anything: each setter stores its argument and each getter returns it, so unset numbers read as 0
 * or false and unset objects and the list read as null.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

public class TestReportStudentData {

    private int code;
    private String status;
    private SummaryBean summary;
    private long ts;
    /**
     * getResults returns this same list reference, not a copy, so changes a caller makes to it
     * show up in every later getResults call; it stays null until setResults runs.
     */
    private List<ResultsBean> results;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public long getTs() {
        return ts;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Aggregate figures for the whole report; average and max_percentage are kept as String while
     * max is a float, so callers that compare or compute with them must parse the strings first.
     */
    public static class SummaryBean {

        private int attempts;
        private String average;
        private float max;
        private String max_percentage;
        private int max_rank;

        public int getAttempts() {
            return attempts;
        }

        public String getAverage() {
            return average;
        }

        public float getMax() {
            return max;
        }

        public String getMax_percentage() {
            return max_percentage;
        }

        public int getMax_rank() {
            return max_rank;
        }

        public void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        public void setAverage(String average) {
            this.average = average;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public void setMax_percentage(String max_percentage) {
            this.max_percentage = max_percentage;
        }

        public void setMax_rank(int max_rank) {
            this.max_rank = max_rank;
        }
    }

    /**
     * One entry of the results list; marks_scored and total_marks are both float, so dividing them
     * directly gives a fraction without integer truncation, for example 45 over 60 gives 0.75.
     */
    public static class ResultsBean {

        private String created_at;
        /**
         * Read through isFinished, following the is-prefix form, unlike the get-prefixed accessors
         * of the other fields.
         */
        private boolean finished;
        private String institute_id;
        private float marks_scored;
        /**
         * Not a plain id string despite its name: it holds a nested StudentIdBean with the
         * student's name, profileimage and its own _id.
         */
        private StudentIdBean student_id;
        private String test_id;
        private float total_marks;
        private int __v;
        private String _id;

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public float getMarks_scored() {
            return marks_scored;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String getTest_id() {
            return test_id;
        }

        public float getTotal_marks() {
            return total_marks;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setMarks_scored(float marks_scored) {
            this.marks_scored = marks_scored;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void setTest_id(String test_id) {
            this.test_id = test_id;
        }

        public void setTotal_marks(float total_marks) {
            this.total_marks = total_marks;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Nested inside ResultsBean, so outside code refers to it as
         * TestReportStudentData.ResultsBean.StudentIdBean.
         */
        public static class StudentIdBean {

            private String name;
            private String profileimage;
            private String _id;

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
