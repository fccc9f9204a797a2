/*
 * Holds one referral entry as parsed from JSON: an id plus name, institute, phone number, address
 * and state, all kept as plain strings with no format checks.
 */
package com.lorlavio.example.teacher.dao.refer_and_earn;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherReferralDataModel {

    /**
     * Bound to "_id"; the other fields map to keys spelled like the field, except phone_number,
     * which is in snake_case.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("institute")
    @Expose
    private String institute;
    /**
     * Kept as a string, so leading zeros and any prefix survive exactly as sent, and no numeric
     * parsing can fail here.
     */
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("state")
    @Expose
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstitute() {
        return institute;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
