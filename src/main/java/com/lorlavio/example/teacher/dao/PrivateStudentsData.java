/*
 * Holds a student listing made of two lists: an enrollments list and a not_added list of bare
 * student records, plus an int code and a String status. Each enrollment pairs an _id with a
 * PrivBean record and a StudentIdBean. Every class is a plain mutable holder with no declared
 * constructor, so each field starts at its Java default (null, 0 or false) until a setter assigns
 * it. The nested classes only carry data and none reads or checks another. Nothing here ties the
 * two lists together or checks that a student appears in only one of them.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class PrivateStudentsData {

    /**
     * Stays 0 until setCode runs, so an unset code cannot be told apart from an explicit 0.
     */
    private int code;
    private String status;
    /**
     * Holds the exact list reference passed to setEnrollments, with no copy, so later changes to
     * that list show through getEnrollments; on a fresh instance it is null rather than empty.
     */
    private List<EnrollmentsBean> enrollments;
    /**
     * The underscored name is repeated in getNot_added and setNot_added, which gives the bean
     * property the same name; a rename has to touch all three to keep them aligned.
     */
    private List<NotAddedBean> not_added;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    public List<NotAddedBean> getNot_added() {
        return not_added;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEnrollments(List<EnrollmentsBean> enrollments) {
        this.enrollments = enrollments;
    }

    public void setNot_added(List<NotAddedBean> not_added) {
        this.not_added = not_added;
    }

    /**
     * One entry of the enrollments list: a String _id, a PrivBean and a StudentIdBean, all null
     * until set, with nothing requiring priv or student_id to be present.
     */
    public static class EnrollmentsBean {

        private String _id;
        private PrivBean priv;
        private StudentIdBean student_id;

        public String get_id() {
            return _id;
        }

        public PrivBean getPriv() {
            return priv;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setPriv(PrivBean priv) {
            this.priv = priv;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        /**
         * added_at and valid_till are kept as raw Strings, so no format or ordering between them
         * is parsed or checked here, and added defaults to false.
         */
        public static class PrivBean {

            private String added_at;
            private AddedByBean added_by;
            private boolean added;
            private String valid_till;

            public String getAdded_at() {
                return added_at;
            }

            public AddedByBean getAdded_by() {
                return added_by;
            }

            /**
             * The boolean getter uses the is prefix, so its bean property name is added, the same
             * as the field.
             */
            public boolean isAdded() {
                return added;
            }

            public String getValid_till() {
                return valid_till;
            }

            public void setAdded_at(String added_at) {
                this.added_at = added_at;
            }

            public void setAdded_by(AddedByBean added_by) {
                this.added_by = added_by;
            }

            public void setAdded(boolean added) {
                this.added = added;
            }

            public void setValid_till(String valid_till) {
                this.valid_till = valid_till;
            }

            /**
             * Identifies who added the entry through three Strings only (id, name, profile image),
             * each null until set.
             */
            public static class AddedByBean {

                private String _id;
                private String name;
                private String profileimage;

                public String get_id() {
                    return _id;
                }

                public String getName() {
                    return name;
                }

                public String getProfileimage() {
                    return profileimage;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfileimage(String profileimage) {
                    this.profileimage = profileimage;
                }
            }
        }

        /**
         * A distinct type from NotAddedBean although both hold the same four String fields, so
         * neither is assignable to the other and moving a student between the two lists means
         * copying field by field.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String phone_number;
            private String profileimage;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }
        }
    }

    /**
     * Student record for the not_added list; it has the same fields as
     * EnrollmentsBean.StudentIdBean but no PrivBean, so it carries no added flag or validity data.
     */
    public static class NotAddedBean {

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
