/*
 * Holds the parsed reply of a fee listing call: a status code and text, plus one fee_details
 * object. That object carries three totals and three lists of entries, for upcoming, due and paid
 * fees. The SerializedName annotations give Gson the JSON key for each field, so a Java name can
 * differ from its wire name, as batch and picture do. The three entry classes share the same eight
 * keys and types and differ only in which setters they offer. All nested classes are non-static
 * inner classes, so each entry instance is tied to an enclosing FeeListResponseData instance.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every nested class here also implements Serializable, so a whole response, entries included, can
 * go through Java serialization. An inner class instance holds a hidden reference to its enclosing
 * response, so serializing one entry on its own writes that response too.
 */
public class FeeListResponseData implements Serializable {

    /**
     * Boxed Integer, so it is null when the reply has no code key. Unboxing it to an int, or
     * comparing it with a number through auto-unboxing, then throws NullPointerException.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Has a getter but no setter, so only the deserializer or code inside this class can fill it.
     * It stays null when fee_details is absent, so callers must check it before reading totals or
     * lists.
     */
    @SerializedName("fee_details")
    @Expose
    private FeeDetails feeDetails;

    public Integer getCode() {
        return code;
    }

    public FeeDetails getFeeDetails() {
        return feeDetails;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Totals are kept as strings exactly as received, so any sum or comparison must parse them
     * first, and a non-numeric value fails at that point. The three lists are null rather than
     * empty when their key is missing, so loops over them need a null check.
     */
    public class FeeDetails implements Serializable{

        @SerializedName("upcomingtotal")
        @Expose
        private String upcomingtotal;
        @SerializedName("duetotal")
        @Expose
        private String duetotal;
        @SerializedName("paidtotal")
        @Expose
        private String paidtotal;
        @SerializedName("upcominglist")
        @Expose
        private ArrayList<Upcominglist> upcominglist = null;
        @SerializedName("duelist")
        @Expose
        private ArrayList<Duelist> duelist = null;
        @SerializedName("paidlist")
        @Expose
        private ArrayList<Paidlist> paidlist = null;

        public ArrayList<Duelist> getDuelist() {
            return duelist;
        }

        public String getDuetotal() {
            return duetotal;
        }

        public ArrayList<Paidlist> getPaidlist() {
            return paidlist;
        }

        public String getPaidtotal() {
            return paidtotal;
        }

        public ArrayList<Upcominglist> getUpcominglist() {
            return upcominglist;
        }

        public String getUpcomingtotal() {
            return upcomingtotal;
        }
    }

    /**
     * One fee entry. The JSON key newBatchClass lands in batch and profileimage lands in picture,
     * so code looking for the wire names must read these fields. Amount is a string while
     * installment is a boxed Integer.
     */
    public class Upcominglist implements Serializable{

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("installment")
        @Expose
        private Integer installment;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("newBatchClass")
        @Expose
        private String batch;
        @SerializedName("profileimage")
        @Expose
        private String picture;
        /**
         * Boxed Boolean, so it can be null. Using getComplete directly in an if without a null
         * check throws NullPointerException when the key was missing.
         */
        @SerializedName("complete")
        @Expose
        private Boolean complete;
        @SerializedName("id")
        @Expose
        private String id;

        public String getAmount() {
            return amount;
        }

        public String getBatch() {
            return batch;
        }

        public Boolean getComplete() {
            return complete;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public Integer getInstallment() {
            return installment;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        /**
         * setInstallment and setPicture are the only setters in this class, so after parsing,
         * outside code can change just these two fields of an upcoming entry.
         */
        public void setInstallment(Integer installment) {
            this.installment = installment;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    /**
     * Same eight keys and types as Upcominglist. Its only setter is setId, so outside code can
     * change only the id of a paid entry after parsing.
     */
    public class Paidlist implements Serializable{

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("installment")
        @Expose
        private Integer installment;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("newBatchClass")
        @Expose
        private String batch;
        @SerializedName("profileimage")
        @Expose
        private String picture;
        @SerializedName("complete")
        @Expose
        private Boolean complete;
        @SerializedName("id")
        @Expose
        private String id;

        public String getAmount() {
            return amount;
        }

        public String getBatch() {
            return batch;
        }

        public Boolean getComplete() {
            return complete;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public Integer getInstallment() {
            return installment;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }


        public void setId(String id) {
            this.id = id;
        }
    }


    /**
     * Same eight keys as the other entry classes but with no setters at all, so outside code can
     * only read a due entry once it is parsed.
     */
    public class Duelist implements Serializable{

        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("installment")
        @Expose
        private Integer installment;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("newBatchClass")
        @Expose
        private String batch;
        @SerializedName("profileimage")
        @Expose
        private String picture;
        @SerializedName("complete")
        @Expose
        private Boolean complete;
        @SerializedName("id")
        @Expose
        private String id;

        public String getAmount() {
            return amount;
        }

        public String getBatch() {
            return batch;
        }

        public Boolean getComplete() {
            return complete;
        }

        public String getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public Integer getInstallment() {
            return installment;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }


    }
}
