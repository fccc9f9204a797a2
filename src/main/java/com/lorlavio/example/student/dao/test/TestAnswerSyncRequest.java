/*
 * Builds a request of test_id, mo_id and a list of answers, each AnswerData giving q_id, a_type,
 * q_type, answered, an int time_taken, section_id and section_name. The same seven fields appear
 * on SyncAnswerData.DataBean.AnswersBean, but as a distinct type, so answers cannot be passed
 * between the two without copying.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

public class TestAnswerSyncRequest {

    private String test_id;
    private String mo_id;
    /**
     * answers stays null until setAnswers is called, and the setter stores the given list itself,
     * so later changes to that list show up here.
     */
    private List<AnswerData> answers;

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getMo_id() {
        return mo_id;
    }

    public void setMo_id(String mo_id) {
        this.mo_id = mo_id;
    }

    public List<AnswerData> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswerData> answers) {
        this.answers = answers;
    }

    public static class AnswerData {

        private String q_id;
        private String a_type;
        private String q_type;
        private String answered;
        /**
         * time_taken is a primitive, so an AnswerData built without calling its setter carries 0.
         */
        private int time_taken;
        private String section_id;
        private String section_name;

        public String getQ_id() {
            return q_id;
        }

        public void setQ_id(String q_id) {
            this.q_id = q_id;
        }

        public String getA_type() {
            return a_type;
        }

        public void setA_type(String a_type) {
            this.a_type = a_type;
        }

        public String getQ_type() {
            return q_type;
        }

        public void setQ_type(String q_type) {
            this.q_type = q_type;
        }

        public String getAnswered() {
            return answered;
        }

        public void setAnswered(String answered) {
            this.answered = answered;
        }

        public int getTime_taken() {
            return time_taken;
        }

        public void setTime_taken(int time_taken) {
            this.time_taken = time_taken;
        }

        public String getSection_id() {
            return section_id;
        }

        public void setSection_id(String section_id) {
            this.section_id = section_id;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }
    }
}
