/*
 * Carries a code and status, an overall view count and a list of history entries. Each entry has
 * an id, an integer time, a creation time as text and a nested student record of id, name and
 * profile image. total_views is stored apart from the list, so nothing makes it equal
 * history.size().
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class MaterialReportData {

    private int code;
    private String status;
    private int total_views;
    private List<HistoryBean> history;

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

    public int getTotal_views() {
        return total_views;
    }

    public void setTotal_views(int total_views) {
        this.total_views = total_views;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    /**
     * Unlike the enquiry and material beans in this package, neither HistoryBean nor its nested
     * student type implements Serializable.
     */
    public static class HistoryBean {

        private String _id;
        /**
         * An int whose unit this class does not fix. It reads 0 when unset.
         */
        private int time;
        private String created_at;
        /**
         * Despite the _id suffix, this holds a whole StudentIdBean object, not an id string.
         * Reading the id via getStudent_id().get_id() throws NullPointerException when no student
         * was set.
         */
        private StudentIdBean student_id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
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
         * A separate class from the same-named nested types in QuestionMessageData and
         * TestResultData, so instances cannot be used interchangeably between them.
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
