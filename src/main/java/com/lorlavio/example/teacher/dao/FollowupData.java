/*
 * Carries a code and status together with a list of enquiry records, each a plain bean with string
 * contact and course fields, a follow-up date kept as text and an open flag. Nothing here
 * validates or converts values. Every getter returns what its setter last stored, and until a
 * setter runs, primitives read 0 or false and references read null.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

public class FollowupData {

    private int code;
    private String status;
    private List<EnquiriesBean> enquiries;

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

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it also edits this
     * object. It is null if setEnquiries was never called.
     */
    public List<EnquiriesBean> getEnquiries() {
        return enquiries;
    }

    public void setEnquiries(List<EnquiriesBean> enquiries) {
        this.enquiries = enquiries;
    }

    /**
     * Only this nested bean implements Serializable and the outer holder does not, so single
     * enquiries can be passed where Serializable is required but a whole FollowupData cannot.
     */
    public static class EnquiriesBean implements Serializable {

        private String _id;
        private String name;
        private String phone_number;
        private String address;
        private String course;
        private String reference;
        private String comment;
        /**
         * Kept as raw text with no parsing or format check, so string order matches date order
         * only if the stored format happens to make it so.
         */
        private String follow_up_date;
        /**
         * Primitive, so an enquiry built without calling setOpen reads as not open.
         */
        private boolean open;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getFollow_up_date() {
            return follow_up_date;
        }

        public void setFollow_up_date(String follow_up_date) {
            this.follow_up_date = follow_up_date;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
