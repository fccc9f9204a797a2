/*
 * Holds fee groups as mutable data: a code and a status plus a list of FeeGroupsBean. Each group
 * has a name, a list of installments with amount and due date, a list of students with name,
 * profile image and phone number, and a select flag. Every accessor reads or assigns its field
 * directly, with no checks and no copying of lists.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Only the nested classes implement Serializable, so a FeeGroupsBean can be serialized on its own,
 * together with its installments and students, while this outer wrapper cannot.
 */
public class FeeGroupData {

    private int code;
    private String status;
    private List<FeeGroupsBean> fee_groups;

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

    public List<FeeGroupsBean> getFee_groups() {
        return fee_groups;
    }

    public void setFee_groups(List<FeeGroupsBean> fee_groups) {
        this.fee_groups = fee_groups;
    }

    public static class FeeGroupsBean implements Serializable {

        private String _id;
        private String name;
        /**
         * Both lists start null. Serializing a group also serializes them, which needs the runtime
         * list types to be serializable; InstallmentsBean and StudentsBean already are.
         */
        private List<InstallmentsBean> installments;
        private List<StudentsBean> students;
        /**
         * Defaults to false and is written only by setSelect. It is not transient, so it is
         * serialized along with the rest of the group.
         */
        private boolean select;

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

        public List<InstallmentsBean> getInstallments() {
            return installments;
        }

        public void setInstallments(List<InstallmentsBean> installments) {
            this.installments = installments;
        }

        public List<StudentsBean> getStudents() {
            return students;
        }

        public void setStudents(List<StudentsBean> students) {
            this.students = students;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class InstallmentsBean implements Serializable {

            private String _id;
            /**
             * This amount is an int, while FeeInstallments in the same package keeps its amount as
             * a String.
             */
            private int amount;
            /**
             * Kept as text with no parsing or format check.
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

        public static class StudentsBean implements Serializable {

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
