/*
 * Holds a response code, an error string and a nested coupon with an id and an amount; the coupon
 * stays null when none is set, so check it before reading the amount.
 */
package com.lorlavio.example.dao;

public class CouponData {

    private int code;
    private String err;
    private CouponBean coupon;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public static class CouponBean {

        private String _id;
        /**
         * A float, so large fractional amounts lose precision, e.g. 1234567.89 is stored as
         * 1234567.875 and prints as 1234567.9.
         */
        private float amount;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }
}
