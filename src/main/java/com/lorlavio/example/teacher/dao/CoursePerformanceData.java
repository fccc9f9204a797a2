/*
 * Holds a result code, a status string and a list of DataBean entries, each with an _id, an int
 * amount and a created_at string, all as plain mutable fields.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CoursePerformanceData {

    private int code;
    private String status;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String _id;
        private int amount;
        /**
         * Kept as text. Nothing here parses it or checks its format, so sorting entries by time
         * means parsing it outside this class.
         */
        private String created_at;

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

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
