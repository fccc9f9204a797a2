/*
 * Holds a code and status with a list of test results. Each result has an id, float marks scored
 * and total marks, a creation time as text, and a nested student record of id, name and profile
 * image. Nothing is computed here, so a percentage or rank must be derived from the two float
 * fields.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class TestResultData {

    private int code;
    private String status;
    private List<TestresultsBean> testresults;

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

    public List<TestresultsBean> getTestresults() {
        return testresults;
    }

    public void setTestresults(List<TestresultsBean> testresults) {
        this.testresults = testresults;
    }

    public static class TestresultsBean {

        private String _id;
        private float marks_scored;
        /**
         * A percentage from these two floats, such as 18 of 25 giving 72, needs a check first.
         * With total_marks at 0, the default when unset, float division gives Infinity or NaN
         * instead of throwing an exception.
         */
        private float total_marks;
        private String created_at;
        /**
         * Holds the whole nested student object and is null until set.
         */
        private StudentIdBean student_id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public float getMarks_scored() {
            return marks_scored;
        }

        public void setMarks_scored(float marks_scored) {
            this.marks_scored = marks_scored;
        }

        public float getTotal_marks() {
            return total_marks;
        }

        public void setTotal_marks(float total_marks) {
            this.total_marks = total_marks;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        /**
         * A separate class from the StudentIdBean types in MaterialReportData and
         * QuestionMessageData despite the shared name and similar fields. Values cannot pass
         * between them without copying.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String profileimage;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }
        }
    }
}
