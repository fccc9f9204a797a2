/*
 * Models a response code, a status and a fee details object that splits entries into upcoming, due
 * and paid lists. Gson maps the JSON key fee_details onto feeDetails; the nested lists use their
 * field names as keys.
 */
package com.lorlavio.example.dao.parent_fee;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ParentFeeResponse {

    private int code;
    private String status;
    @SerializedName("fee_details")
    private FeeDetails feeDetails;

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

    public FeeDetails getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(FeeDetails feeDetails) {
        this.feeDetails = feeDetails;
    }

    public static class FeeDetails {

        /**
         * Each list is independent and may be null while the others are filled.
         */
        private ArrayList<Upcominglist> upcominglist;
        private ArrayList<Duelist> duelist;
        private ArrayList<Paidlist> paidlist;

        public ArrayList<Upcominglist> getUpcominglist() {
            return upcominglist;
        }

        public void setUpcominglist(ArrayList<Upcominglist> upcominglist) {
            this.upcominglist = upcominglist;
        }

        public ArrayList<Duelist> getDuelist() {
            return duelist;
        }

        public void setDuelist(ArrayList<Duelist> duelist) {
            this.duelist = duelist;
        }

        public ArrayList<Paidlist> getPaidlist() {
            return paidlist;
        }

        public void setPaidlist(ArrayList<Paidlist> paidlist) {
            this.paidlist = paidlist;
        }
    }
}
