/*
 * Holds a code, a status and two separate lists, fee installments and fee payments, as mutable
 * data. Each payment carries a feeinstallment_id string, and each installment has a slot for one
 * FeepaymentsBean. No method here matches the two lists, so that slot stays null unless a caller
 * fills it.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class FeePayDetailsData {

    private int code;
    private String status;
    private List<FeeinstallmentsBean> feeinstallments;
    private List<FeepaymentsBean> feepayments;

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

    public List<FeeinstallmentsBean> getFeeinstallments() {
        return feeinstallments;
    }

    public void setFeeinstallments(List<FeeinstallmentsBean> feeinstallments) {
        this.feeinstallments = feeinstallments;
    }

    public List<FeepaymentsBean> getFeepayments() {
        return feepayments;
    }

    public void setFeepayments(List<FeepaymentsBean> feepayments) {
        this.feepayments = feepayments;
    }

    public static class FeeinstallmentsBean {

        private String _id;
        private int amount;
        private String due_date;
        /**
         * Holds a single payment. Setting several payments on one installment, such as a run of
         * partial payments, keeps only the last one set.
         */
        private FeepaymentsBean feepaymentsBean;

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

        public FeepaymentsBean getFeepaymentsBean() {
            return feepaymentsBean;
        }

        public void setFeepaymentsBean(FeepaymentsBean feepaymentsBean) {
            this.feepaymentsBean = feepaymentsBean;
        }
    }

    public static class FeepaymentsBean {

        private String _id;
        /**
         * A plain string; nothing here checks that it equals the _id of any entry in
         * feeinstallments.
         */
        private String feeinstallment_id;
        /**
         * A bare int that this class gives no meaning and does not check.
         */
        private int type;
        private int amount;
        /**
         * Defaults to false. The class does not compare amount with the installment amount to set
         * it.
         */
        private boolean partial;
        /**
         * Kept as text and not parsed here.
         */
        private String created_at;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getFeeinstallment_id() {
            return feeinstallment_id;
        }

        public void setFeeinstallment_id(String feeinstallment_id) {
            this.feeinstallment_id = feeinstallment_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public boolean isPartial() {
            return partial;
        }

        public void setPartial(boolean partial) {
            this.partial = partial;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
