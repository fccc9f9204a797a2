/*
 * Builds the body of a request that creates a batch: name, teacher id, subject, start and end
 * dates, a fee with its installment list, a weekly timetable and the enrolled students. Gson
 * writes each field under the key in its SerializedName annotation, for example teacherId as
 * teacher_id. The timetable is a Time object with one slot per weekday, and each weekday class
 * pairs an enable flag with a time string. All nested classes are non-static inner classes, so
 * code outside this class must create them through an existing request, as in request.new
 * Fee(amount, list).
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlavio.example.dao.batches.NewInstallmentData;
import com.lorlavio.example.dao.batches.StudentDetail;

import java.util.ArrayList;

/**
 * Fields are public and also have getters and setters, so direct access and accessors read and
 * write the same values. There are two constructors: one taking all eight values and one empty.
 */
public class NewBatchRequestData {


    @Expose
    @SerializedName("name")
    public String name;
    /**
     * The Java name is teacherId but the JSON key is teacher_id, so anything comparing against the
     * written JSON must use the wire name.
     */
    @Expose
    @SerializedName("teacher_id")
    public String teacherId;
    @Expose
    @SerializedName("subject")
    public String subject;
    /**
     * Dates travel as plain strings, so no format or order check happens here; an end date earlier
     * than the start date is accepted as is.
     */
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("end_date")
    public String endDate;
    @Expose
    @SerializedName("fee")
    public Fee fee;
    @Expose
    @SerializedName("time")
    public Time time;
    /**
     * Holds StudentDetail objects from the batches package. An empty list is written as an empty
     * JSON array, while a null list is left out under Gson's default settings.
     */
    @Expose
    @SerializedName("students")
    public ArrayList<StudentDetail> students;


    /**
     * Stores each argument as given, including the students list reference, so the caller's later
     * changes to that list appear in the request. Null arguments are kept, and under Gson's
     * default settings null fields are omitted from the written JSON.
     */
    public NewBatchRequestData(String name, String teacherId, String subject, String startDate, String endDate, Fee fee, Time time, ArrayList<StudentDetail> students) {
        this.name = name;
        this.teacherId = teacherId;
        this.subject = subject;
        this.startDate = startDate;
        this.endDate = endDate;
        this.fee = fee;
        this.time = time;
        this.students = students;
    }

    public String getEndDate() {
        return endDate;
    }

    public Fee getFee() {
        return fee;
    }

    public String getName() {
        return name;
    }

    public String getStartDate() {
        return startDate;
    }

    public ArrayList<StudentDetail> getStudents() {
        return students;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Time getTime() {
        return time;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStudents(ArrayList<StudentDetail> students) {
        this.students = students;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * Leaves every field null, so a request built this way must be filled through the setters or
     * public fields before it is serialized; unfilled fields are dropped under Gson's default
     * settings.
     */
    public NewBatchRequestData() {

    }

    /**
     * Seven day slots keyed mo to su. Each slot has its own class even though all share the same
     * two fields, so a day object cannot go into another day's slot: a Mo instance does not fit
     * setTu.
     */
    public class Time {

        @SerializedName("mo")
        @Expose
        public Mo mo;
        @SerializedName("tu")
        @Expose
        public Tu tu;
        @SerializedName("we")
        @Expose
        public We we;
        @SerializedName("th")
        @Expose
        public Th th;
        @SerializedName("fr")
        @Expose
        public Fr fr;
        @SerializedName("sa")
        @Expose
        public Sa sa;
        @SerializedName("su")
        @Expose
        public Su su;

        /**
         * Takes the days in Monday-to-Sunday order. Passing null for a day leaves that slot null,
         * which Gson's defaults drop from the output, whereas a day object with enable false is
         * still written out.
         */
        public Time(Mo mo, Tu tu, We we, Th th, Fr fr, Sa sa, Su su) {
            this.mo = mo;
            this.tu = tu;
            this.we = we;
            this.th = th;
            this.fr = fr;
            this.sa = sa;
            this.su = su;
        }

        public Fr getFr() {
            return fr;
        }

        public Mo getMo() {
            return mo;
        }

        public Sa getSa() {
            return sa;
        }

        public Su getSu() {
            return su;
        }

        public Th getTh() {
            return th;
        }

        public Tu getTu() {
            return tu;
        }

        public We getWe() {
            return we;
        }

        public void setFr(Fr fr) {
            this.fr = fr;
        }

        public void setMo(Mo mo) {
            this.mo = mo;
        }

        public void setSa(Sa sa) {
            this.sa = sa;
        }

        public void setSu(Su su) {
            this.su = su;
        }

        public void setTh(Th th) {
            this.th = th;
        }

        public void setTu(Tu tu) {
            this.tu = tu;
        }

        public void setWe(We we) {
            this.we = we;
        }
    }

    /**
     * enable is a boxed Boolean and time a free string. Nothing here checks that time is set when
     * enable is true, or what format it has.
     */
    public class Fr {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public Fr(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Same two fields as the other day classes. A Monday switched off can be given as request.new
     * Mo(false, null), which writes enable false and, under Gson's defaults, no time key.
     */
    public class Mo {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public Mo(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public class Sa {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public Sa(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Its fields are declared time first, the reverse of the other day classes. The constructor
     * still takes enable first, so call sites pass arguments in the same order for all seven days.
     */
    public class Su {

        @SerializedName("time")
        @Expose
        public String time;
        @SerializedName("enable")
        @Expose
        public Boolean enable;

        public Su(Boolean enable, String time) {
            this.time = time;
            this.enable = enable;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public class Th {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public Th(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public class Tu {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public Tu(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public class We {

        @SerializedName("enable")
        @Expose
        public Boolean enable;
        @SerializedName("time")
        @Expose
        public String time;

        public We(Boolean enable, String time) {
            this.enable = enable;
            this.time = time;
        }

        public Boolean getEnable() {
            return enable;
        }

        public String getTime() {
            return time;
        }


        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * An id paired with an Integer amount. Fee.installments is typed to NewInstallmentData, so
     * Installment objects cannot be put into that list.
     */
    public class Installment {

        @SerializedName("id")
        @Expose
        public String id;
        /**
         * Boxed Integer, so only whole amounts fit: 1250.50 cannot be stored, nor can any value
         * above 2147483647.
         */
        @SerializedName("amount")
        @Expose
        public Integer amount;

        public Installment(String id, Integer amount) {
            this.id = id;
            this.amount = amount;
        }

        public Integer getAmount() {
            return amount;
        }

        public String getId() {
            return id;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Total amount as a boxed Integer plus the installment list. Nothing here checks that the
     * installments add up to the amount, so a Fee(6000, list) whose entries sum to 5000 is
     * accepted unchanged.
     */
    public class Fee {

        @SerializedName("amount")
        @Expose
        public Integer amount;
        @SerializedName("installments")
        @Expose
        public ArrayList<NewInstallmentData> installments;

        public Fee(Integer amount, ArrayList<NewInstallmentData> installments) {
            this.amount = amount;
            this.installments = installments;
        }

        public Integer getAmount() {
            return amount;
        }

        public ArrayList<NewInstallmentData> getInstallments() {
            return installments;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        /**
         * Stores the caller's list reference, so entries added to that list later are also sent
         * with the request.
         */
        public void setInstallments(ArrayList<NewInstallmentData> installments) {
            this.installments = installments;
        }
    }
}
