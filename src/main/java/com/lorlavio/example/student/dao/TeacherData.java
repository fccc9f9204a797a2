/*
 * Carries a response made of an int code, a status string and a list of teachers, each reduced to
 * an id and a name. Nothing is computed; values arrive through the setters or through field
 * binding, and code stays 0 and the others null until set.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

public class TeacherData {
    private int code;
    private String status;
    private List<TeachersBean> teachers;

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

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public static class TeachersBean {
        private String _id;
        private String name;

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
    }
}
