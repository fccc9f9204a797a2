/*
 * Describes a payment as an int amount, an int type and a student id, plus optional installment
 * details giving an installment number, a completion flag and a batch id. The nested details
 * object stays null unless setInstallment_details is called.
 */
package com.lorlavio.example.dao;

public class New_PaymentRequestData {

    /**
     * An int, so any fractional amount has to be rounded or scaled by the caller, e.g. 499.50
     * cannot be stored as is.
     */
    private int amount;
    private int type;
    private String student_id;
    private InstallmentDetailsBean installment_details;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public InstallmentDetailsBean getInstallment_details() {
        return installment_details;
    }

    public void setInstallment_details(InstallmentDetailsBean installment_details) {
        this.installment_details = installment_details;
    }

    public static class InstallmentDetailsBean {

        private int id;
        /**
         * Defaults to false when never set.
         */
        private boolean complete;
        private String batch_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isComplete() {
            return complete;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public String getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }
    }
}
