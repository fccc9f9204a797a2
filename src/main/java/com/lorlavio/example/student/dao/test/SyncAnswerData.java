/*
 * Carries a reply holding a code, status, mo_id and a DataBean with an id and a list of answers.
 * Each AnswersBean has the same seven fields as TestAnswerSyncRequest.AnswerData, but the two are
 * separate types, so moving answers between them needs a field-by-field copy.
 * TestAnswerSyncRequestFinal takes this AnswersBean type directly, so a list read here can be set
 * on it without conversion.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

public class SyncAnswerData {

    private int code;
    private String status;
    /**
     * mo_id is kept as a string at the top level, beside data rather than inside it.
     */
    private String mo_id;
    private DataBean data;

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

    public String getMo_id() {
        return mo_id;
    }

    public void setMo_id(String mo_id) {
        this.mo_id = mo_id;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean and AnswersBean do not implement Serializable, unlike the answer types in
     * SubmitTestData.
     */
    public static class DataBean {

        private String _id;
        private List<AnswersBean> answers;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public static class AnswersBean {

            private String q_id;
            private String a_type;
            private String q_type;
            private String answered;
            /**
             * time_taken is an int and reads 0 when absent; every other answer field is a String
             * that stays null.
             */
            private int time_taken;
            /**
             * section_id and section_name are both Strings, unlike the int id and s_id used for
             * sections and questions in TestStartData.
             */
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
}
