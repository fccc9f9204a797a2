/*
 * Models the reply of a login call as nested plain beans: a numeric code and status text, then a
 * data object holding the user record and a token string. The user record nests three further
 * beans, for permission flags, the institute record and device settings, plus a list of permission
 * strings. No annotation renames any field, so a mapper that goes by field names needs the
 * incoming keys spelled exactly as the fields, such as _id, __v and created_at. Every nested class
 * is static and declares no constructor, so each bean can be created alone with new and filled
 * through its setters.
 */
package com.lorlavio.example.dao;

import java.util.List;

public class LoginResponseData {

    /**
     * Primitive int, unlike the boxed code in the fee response. A missing code therefore reads as
     * 0 rather than null, and 0 cannot be told apart from an absent value.
     */
    private int code;
    private String status;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it and its own nested beans can be created without an outer
     * LoginResponseData. getData returns null unless data was set, so check it before reading the
     * user or the token.
     */
    public static class DataBean {

        private UserBean user;
        /**
         * Kept as the raw string received; nothing in this class checks, splits or decodes it.
         */
        private String jwttoken;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getJwttoken() {
            return jwttoken;
        }

        public void setJwttoken(String jwttoken) {
            this.jwttoken = jwttoken;
        }

        /**
         * The user record. The object and String fields are null until set, while the int and
         * boolean fields always have a value (0 or false), so only the former need null checks.
         */
        public static class UserBean {

            private AllowBean allow;
            private String name;
            /**
             * Unlike the top-level status, which is a String, the user's status is an int and
             * reads 0 when never set.
             */
            private int status;
            private String email;
            private String profileimage;
            /**
             * A date kept as a plain string, so ordering or comparing users by it requires parsing
             * first.
             */
            private String created_at;
            /**
             * Identifier kept as a string. The accessors get_id and set_id keep the underscore, so
             * accessor-based bean tools see a property named _id.
             */
            private String _id;
            /**
             * Holds a whole institute object, not just an identifier, so the institute's fields
             * are read through this bean, as in getInstitute_id().getName().
             */
            private InstituteIdBean institute_id;
            /**
             * The class attaches no meaning to __v beyond storing it; as a primitive it reads 0
             * when unset.
             */
            private int __v;
            /**
             * Stored as a String, so leading zeros survive: 0042 stays four characters, where an
             * int would become 42.
             */
            private String pin;
            private DeviceSettingsBean device_settings;
            /**
             * Separate from the AllowBean flags, and nothing here keeps the two in step. A flag
             * and a permission string can therefore disagree, and callers must decide which one
             * they read.
             */
            private List<String> permissions;

            public AllowBean getAllow() {
                return allow;
            }

            public void setAllow(AllowBean allow) {
                this.allow = allow;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public InstituteIdBean getInstitute_id() {
                return institute_id;
            }

            public void setInstitute_id(InstituteIdBean institute_id) {
                this.institute_id = institute_id;
            }

            public int get__v() {
                return __v;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public String getPin() {
                return pin;
            }

            public void setPin(String pin) {
                this.pin = pin;
            }

            public DeviceSettingsBean getDevice_settings() {
                return device_settings;
            }

            public void setDevice_settings(DeviceSettingsBean device_settings) {
                this.device_settings = device_settings;
            }

            public List<String> getPermissions() {
                return permissions;
            }

            /**
             * Stores the caller's list itself rather than a copy, so later changes to that list
             * show through getPermissions; the same holds for every object-valued setter in this
             * file.
             */
            public void setPermissions(List<String> permissions) {
                this.permissions = permissions;
            }

            /**
             * Twelve independent boolean flags. As primitives each defaults to false, so a flag
             * that was never set reads as not allowed. Getters use the is prefix, so bean tools
             * derive property names that match the fields.
             */
            public static class AllowBean {

                private boolean attendance_take;
                private boolean attendance_retake;
                private boolean announcement_create;
                /**
                 * admin is one flag among the twelve, and no method here lets it override the
                 * others. A check on isMoney reads only money, even when admin is true.
                 */
                private boolean admin;
                private boolean money;
                private boolean tests_create;
                private boolean batches_edit_create;
                private boolean material_upload;
                private boolean user_management;
                private boolean liveclass_create;
                private boolean store_manage;
                private boolean biometric_mode;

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

                public boolean isAnnouncement_create() {
                    return announcement_create;
                }

                public void setAnnouncement_create(boolean announcement_create) {
                    this.announcement_create = announcement_create;
                }

                public boolean isAdmin() {
                    return admin;
                }

                public void setAdmin(boolean admin) {
                    this.admin = admin;
                }

                public boolean isMoney() {
                    return money;
                }

                public void setMoney(boolean money) {
                    this.money = money;
                }

                public boolean isTests_create() {
                    return tests_create;
                }

                public void setTests_create(boolean tests_create) {
                    this.tests_create = tests_create;
                }

                public boolean isBatches_edit_create() {
                    return batches_edit_create;
                }

                public void setBatches_edit_create(boolean batches_edit_create) {
                    this.batches_edit_create = batches_edit_create;
                }

                public boolean isMaterial_upload() {
                    return material_upload;
                }

                public void setMaterial_upload(boolean material_upload) {
                    this.material_upload = material_upload;
                }

                public boolean isUser_management() {
                    return user_management;
                }

                public void setUser_management(boolean user_management) {
                    this.user_management = user_management;
                }

                public boolean isLiveclass_create() {
                    return liveclass_create;
                }

                public void setLiveclass_create(boolean liveclass_create) {
                    this.liveclass_create = liveclass_create;
                }

                public boolean isStore_manage() {
                    return store_manage;
                }

                public void setStore_manage(boolean store_manage) {
                    this.store_manage = store_manage;
                }

                public boolean isBiometric_mode() {
                    return biometric_mode;
                }

                public void setBiometric_mode(boolean biometric_mode) {
                    this.biometric_mode = biometric_mode;
                }
            }

            /**
             * Holds a full institute record: name, code, address and postal code, contact number,
             * picture, three banner strings, a subscription date and a feature list.
             */
            public static class InstituteIdBean {

                private String student_home_banner_1;
                private String name;
                private String created_at;
                private String student_home_banner_3;
                /**
                 * A String here, while the response code at the top is an int, so the two cannot
                 * be compared directly.
                 */
                private String code;
                private int __v;
                /**
                 * Postal code kept as a string, so leading zeros and letters survive.
                 */
                private String address_pin_code;
                private String _id;
                private String address;
                private String picture;
                private String student_home_banner_2;
                private String contact_number;
                /**
                 * Kept as a raw string like created_at. Checking whether a subscription is still
                 * valid means parsing it into a date first; comparing the raw strings gives a
                 * correct order only if every value shares the same zero-padded, year-first
                 * format.
                 */
                private String subscription_valid_till;
                /**
                 * Wildcard element type, so readers get Object elements and must check each
                 * element's type before casting. setFeatures accepts a list of any element type.
                 */
                private List<?> features;

                public String getStudent_home_banner_1() {
                    return student_home_banner_1;
                }

                public void setStudent_home_banner_1(String student_home_banner_1) {
                    this.student_home_banner_1 = student_home_banner_1;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public String getStudent_home_banner_3() {
                    return student_home_banner_3;
                }

                public void setStudent_home_banner_3(String student_home_banner_3) {
                    this.student_home_banner_3 = student_home_banner_3;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public int get__v() {
                    return __v;
                }

                public void set__v(int __v) {
                    this.__v = __v;
                }

                public String getAddress_pin_code() {
                    return address_pin_code;
                }

                public void setAddress_pin_code(String address_pin_code) {
                    this.address_pin_code = address_pin_code;
                }

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getPicture() {
                    return picture;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }

                public String getStudent_home_banner_2() {
                    return student_home_banner_2;
                }

                public void setStudent_home_banner_2(String student_home_banner_2) {
                    this.student_home_banner_2 = student_home_banner_2;
                }

                public String getContact_number() {
                    return contact_number;
                }

                public void setContact_number(String contact_number) {
                    this.contact_number = contact_number;
                }

                public String getSubscription_valid_till() {
                    return subscription_valid_till;
                }

                public void setSubscription_valid_till(String subscription_valid_till) {
                    this.subscription_valid_till = subscription_valid_till;
                }

                public List<?> getFeatures() {
                    return features;
                }

                public void setFeatures(List<?> features) {
                    this.features = features;
                }
            }

            /**
             * Three on/off switches. As primitives each reads false when unset, while a missing
             * device_settings object leaves getDevice_settings returning null, so check that
             * first.
             */
            public static class DeviceSettingsBean {

                private boolean enable_suggested_notifications;
                private boolean enable_diagnostics;
                private boolean enable_vibration;

                public boolean isEnable_suggested_notifications() {
                    return enable_suggested_notifications;
                }

                public void setEnable_suggested_notifications(boolean enable_suggested_notifications) {
                    this.enable_suggested_notifications = enable_suggested_notifications;
                }

                public boolean isEnable_diagnostics() {
                    return enable_diagnostics;
                }

                public void setEnable_diagnostics(boolean enable_diagnostics) {
                    this.enable_diagnostics = enable_diagnostics;
                }

                public boolean isEnable_vibration() {
                    return enable_vibration;
                }

                public void setEnable_vibration(boolean enable_vibration) {
                    this.enable_vibration = enable_vibration;
                }
            }
        }
    }
}
