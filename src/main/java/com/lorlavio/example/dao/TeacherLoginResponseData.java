/*
 * Holds a teacher's parsed login reply as a tree of plain Gson-bound objects. The top level
 * carries a numeric code, a status string and a Data object. Data carries the jwttoken string and
 * a User, and User carries profile strings, a list of Institute entries and an Allow set of
 * boolean flags. Gson fills the fields directly by reflection using the @SerializedName keys, so
 * the setters are only needed when code builds or edits a reply by hand. No method checks or
 * transforms a value, and each getter returns whatever was parsed, including null for a key absent
 * from the JSON.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherLoginResponseData {

    /**
     * A boxed Integer rather than int, so a reply without a "code" key leaves it null instead of
     * 0, and callers must check for null before unboxing or comparing it.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    /**
     * Null when the JSON has no "data" object, so a chain such as getData().getUser() needs a null
     * check at each step.
     */
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * The raw status text from the reply; nothing in this class interprets it.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * @return The code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * @param code The code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * @return The data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * An inner (non-static) class, so Java code that builds one needs an enclosing instance, as in
     * reply.new Allow(). Its fields have no annotations, so Gson binds each one to the JSON key
     * spelled exactly like the field, such as "liveclass_create".
     */
    public class Allow {
        /**
         * These are primitive booleans, so a key left out of the reply reads as false and callers
         * cannot tell it apart from an explicit false.
         */
        private boolean admin,announcement_create,attendance_take,enquiry_management,liveclass_create
                ,store_manage,user_management,batches_edit_create,attendance_retake,biometric_mode
                ,material_upload,money,tests_create;

        public boolean isAdmin() {
            return admin;
        }

        public void setAdmin(boolean admin) {
            this.admin = admin;
        }

        public boolean isAnnouncement_create() {
            return announcement_create;
        }

        public void setAnnouncement_create(boolean announcement_create) {
            this.announcement_create = announcement_create;
        }

        public boolean isAttendance_retake() {
            return attendance_retake;
        }

        public void setAttendance_retake(boolean attendance_retake) {
            this.attendance_retake = attendance_retake;
        }

        public boolean isAttendance_take() {
            return attendance_take;
        }

        public void setAttendance_take(boolean attendance_take) {
            this.attendance_take = attendance_take;
        }

        public boolean isBatches_edit_create() {
            return batches_edit_create;
        }

        public void setBatches_edit_create(boolean batches_edit_create) {
            this.batches_edit_create = batches_edit_create;
        }

        public boolean isBiometric_mode() {
            return biometric_mode;
        }

        public void setBiometric_mode(boolean biometric_mode) {
            this.biometric_mode = biometric_mode;
        }

        public boolean isEnquiry_management() {
            return enquiry_management;
        }

        public void setEnquiry_management(boolean enquiry_management) {
            this.enquiry_management = enquiry_management;
        }

        public boolean isLiveclass_create() {
            return liveclass_create;
        }

        public void setLiveclass_create(boolean liveclass_create) {
            this.liveclass_create = liveclass_create;
        }

        public boolean isMaterial_upload() {
            return material_upload;
        }

        public void setMaterial_upload(boolean material_upload) {
            this.material_upload = material_upload;
        }

        public boolean isMoney() {
            return money;
        }

        public void setMoney(boolean money) {
            this.money = money;
        }

        public boolean isStore_manage() {
            return store_manage;
        }

        public void setStore_manage(boolean store_manage) {
            this.store_manage = store_manage;
        }

        public boolean isTests_create() {
            return tests_create;
        }

        public void setTests_create(boolean tests_create) {
            this.tests_create = tests_create;
        }

        public boolean isUser_management() {
            return user_management;
        }

        public void setUser_management(boolean user_management) {
            this.user_management = user_management;
        }
    }


    /**
     * Reached through getData(); pairs the token string with the User it came with.
     */
    public class Data {

        /**
         * Bound to the "jwttoken" key and stored as the raw string; this class neither decodes it
         * nor checks whether it has expired.
         */
        @SerializedName("jwttoken")
        @Expose
        private String jwttoken;
        @SerializedName("user")
        @Expose
        private User user;

        /**
         * @return The jwttoken
         */
        public String getJwttoken() {
            return jwttoken;
        }

        /**
         * @param jwttoken The jwttoken
         */
        public void setJwttoken(String jwttoken) {
            this.jwttoken = jwttoken;
        }

        /**
         * @return The user
         */
        public User getUser() {
            return user;
        }

        /**
         * @param user The user
         */
        public void setUser(User user) {
            this.user = user;
        }

    }

    /**
     * One element of User.institutes, pairing an id string with its list of permission strings.
     */
    public class Institute {

        /**
         * Starts as null and stays null when the "permissions" key is missing, while an empty JSON
         * array gives an empty list instead.
         */
        @SerializedName("permissions")
        @Expose
        private List<String> permissions = null;
        @SerializedName("id")
        @Expose
        private String id;

        /**
         * @return The permissions
         */
        public List<String> getPermissions() {
            return permissions;
        }

        /**
         * @param permissions The permissions
         */
        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id The id
         */
        public void setId(String id) {
            this.id = id;
        }

    }


    /**
     * Reached through Data.getUser(); every field maps to a JSON key that is named in its
     * annotation.
     */
    public class User {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;
        /**
         * Maps the "_id" key to the field named id, so Java code and the JSON spell this value
         * differently.
         */
        @SerializedName("_id")
        @Expose
        private String id;
        /**
         * Null when the key is missing; otherwise Gson parses each array element into an
         * Institute.
         */
        @SerializedName("institutes")
        @Expose
        private List<Institute> institutes = null;
        /**
         * Bound to "allow" and null if the reply has no such object, so callers need a null check
         * before reading any flag.
         */
        @SerializedName("allow")
        @Expose
        private Allow allow;
        /**
         * Bound to the "device_token_fcm" key and kept as the raw string.
         */
        @SerializedName("device_token_fcm")
        @Expose
        private String deviceTokenFcm;
        @SerializedName("profileimage")
        @Expose
        private String profileimage;

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The phoneNumber
         */
        public String getPhoneNumber() {
            return phoneNumber;
        }

        /**
         * @param phoneNumber The phone_number
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id The _id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * @return The institutes
         */
        public List<Institute> getInstitutes() {
            return institutes;
        }

        /**
         * @param institutes The institutes
         */
        public void setInstitutes(List<Institute> institutes) {
            this.institutes = institutes;
        }

        /**
         * @return The allow
         */
        public Allow getAllow() {
            return allow;
        }

        /**
         * @param allow The allow
         */
        public void setAllow(Allow allow) {
            this.allow = allow;
        }

        /**
         * @return The deviceTokenFcm
         */
        public String getDeviceTokenFcm() {
            return deviceTokenFcm;
        }

        /**
         * @param deviceTokenFcm The device_token_fcm
         */
        public void setDeviceTokenFcm(String deviceTokenFcm) {
            this.deviceTokenFcm = deviceTokenFcm;
        }

        /**
         * @return The profileimage
         */
        public String getProfileimage() {
            return profileimage;
        }

        /**
         * @param profileimage The profileimage
         */
        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

    }

}
