/*
 * Ties a teacher id, name and phone number to a nested Data object of thirteen boolean flags.
 * Reading any flag takes two steps, getAllow() and then an is… method. The first step returns null
 * until setAllow has been called.
 */
package com.lorlavio.example.teacher.dao;

public class PermissionData {

    private String teacher_id;
    private String name;
    private String phone_number;
    /**
     * Named allow but typed as the nested Data. A PermissionData built without setAllow has no
     * flags object at all rather than all-false flags, so callers must null-check before calling
     * any is… method.
     */
    private Data allow;

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public Data getAllow() {
        return allow;
    }

    public void setAllow(Data allow) {
        this.allow = allow;
    }

    /**
     * Thirteen independent primitive flags. Each reads false until its setter runs, so a freshly
     * created Data has every flag off.
     */
    public static class Data {

        /**
         * Stored like any other flag. Nothing in this class makes admin imply or override the
         * other twelve, so admin set to true with every other flag false reads exactly that way.
         */
        private boolean admin;
        private boolean announcement_create;
        /**
         * attendance_take and attendance_retake are separate flags, and setting one leaves the
         * other unchanged.
         */
        private boolean attendance_take;
        private boolean attendance_retake;
        private boolean batches_edit_create;
        /**
         * Named after a mode rather than an action, yet stored and read exactly like the other
         * flags.
         */
        private boolean biometric_mode;
        private boolean liveclass_create;
        private boolean material_upload;
        private boolean money;
        private boolean store_manage;
        private boolean tests_create;
        private boolean user_management;
        private boolean enquiry_management;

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

        public boolean isAttendance_take() {
            return attendance_take;
        }

        public void setAttendance_take(boolean attendance_take) {
            this.attendance_take = attendance_take;
        }

        public boolean isAttendance_retake() {
            return attendance_retake;
        }

        public void setAttendance_retake(boolean attendance_retake) {
            this.attendance_retake = attendance_retake;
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

        public boolean isEnquiry_management() {
            return enquiry_management;
        }

        public void setEnquiry_management(boolean enquiry_management) {
            this.enquiry_management = enquiry_management;
        }
    }
}
