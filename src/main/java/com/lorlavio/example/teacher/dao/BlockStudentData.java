/*
 * Plain data holder made of a numeric code, a status string and a list of blocked entries. Each
 * entry pairs an entry id with a nested student record of id, name, phone number and profile image
 * path. Each field is private and has a getter and setter named after it, underscores included.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class BlockStudentData {

    private int code;
    private String status;
    /**
     * Null until setBlocked is called or the field is filled by other means.
     */
    private List<BlockedBean> blocked;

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

    public List<BlockedBean> getBlocked() {
        return blocked;
    }

    public void setBlocked(List<BlockedBean> blocked) {
        this.blocked = blocked;
    }

    public static class BlockedBean {

        private String _id;
        /**
         * Nested student record; it stays null until set.
         */
        private StudentIdBean student_id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public static class StudentIdBean {

            private String _id;
            private String name;
            private String phone_number;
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
        }
    }
}
