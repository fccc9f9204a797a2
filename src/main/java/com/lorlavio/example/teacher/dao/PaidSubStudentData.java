/*
 * Holds a result split into enrollments and not_added student lists, shaped like PaidOTStudentData
 * except that each enrollment holds a list of SubBean records instead of a single OtBean. Each
 * SubBean is labelled by a month and year pair and records added and purchased state, along with
 * who added it. None of these types implements Serializable, and all are plain mutable beans that
 * store whatever they are given.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class PaidSubStudentData {

    private int code;
    private String status;
    /**
     * Null until setEnrollments is called. getEnrollments returns this same list, so caller edits
     * change it.
     */
    private List<EnrollmentsBean> enrollments;
    private List<NotAddedBean> not_added;

    public int getCode() {
        return code;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    public List<NotAddedBean> getNot_added() {
        return not_added;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnrollments(List<EnrollmentsBean> enrollments) {
        this.enrollments = enrollments;
    }

    public void setNot_added(List<NotAddedBean> not_added) {
        this.not_added = not_added;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class EnrollmentsBean {

        /**
         * The accessors isActive and setActive expose a bean property named active, while the
         * field is named isActive.
         */
        private boolean isActive;
        private String _id;
        private StudentIdBean student_id;
        /**
         * Null until setSub is called. An enrollment may hold any number of SubBean records, and
         * nothing here rejects two with the same month and year.
         */
        private List<SubBean> sub;

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        public String get_id() {
            return _id;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void setSub(List<SubBean> sub) {
            this.sub = sub;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Has the same fields as NotAddedBean but is a separate class, so one cannot be assigned
         * to the other.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String phone_number;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String get_id() {
                return _id;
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

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Unlike OtBean it has no purchased_at or purchase_id, so a purchased entry carries no
         * purchase details of its own.
         */
        public static class SubBean {

            /**
             * month and year are ints with no range check. A month of 13 is stored and returned
             * unchanged, and an unset month reads as 0.
             */
            private int month;
            private int year;
            private boolean added;
            private boolean purchased;
            /**
             * Raw text that is not parsed or compared with month and year. An entry for month 3
             * may carry any valid_till string.
             */
            private String valid_till;
            private String added_at;
            private AddedByBean added_by;
            private String _id;

            public String getAdded_at() {
                return added_at;
            }

            public AddedByBean getAdded_by() {
                return added_by;
            }

            public int getMonth() {
                return month;
            }

            public String getValid_till() {
                return valid_till;
            }

            public int getYear() {
                return year;
            }

            public String get_id() {
                return _id;
            }

            public boolean isAdded() {
                return added;
            }

            public boolean isPurchased() {
                return purchased;
            }

            public void setAdded(boolean added) {
                this.added = added;
            }

            public void setAdded_at(String added_at) {
                this.added_at = added_at;
            }

            public void setAdded_by(AddedByBean added_by) {
                this.added_by = added_by;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public void setPurchased(boolean purchased) {
                this.purchased = purchased;
            }

            public void setValid_till(String valid_till) {
                this.valid_till = valid_till;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * A separate class from the AddedByBean in PaidOTStudentData despite having identical
             * fields.
             */
            public static class AddedByBean {

                private String _id;
                private String name;
                private String profileimage;

                public String getName() {
                    return name;
                }

                public String getProfileimage() {
                    return profileimage;
                }

                public String get_id() {
                    return _id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfileimage(String profileimage) {
                    this.profileimage = profileimage;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }
    }

    /**
     * Has the same fields as EnrollmentsBean.StudentIdBean yet is a distinct type, and it has no
     * sub list.
     */
    public static class NotAddedBean {

        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String get_id() {
            return _id;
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

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
