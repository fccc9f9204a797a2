/*
 * Holds dues as mutable data: a code and a status plus a list of DueBean. Each due joins one
 * installment (id, int amount, due date text), one fee group (id and name) and one student (id,
 * name, profile image, phone number). Each accessor reads or assigns its field directly.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class FeeTeacherData {

    private int code;
    private String status;
    private List<DueBean> due;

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

    public List<DueBean> getDue() {
        return due;
    }

    public void setDue(List<DueBean> due) {
        this.due = due;
    }

    /**
     * Holds its three parts as separate references, all null until set. Nothing here checks that
     * the installment, fee group and student relate to one another.
     */
    public static class DueBean {

        private InstallmentBean installment;
        private FeeGroupBean fee_group;
        private StudentBean student;

        public InstallmentBean getInstallment() {
            return installment;
        }

        public void setInstallment(InstallmentBean installment) {
            this.installment = installment;
        }

        public FeeGroupBean getFee_group() {
            return fee_group;
        }

        public void setFee_group(FeeGroupBean fee_group) {
            this.fee_group = fee_group;
        }

        public StudentBean getStudent() {
            return student;
        }

        public void setStudent(StudentBean student) {
            this.student = student;
        }

        /**
         * Same fields as FeeGroupData.FeeGroupsBean.InstallmentsBean but a separate type that does
         * not implement Serializable, so neither can be passed where the other is expected.
         */
        public static class InstallmentBean {

            private String _id;
            private int amount;
            /**
             * Kept as text, so ordering dues by date means parsing it outside this class.
             */
            private String due_date;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public String getDue_date() {
                return due_date;
            }

            public void setDue_date(String due_date) {
                this.due_date = due_date;
            }
        }

        /**
         * Carries only an id and a name, unlike FeeGroupsBean, which also carries installments and
         * students.
         */
        public static class FeeGroupBean {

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

        /**
         * Mirrors FeeGroupData.FeeGroupsBean.StudentsBean field for field, but it is a different
         * type and is not Serializable.
         */
        public static class StudentBean {

            private String _id;
            private String name;
            private String profileimage;
            private String phone_number;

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

            public String getPhone_number() {
                return phone_number;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }
        }
    }
}
