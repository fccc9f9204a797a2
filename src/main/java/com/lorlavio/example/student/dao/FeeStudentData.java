/*
 * Groups fee installments into three lists (due, upcoming and paid) beside a code and a status.
 * Each entry pairs an installment, a fee group and a student, and paid entries also carry a fee
 * payment with its marking details. Every class here, top level and nested, implements
 * Serializable, so a filled graph can go through Java serialization as long as the List
 * implementations stored in it are serializable too. Accessors only read and store fields, with no
 * checks and no copying. The three entry kinds use separate same-shaped nested classes (plain, X
 * and XX suffixes), so an entry cannot move between lists without being rebuilt field by field.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding or
 * removing a member changes it, and bytes written before the change then fail to deserialize with
 * InvalidClassException.
 */
public class FeeStudentData implements Serializable {

    /**
     * Stored as given with no range check; reads 0 until setCode runs.
     */
    private int code;
    private String status;
    /**
     * Each of the three lists starts null, so callers must handle null as well as an empty list.
     */
    private List<DueBean> due;
    private List<UpcomingBean> upcoming;
    private List<PaidBean> paid;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself; changes through it affect this object.
     */
    public List<DueBean> getDue() {
        return due;
    }

    public List<UpcomingBean> getUpcoming() {
        return upcoming;
    }

    public List<PaidBean> getPaid() {
        return paid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the caller's reference; the list must itself be serializable for the whole object to
     * serialize.
     */
    public void setDue(List<DueBean> due) {
        this.due = due;
    }

    public void setUpcoming(List<UpcomingBean> upcoming) {
        this.upcoming = upcoming;
    }

    public void setPaid(List<PaidBean> paid) {
        this.paid = paid;
    }

    /**
     * Entry in the due list; installment, fee_group and student each start null, so chained reads
     * on a fresh entry throw NullPointerException.
     */
    public static class DueBean implements Serializable {

        private InstallmentBean installment;
        private FeeGroupBean fee_group;
        private StudentBean student;

        public InstallmentBean getInstallment() {
            return installment;
        }

        public FeeGroupBean getFee_group() {
            return fee_group;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setInstallment(InstallmentBean installment) {
            this.installment = installment;
        }

        public void setFee_group(FeeGroupBean fee_group) {
            this.fee_group = fee_group;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        /**
         * amount is an int, so summing amounts in an int wraps past 2,147,483,647; for example,
         * 1,500,000,000 + 1,500,000,000 gives -1,294,967,296.
         */
        public static class InstallmentBean implements Serializable {

            private int amount;
            /**
             * Kept as text; nothing here parses it, so ordering by due date needs parsing by the
             * caller.
             */
            private String due_date;
            private String _id;

            public int getAmount() {
                return amount;
            }

            public String getDue_date() {
                return due_date;
            }

            public String get_id() {
                return _id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setDue_date(String due_date) {
                this.due_date = due_date;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Two strings only, both null until set, with no check that _id is non-empty.
         */
        public static class FeeGroupBean implements Serializable {

            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * phone_number is a String, so leading zeros or a plus sign survive exactly as stored.
         */
        public static class StudentBean implements Serializable {

            private String _id;
            private String name;
            private String profileimage;
            private String phone_number;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String getPhone_number() {
                return phone_number;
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

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }
        }
    }

    /**
     * Same three-part shape as DueBean but built from the X classes, so a DueBean's parts cannot
     * be assigned here directly.
     */
    public static class UpcomingBean implements Serializable {

        private InstallmentBeanX installment;
        private FeeGroupBeanX fee_group;
        private StudentBeanX student;

        public InstallmentBeanX getInstallment() {
            return installment;
        }

        public FeeGroupBeanX getFee_group() {
            return fee_group;
        }

        public StudentBeanX getStudent() {
            return student;
        }

        public void setInstallment(InstallmentBeanX installment) {
            this.installment = installment;
        }

        public void setFee_group(FeeGroupBeanX fee_group) {
            this.fee_group = fee_group;
        }

        public void setStudent(StudentBeanX student) {
            this.student = student;
        }

        /**
         * Same fields as InstallmentBean, with the same int range limits on amount and raw-text
         * due_date.
         */
        public static class InstallmentBeanX implements Serializable {

            private int amount;
            private String due_date;
            private String _id;

            public int getAmount() {
                return amount;
            }

            public String getDue_date() {
                return due_date;
            }

            public String get_id() {
                return _id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setDue_date(String due_date) {
                this.due_date = due_date;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * A separate type from FeeGroupBean and FeeGroupBeanXX despite identical fields.
         */
        public static class FeeGroupBeanX implements Serializable {

            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Mirrors StudentBean; values must be copied across field by field.
         */
        public static class StudentBeanX implements Serializable {

            private String _id;
            private String name;
            private String profileimage;
            private String phone_number;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String getPhone_number() {
                return phone_number;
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

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }
        }
    }

    /**
     * Like the other entries but with an extra fee_payment part; all four parts start null.
     */
    public static class PaidBean implements Serializable {

        private FeeGroupBeanXX fee_group;
        private InstallmentBeanXX installment;
        private FeePaymentBean fee_payment;
        private StudentBeanXX student;

        public FeeGroupBeanXX getFee_group() {
            return fee_group;
        }

        public InstallmentBeanXX getInstallment() {
            return installment;
        }

        public FeePaymentBean getFee_payment() {
            return fee_payment;
        }

        public StudentBeanXX getStudent() {
            return student;
        }

        public void setFee_group(FeeGroupBeanXX fee_group) {
            this.fee_group = fee_group;
        }

        public void setInstallment(InstallmentBeanXX installment) {
            this.installment = installment;
        }

        public void setFee_payment(FeePaymentBean fee_payment) {
            this.fee_payment = fee_payment;
        }

        public void setStudent(StudentBeanXX student) {
            this.student = student;
        }

        public static class FeeGroupBeanXX implements Serializable {

            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Same fields as the other installment classes; this amount is stored separately from
         * FeePaymentBean's amount.
         */
        public static class InstallmentBeanXX implements Serializable {

            private int amount;
            private String due_date;
            private String _id;

            public int getAmount() {
                return amount;
            }

            public String getDue_date() {
                return due_date;
            }

            public String get_id() {
                return _id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setDue_date(String due_date) {
                this.due_date = due_date;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Refers to other records through the student_id and feeinstallment_id strings; nothing
         * checks that they match the sibling student or installment _id values.
         */
        public static class FeePaymentBean implements Serializable {

            private String student_id;
            private String feeinstallment_id;
            /**
             * An int code stored as given; no set of allowed values is enforced here.
             */
            private int type;
            private int amount;
            /**
             * Stored as given; nothing here compares amount with the installment amount to derive
             * it, so the two can disagree.
             */
            private boolean partial;
            private DetailsBean details;
            private String _id;

            public String getStudent_id() {
                return student_id;
            }

            public String getFeeinstallment_id() {
                return feeinstallment_id;
            }

            public int getType() {
                return type;
            }

            public int getAmount() {
                return amount;
            }

            public boolean isPartial() {
                return partial;
            }

            public DetailsBean getDetails() {
                return details;
            }

            public String get_id() {
                return _id;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public void setFeeinstallment_id(String feeinstallment_id) {
                this.feeinstallment_id = feeinstallment_id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setPartial(boolean partial) {
                this.partial = partial;
            }

            public void setDetails(DetailsBean details) {
                this.details = details;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Holds marked_at as raw text and marked_by as a nested bean; both are null until set.
             */
            public static class DetailsBean implements Serializable {

                private String marked_at;
                private MarkedByBean marked_by;

                public String getMarked_at() {
                    return marked_at;
                }

                public MarkedByBean getMarked_by() {
                    return marked_by;
                }

                public void setMarked_at(String marked_at) {
                    this.marked_at = marked_at;
                }

                public void setMarked_by(MarkedByBean marked_by) {
                    this.marked_by = marked_by;
                }

                /**
                 * Three strings, all null until set; a Serializable type, so it can be serialized
                 * along with the rest of the graph.
                 */
                public static class MarkedByBean implements Serializable {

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
        }

        /**
         * Mirrors StudentBean and StudentBeanX but is a distinct class, so values must be copied
         * across field by field.
         */
        public static class StudentBeanXX implements Serializable {

            private String _id;
            private String name;
            private String profileimage;
            /**
             * Kept as a String, so formatting characters stay exactly as given.
             */
            private String phone_number;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public String getPhone_number() {
                return phone_number;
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

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }
        }
    }
}
