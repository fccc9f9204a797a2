/*
 * Holds a response code and a list of paid installments, each with an optional id and an optional
 * amount.
 */
package com.lorlavio.example.dao;

import java.util.List;

public class StudentFeeDataResponseData {

    private int code;
    /**
     * The list itself is null until set.
     */
    private List<InsPaidBean> insPaid;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<InsPaidBean> getInsPaid() {
        return insPaid;
    }

    public void setInsPaid(List<InsPaidBean> insPaid) {
        this.insPaid = insPaid;
    }

    public static class InsPaidBean {

        /**
         * Both are Integer, so either can be null; summing amounts with unboxing throws
         * NullPointerException on a null entry.
         */
        private Integer id;
        private Integer amount;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }
    }
}
