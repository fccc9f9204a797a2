/*
 * Holds a student profile's list of purchases along with a status string and an int code. Each
 * PurchasesBean carries the paid amount, the purchase's state flags and ids, and four nested
 * holders. BatchBean holds batch_id, tax and validity; CouponBean holds a coupon's id, amount and
 * applied flag; CourseIdBean holds a course's _id and name; and RazorpayBean holds a single
 * order_id. Every field has one plain getter and one setter with no checks, so anything never set
 * reads as 0, false or null.
 */
package com.lorlavio.example.student.dao.userProfile.purchases;

import java.util.List;

public class StudentProfilePurchasesResponse {

    private String status;
    private int code;
    /**
     * getPurchases returns this list itself, not a copy, and returns null until setPurchases is
     * called, so callers need a null check before iterating.
     */
    private List<PurchasesBean> purchases;

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public List<PurchasesBean> getPurchases() {
        return purchases;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPurchases(List<PurchasesBean> purchases) {
        this.purchases = purchases;
    }

    public static class PurchasesBean {

        /**
         * Held as float, so a value like 499.99 is stored only approximately; displaying it or
         * summing many amounts can show rounding in the last digits.
         */
        private float amount;
        private BatchBean batch;
        /**
         * The only field named in upper case; its accessors keep that spelling as getCHECKSUMHASH
         * and setCHECKSUMHASH.
         */
        private String CHECKSUMHASH;
        private CouponBean coupon;
        private String gateway_type;
        /**
         * Read through isSettled, the one boolean accessor of this class.
         */
        private boolean settled;
        private RazorpayBean razorpay;
        private String status;
        /**
         * A plain string here, unlike course_id below, which holds a nested CourseIdBean object.
         */
        private String student_id;
        private String created_at;
        private String institute_id;
        private CourseIdBean course_id;
        private String type;
        private int __v;
        private String _id;

        public float getAmount() {
            return amount;
        }

        public BatchBean getBatch() {
            return batch;
        }

        public CourseIdBean getCourse_id() {
            return course_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getGateway_type() {
            return gateway_type;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public boolean isSettled() {
            return settled;
        }

        public RazorpayBean getRazorpay() {
            return razorpay;
        }

        public String getStatus() {
            return status;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getType() {
            return type;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setBatch(BatchBean batch) {
            this.batch = batch;
        }

        public void setCourse_id(CourseIdBean course_id) {
            this.course_id = course_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGateway_type(String gateway_type) {
            this.gateway_type = gateway_type;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setSettled(boolean settled) {
            this.settled = settled;
        }

        public void setRazorpay(RazorpayBean razorpay) {
            this.razorpay = razorpay;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getCHECKSUMHASH() {
            return CHECKSUMHASH;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCHECKSUMHASH(String CHECKSUMHASH) {
            this.CHECKSUMHASH = CHECKSUMHASH;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }
        /**
         * validity is an int and tax a float; neither is checked for sign or range here, so a zero
         * or negative value passes straight through to callers.
         */
        public static class BatchBean {

            private String batch_id;
            private float tax;
            private int validity;

            public String getBatch_id() {
                return batch_id;
            }

            public float getTax() {
                return tax;
            }

            public int getValidity() {
                return validity;
            }

            public void setBatch_id(String batch_id) {
                this.batch_id = batch_id;
            }

            public void setTax(float tax) {
                this.tax = tax;
            }

            public void setValidity(int validity) {
                this.validity = validity;
            }
        }

        /**
         * amount here is the coupon's own float value, separate from the purchase's amount field;
         * applied is its own flag, so a coupon object can be present with applied false.
         */
        public static class CouponBean {

            private float amount;
            private String id;
            private boolean applied;

            public float getAmount() {
                return amount;
            }

            public String getId() {
                return id;
            }

            public boolean isApplied() {
                return applied;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setApplied(boolean applied) {
                this.applied = applied;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * Carries the course's name alongside its _id, even though the field holding it in
         * PurchasesBean is named course_id.
         */
        public static class CourseIdBean {

            private String _id;
            private String name;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Wraps one order_id string; the purchase's razorpay field is null when no such object was
         * set, so getRazorpay().getOrder_id() needs a null check first.
         */
        public static class RazorpayBean {

            private String order_id;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
