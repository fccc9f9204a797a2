/*
 * Holds a code and status with a list of student entries. Each entry has an id, name, phone
 * number, profile image and select flag, plus two enrollment details whose types are nested beans
 * of PaidOTStudentData and PaidSubStudentData. Because those types are reused rather than declared
 * here, any change to them also changes what a StudentsBean can hold.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class StudentData {

    private int code;
    private String status;
    private List<StudentsBean> students;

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

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    public static class StudentsBean {

        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;
        /**
         * Defaults to false. setSelect changes only this entry and touches nothing else in the
         * list.
         */
        private boolean select;
        /**
         * A single OtBean value, while sub below is a list. Either may be null when not set.
         */
        private PaidOTStudentData.EnrollmentsBean.OtBean ot;
        /**
         * Stored and returned as the same list reference, so adding to getSub() changes this
         * student's entry.
         */
        private List<PaidSubStudentData.EnrollmentsBean.SubBean> sub;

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

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public PaidOTStudentData.EnrollmentsBean.OtBean getOt() {
            return ot;
        }

        public void setOt(PaidOTStudentData.EnrollmentsBean.OtBean ot) {
            this.ot = ot;
        }

        public List<PaidSubStudentData.EnrollmentsBean.SubBean> getSub() {
            return sub;
        }

        public void setSub(List<PaidSubStudentData.EnrollmentsBean.SubBean> sub) {
            this.sub = sub;
        }
    }
}
