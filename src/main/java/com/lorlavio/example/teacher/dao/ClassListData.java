/*
 * Holds a list of batches as plain mutable data: an outer result with a numeric code, a status
 * string, a long ts and the batch list, plus nested static classes for each batch, its payment
 * settings and the month and year pairs under those settings. Each field is private and reached
 * only through a get/set pair that reads or assigns it directly, with no checks, defaults or
 * copying.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class ClassListData {

    /**
     * Primitive fields start at 0 and object fields at null until a setter runs, so an unset code
     * or ts looks the same as an explicit zero.
     */
    private int code;
    private String status;
    private long ts;
    /**
     * The setter keeps the list reference it is given. Changes made through the caller's list, or
     * through the list the getter returns, show up in this object.
     */
    private List<BatchesBean> batches;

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<BatchesBean> getBatches() {
        return batches;
    }

    public void setBatches(List<BatchesBean> batches) {
        this.batches = batches;
    }

    /**
     * Static nested, so a batch can be built without an enclosing ClassListData instance.
     */
    public static class BatchesBean {

        private String _id;
        private String name;
        private PaymentsBean payments;
        /**
         * Starts false and changes only through setSelected. Nothing else in these classes reads
         * or writes it.
         */
        private boolean selected;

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

        public PaymentsBean getPayments() {
            return payments;
        }

        public void setPayments(PaymentsBean payments) {
            this.payments = payments;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public static class PaymentsBean {

            private String type;
            private List<MonthlyBean> monthly;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<MonthlyBean> getMonthly() {
                return monthly;
            }

            public void setMonthly(List<MonthlyBean> monthly) {
                this.monthly = monthly;
            }

            public static class MonthlyBean {

                /**
                 * Bare ints with no range check, so values such as 0 or 13 are stored as given.
                 */
                private int month;
                private int year;

                public int getMonth() {
                    return month;
                }

                public void setMonth(int month) {
                    this.month = month;
                }

                public int getYear() {
                    return year;
                }

                public void setYear(int year) {
                    this.year = year;
                }
            }
        }
    }
}
