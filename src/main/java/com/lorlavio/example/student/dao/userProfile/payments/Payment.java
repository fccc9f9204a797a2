/*
 * Holds one payment record: an integer amount, a status and a creation time kept as strings, and
 * installment details that lead to a batch name. Every value is read and written through plain
 * getters and setters. An absent amount reads 0, and every other field stays null until set.
 */
package com.lorlavio.example.student.dao.userProfile.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    private int amount;
    private String status;
    private String created_at;
    private InstallmentDetailsBean installment_details;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public InstallmentDetailsBean getInstallment_details() {
        return installment_details;
    }

    public void setInstallment_details(InstallmentDetailsBean installment_details) {
        this.installment_details = installment_details;
    }

    public static class InstallmentDetailsBean {

        @SerializedName("batch_id")
        @Expose
        private BatchIdBean batchId;

        public BatchIdBean getBatchId() {
            return batchId;
        }

        public void setBatchId(BatchIdBean batchId) {
            this.batchId = batchId;
        }
    }

    /**
     * This is a separate type from TestResults.BatchIdBean, even though both hold only a name, so
     * the two can't be used in each other's place.
     */
    public static class BatchIdBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
