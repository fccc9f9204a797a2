/*
 * Describes one user profile: identity and contact strings, an enrolment flag, the institute as a
 * small id-and-name object, and nested groups for personal, educational and device details. The
 * class and every nested type it holds implement Serializable. Java serialization needs this,
 * because a non-serializable nested value would make writing a User throw
 * NotSerializableException. Each member is a plain field with a getter and a setter. Unset strings
 * and objects stay null, and enrolled stays false.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

import java.io.Serializable;

public class User implements Serializable {

    private String _id;
    private String name;
    private String email;
    private String gender;
    /**
     * The dates and the image reference are kept as raw strings, and nothing here parses or checks
     * them.
     */
    private String joining_date;
    private String profileimage;
    private String phone_number;
    /**
     * This is a primitive, so a missing value reads as false rather than null.
     */
    private boolean enrolled;
    /**
     * The institute is held as an object with its own _id and name, not as a bare id string.
     */
    private InstituteIdBean institute_id;
    private PersonalInfo personal_info;
    private EducationalInfo educational_info;
    private DeviceSettings device_settings;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJoining_date() {
        return joining_date;
    }

    public void setJoining_date(String joining_date) {
        this.joining_date = joining_date;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public void setProfileimage(String profileimage) {
        this.profileimage = profileimage;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public InstituteIdBean getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(InstituteIdBean institute_id) {
        this.institute_id = institute_id;
    }

    public PersonalInfo getPersonal_info() {
        return personal_info;
    }

    public void setPersonal_info(PersonalInfo personal_info) {
        this.personal_info = personal_info;
    }

    public EducationalInfo getEducational_info() {
        return educational_info;
    }

    public void setEducational_info(EducationalInfo educational_info) {
        this.educational_info = educational_info;
    }

    public DeviceSettings getDevice_settings() {
        return device_settings;
    }

    public void setDevice_settings(DeviceSettings device_settings) {
        this.device_settings = device_settings;
    }

    /**
     * It is static, so it can be created without a User instance. It implements Serializable so a
     * serialized User can include it.
     */
    public static class InstituteIdBean implements Serializable {

        private String _id;
        private String name;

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
    }
}
