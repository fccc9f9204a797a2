/*
 * Wraps a list of tests under an int code and a status string; tests stays null until set, so
 * callers check it before iterating. Only the nested TestsBean implements Serializable, so one
 * test can be serialized and passed on by itself while the wrapper cannot.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

public class TestListStudentData {

    private int code;
    private String status;
    private List<TestsBean> tests;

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

    public List<TestsBean> getTests() {
        return tests;
    }

    public void setTests(List<TestsBean> tests) {
        this.tests = tests;
    }

    /**
     * Its fields are Strings and an int, which keeps serialization working; schedule_time stays an
     * unparsed string.
     */
    public static class TestsBean implements Serializable {

        private String _id;
        private String name;
        private String schedule_time;
        private int size;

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

        public String getSchedule_time() {
            return schedule_time;
        }

        public void setSchedule_time(String schedule_time) {
            this.schedule_time = schedule_time;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
