/*
 * Groups a user's personal details: date of birth, parents' names, address and postal code. All
 * are plain strings with no parsing or checks. It implements Serializable so a serialized User can
 * include it.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    /**
     * The birth date stays a raw string, so whoever reads it must parse any format.
     */
    private String dob;
    private String father_name;
    private String mother_name;
    private String address;
    /**
     * The postal code is kept as a string, so leading zeros are preserved.
     */
    private String address_pin_code;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getFather_name() {
        return father_name;
    }

    public void setFather_name(String father_name) {
        this.father_name = father_name;
    }

    public String getMother_name() {
        return mother_name;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_pin_code() {
        return address_pin_code;
    }

    public void setAddress_pin_code(String address_pin_code) {
        this.address_pin_code = address_pin_code;
    }
}
