/*
 * Models a submitted test's result: a code and status around a ResultBean with marks scored, total
 * marks and a list of answers. Every class here implements Serializable, so the whole result can
 * be serialized as one object.
 */
package com.lorlavio.example.student.dao.test;

import java.io.Serializable;
import java.util.List;

public class SubmitTestData implements Serializable {

    private int code;
    private String status;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {

        /**
         * Both totals are floats, so a score such as 7.5 of 10 keeps its fraction; they read 0.0
         * when absent, and no relation between them is enforced here.
         */
        private float marks_scored;
        private float total_marks;
        /**
         * answers stays null when absent, so callers check it before iterating.
         */
        private List<AnswersBean> answers;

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

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        /**
         * Each answer pairs q_id with what was answered, a status string and a float mark; marks
         * is per answer, while the two ResultBean totals are stored separately and not summed from
         * this list.
         */
        public static class AnswersBean implements Serializable {

            private String q_id;
            private String answered;
            private String status;
            private float marks;

            public String getQ_id() {
                return q_id;
            }

            public void setQ_id(String q_id) {
                this.q_id = q_id;
            }

            public String getAnswered() {
                return answered;
            }

            public void setAnswered(String answered) {
                this.answered = answered;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public float getMarks() {
                return marks;
            }

            public void setMarks(float marks) {
                this.marks = marks;
            }
        }
    }
}
