/*
 * Holds a parsed user-profile reply as a tree of plain beans: a numeric code and status at the
 * top, with a UserBean below it that nests personal, educational, device, permission and institute
 * data. Only the fields in EducationalInfoBean carry annotations, so for every other field Gson
 * matches the JSON key spelled exactly like the field, which is why the fields use names such as
 * phone_number and _id. Every class in the tree implements Serializable, so the whole object can
 * also go through Java serialization as long as the List fields hold serializable lists at run
 * time. The getters and setters only read and write fields, and no value is checked, parsed or
 * defaulted beyond Java's own zero, false and null.
 */
package com.lorlavio.example.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfileResponseData implements Serializable {

    /**
     * A primitive int, so a reply without a "code" key reads as 0, and callers cannot tell that
     * apart from a real 0.
     */
    private int code;
    private String status;
    /**
     * Bound to the JSON key "user" and null when the reply has no such object, so a chain such as
     * getUser().getInstitute_id() needs a null check at each step.
     */
    private UserBean user;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public UserBean getUser() {
        return user;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * A static nested class, so Gson and Java code can create it without an enclosing instance, as
     * in new UserProfileResponseData.UserBean().
     */
    public static class UserBean implements Serializable {

        private PersonalInfoBean personal_info;
        /**
         * Kept as the raw string from the reply; nothing here parses it into a date, so any
         * handling of its format is left to the caller.
         */
        private String joining_date;
        private String profileimage;
        private String phone_number;
        private String name;
        private String _id;
        /**
         * This field holds a whole institute object, not an id string, so the JSON value under
         * "institute_id" must be an object for Gson to fill it. A plain string there makes Gson
         * fail the parse with a JsonSyntaxException.
         */
        private InstituteIdBean institute_id;
        /**
         * Null when the reply has no "device_settings" object; in that case there are no flags to
         * read at all, rather than three false ones.
         */
        private DeviceSettingsBean device_settings;
        private String email;
        /**
         * Null when "allow" is absent, while an object that is present but missing some keys
         * yields false for those flags.
         */
        private AllowBean allow;
        private String gender;
        /**
         * Filled through the annotated fields of EducationalInfoBean, and null if the reply leaves
         * the object out.
         */
        private EducationalInfoBean educational_info;
        /**
         * Plain strings kept apart from the boolean flags in allow; null when the key is absent
         * and empty when the reply sends [].
         */
        private List<String> permissions;

        /**
         * A primitive boolean, so a missing "enrolled" key reads as false.
         */
        private boolean enrolled;

        public PersonalInfoBean getPersonal_info() {
            return personal_info;
        }

        public String getJoining_date() {
            return joining_date;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getName() {
            return name;
        }

        public String get_id() {
            return _id;
        }

        public InstituteIdBean getInstitute_id() {
            return institute_id;
        }

        public DeviceSettingsBean getDevice_settings() {
            return device_settings;
        }

        public String getEmail() {
            return email;
        }

        public AllowBean getAllow() {
            return allow;
        }

        public String getGender() {
            return gender;
        }

        public EducationalInfoBean getEducational_info() {
            return educational_info;
        }

        public List<String> getPermissions() {
            return permissions;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public void setPersonal_info(PersonalInfoBean personal_info) {
            this.personal_info = personal_info;
        }

        public void setJoining_date(String joining_date) {
            this.joining_date = joining_date;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setInstitute_id(InstituteIdBean institute_id) {
            this.institute_id = institute_id;
        }

        public void setDevice_settings(DeviceSettingsBean device_settings) {
            this.device_settings = device_settings;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setAllow(AllowBean allow) {
            this.allow = allow;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setEducational_info(EducationalInfoBean educational_info) {
            this.educational_info = educational_info;
        }

        /**
         * Stores the caller's list itself rather than a copy, so later changes to that list show
         * through getPermissions().
         */
        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }

        public void setEnrolled(boolean enrolled) {
            this.enrolled = enrolled;
        }

        /**
         * Filled from the "personal_info" object. All three values, including dob and
         * address_pin_code, are kept as strings, so no date parsing happens and the pin code is
         * never turned into a number here.
         */
        public static class PersonalInfoBean implements Serializable {

            private String dob;
            private String address;
            private String address_pin_code;

            public String getDob() {
                return dob;
            }

            public String getAddress() {
                return address;
            }

            public String getAddress_pin_code() {
                return address_pin_code;
            }

            public void setDob(String dob) {
                this.dob = dob;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAddress_pin_code(String address_pin_code) {
                this.address_pin_code = address_pin_code;
            }
        }

        /**
         * The full institute record nested under the user. It mixes display strings (banners,
         * ticker, picture), contact and address strings, and five nested objects for stream
         * credentials, app settings, web login lists, social links and contact info.
         */
        public static class InstituteIdBean implements Serializable {

            private String ticker;
            /**
             * The five banner strings are separate fields rather than a list, so each slot is read
             * through its own getter and any missing slot is null.
             */
            private String student_home_banner_3;
            private String student_home_banner_4;
            private String student_home_banner_5;
            private StreamBean stream;
            /**
             * A raw string like the other date-like fields; this class never compares it with the
             * current time.
             */
            private String subscription_valid_till;
            /**
             * Null when the institute has no "settings" object, which is not the same as a
             * settings object whose flags are all false.
             */
            private SettingsBean settings;
            private String student_home_banner_2;
            private String student_home_banner_1;
            private String picture;
            private String name;
            private String contact_number;
            private String address_pin_code;
            private String address;
            private String _id;
            /**
             * Held as a string, so an institute code that looks numeric keeps its exact text.
             */
            private String code;
            private String created_at;
            /**
             * Bound to the JSON key "__v" because Gson uses the field name as it stands; an absent
             * key reads as 0.
             */
            private int __v;
            /**
             * Both web_login and social_media must be objects in the JSON; a string value under
             * either key makes Gson fail the parse.
             */
            private WebLoginBean web_login;
            private SocialMediaBean social_media;
            private ContactInfoBean contact_info;
            /**
             * Has a wildcard element type, so Gson builds each element from its content: objects
             * become maps, arrays become lists, numbers become Double, and strings and booleans
             * stay as they are.
             */
            private List<?> features;

            public String getTicker() {
                return ticker;
            }

            public String getStudent_home_banner_3() {
                return student_home_banner_3;
            }

            public String getStudent_home_banner_4() {
                return student_home_banner_4;
            }

            public String getStudent_home_banner_5() {
                return student_home_banner_5;
            }

            public StreamBean getStream() {
                return stream;
            }

            public String getSubscription_valid_till() {
                return subscription_valid_till;
            }

            public SettingsBean getSettings() {
                return settings;
            }

            public String getStudent_home_banner_2() {
                return student_home_banner_2;
            }

            public String getStudent_home_banner_1() {
                return student_home_banner_1;
            }

            public String getPicture() {
                return picture;
            }

            public String getName() {
                return name;
            }

            public String getContact_number() {
                return contact_number;
            }

            public String getAddress_pin_code() {
                return address_pin_code;
            }

            public String getAddress() {
                return address;
            }

            public String get_id() {
                return _id;
            }

            public String getCode() {
                return code;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int get__v() {
                return __v;
            }

            public WebLoginBean getWeb_login() {
                return web_login;
            }

            public SocialMediaBean getSocial_media() {
                return social_media;
            }

            public ContactInfoBean getContact_info() {
                return contact_info;
            }

            public List<?> getFeatures() {
                return features;
            }

            public void setTicker(String ticker) {
                this.ticker = ticker;
            }

            public void setStudent_home_banner_3(String student_home_banner_3) {
                this.student_home_banner_3 = student_home_banner_3;
            }

            public void setStudent_home_banner_4(String student_home_banner_4) {
                this.student_home_banner_4 = student_home_banner_4;
            }

            public void setStudent_home_banner_5(String student_home_banner_5) {
                this.student_home_banner_5 = student_home_banner_5;
            }

            public void setStream(StreamBean stream) {
                this.stream = stream;
            }

            public void setSubscription_valid_till(String subscription_valid_till) {
                this.subscription_valid_till = subscription_valid_till;
            }

            public void setSettings(SettingsBean settings) {
                this.settings = settings;
            }

            public void setStudent_home_banner_2(String student_home_banner_2) {
                this.student_home_banner_2 = student_home_banner_2;
            }

            public void setStudent_home_banner_1(String student_home_banner_1) {
                this.student_home_banner_1 = student_home_banner_1;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setContact_number(String contact_number) {
                this.contact_number = contact_number;
            }

            public void setAddress_pin_code(String address_pin_code) {
                this.address_pin_code = address_pin_code;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void setWeb_login(WebLoginBean web_login) {
                this.web_login = web_login;
            }

            public void setSocial_media(SocialMediaBean social_media) {
                this.social_media = social_media;
            }

            public void setContact_info(ContactInfoBean contact_info) {
                this.contact_info = contact_info;
            }

            public void setFeatures(List<?> features) {
                this.features = features;
            }

            /**
             * A wrapper whose only content is the gauth object.
             */
            public static class StreamBean implements Serializable {

                private GauthBean gauth;

                public GauthBean getGauth() {
                    return gauth;
                }

                public void setGauth(GauthBean gauth) {
                    this.gauth = gauth;
                }

                /**
                 * The token fields are held as plain strings exactly as received; this class
                 * neither refreshes nor validates them.
                 */
                public static class GauthBean implements Serializable {

                    private String token_type;
                    private String access_token;
                    private String refresh_token;
                    private String scope;
                    /**
                     * Stored as a long. An absent key reads as 0, and a JSON string that is not a
                     * number makes Gson fail the parse.
                     */
                    private long expiry_date;

                    public String getToken_type() {
                        return token_type;
                    }

                    public String getAccess_token() {
                        return access_token;
                    }

                    public String getRefresh_token() {
                        return refresh_token;
                    }

                    public String getScope() {
                        return scope;
                    }

                    public long getExpiry_date() {
                        return expiry_date;
                    }

                    public void setToken_type(String token_type) {
                        this.token_type = token_type;
                    }

                    public void setAccess_token(String access_token) {
                        this.access_token = access_token;
                    }

                    public void setRefresh_token(String refresh_token) {
                        this.refresh_token = refresh_token;
                    }

                    public void setScope(String scope) {
                        this.scope = scope;
                    }

                    public void setExpiry_date(long expiry_date) {
                        this.expiry_date = expiry_date;
                    }
                }
            }

            /**
             * Six independent boolean flags from the institute's "settings" object. Each reads
             * false when its key is missing, so callers see an absent flag as turned off.
             */
            public static class SettingsBean implements Serializable {

                private boolean single_device_permission;
                private boolean student_single_device;
                private boolean test_minimise_protection;
                private boolean screenshot_protection;
                private boolean dev_mode_protection;
                private boolean emulator_protection;

                public boolean isSingle_device_permission() {
                    return single_device_permission;
                }

                public boolean isStudent_single_device() {
                    return student_single_device;
                }

                public boolean isTest_minimise_protection() {
                    return test_minimise_protection;
                }

                public boolean isScreenshot_protection() {
                    return screenshot_protection;
                }

                public boolean isDev_mode_protection() {
                    return dev_mode_protection;
                }

                public boolean isEmulator_protection() {
                    return emulator_protection;
                }

                public void setSingle_device_permission(boolean single_device_permission) {
                    this.single_device_permission = single_device_permission;
                }

                public void setStudent_single_device(boolean student_single_device) {
                    this.student_single_device = student_single_device;
                }

                public void setTest_minimise_protection(boolean test_minimise_protection) {
                    this.test_minimise_protection = test_minimise_protection;
                }

                public void setScreenshot_protection(boolean screenshot_protection) {
                    this.screenshot_protection = screenshot_protection;
                }

                public void setDev_mode_protection(boolean dev_mode_protection) {
                    this.dev_mode_protection = dev_mode_protection;
                }

                public void setEmulator_protection(boolean emulator_protection) {
                    this.emulator_protection = emulator_protection;
                }
            }

            /**
             * The whitelist is typed as a list of strings, while the blacklist is a wildcard list.
             * Blacklist elements therefore come back as whatever Gson builds from the JSON, as
             * with features, and the all flag reads false when its key is absent.
             */
            public static class WebLoginBean implements Serializable {

                private boolean all;
                private List<String> whitelist;
                private List<?> blacklist;

                public boolean isAll() {
                    return all;
                }

                public List<String> getWhitelist() {
                    return whitelist;
                }

                public List<?> getBlacklist() {
                    return blacklist;
                }

                public void setAll(boolean all) {
                    this.all = all;
                }

                public void setWhitelist(List<String> whitelist) {
                    this.whitelist = whitelist;
                }

                public void setBlacklist(List<?> blacklist) {
                    this.blacklist = blacklist;
                }
            }

            /**
             * Five independent link strings; any platform left out of the reply is null, not an
             * empty string.
             */
            public static class SocialMediaBean implements Serializable {

                private String youtube;
                private String instagram;
                private String facebook;
                private String telegram;
                private String website;

                public String getYoutube() {
                    return youtube;
                }

                public String getInstagram() {
                    return instagram;
                }

                public String getFacebook() {
                    return facebook;
                }

                public String getTelegram() {
                    return telegram;
                }

                public String getWebsite() {
                    return website;
                }

                public void setYoutube(String youtube) {
                    this.youtube = youtube;
                }

                public void setInstagram(String instagram) {
                    this.instagram = instagram;
                }

                public void setFacebook(String facebook) {
                    this.facebook = facebook;
                }

                public void setTelegram(String telegram) {
                    this.telegram = telegram;
                }

                public void setWebsite(String website) {
                    this.website = website;
                }
            }

            /**
             * Holds only an email, which is separate from UserBean's email field because the two
             * come from different JSON objects.
             */
            public static class ContactInfoBean implements Serializable {

                private String email;

                public String getEmail() {
                    return email;
                }

                public void setEmail(String email) {
                    this.email = email;
                }
            }
        }

        /**
         * Three flags from the user's "device_settings" object; each reads false when its key is
         * absent.
         */
        public static class DeviceSettingsBean implements Serializable {

            private boolean enable_vibration;
            private boolean enable_diagnostics;
            private boolean enable_suggested_notifications;

            public boolean isEnable_vibration() {
                return enable_vibration;
            }

            public boolean isEnable_diagnostics() {
                return enable_diagnostics;
            }

            public boolean isEnable_suggested_notifications() {
                return enable_suggested_notifications;
            }

            public void setEnable_vibration(boolean enable_vibration) {
                this.enable_vibration = enable_vibration;
            }

            public void setEnable_diagnostics(boolean enable_diagnostics) {
                this.enable_diagnostics = enable_diagnostics;
            }

            public void setEnable_suggested_notifications(boolean enable_suggested_notifications) {
                this.enable_suggested_notifications = enable_suggested_notifications;
            }
        }

        /**
         * The static counterpart of the login reply's Allow flags, with one extra flag,
         * limit_visiblity. JSON keys must match the field names exactly, including the spelling
         * "limit_visiblity", for Gson to fill them.
         */
        public static class AllowBean implements Serializable {

            private boolean material_upload;
            private boolean attendance_take;
            private boolean money;
            private boolean tests_create;
            private boolean announcement_create;
            private boolean liveclass_create;
            private boolean store_manage;
            private boolean enquiry_management;
            private boolean user_management;
            private boolean batches_edit_create;
            private boolean attendance_retake;
            private boolean biometric_mode;
            /**
             * Read on its own: nothing in this class links admin to the other flags, so admin
             * being true does not make any other getter return true.
             */
            private boolean admin;
            private boolean limit_visiblity;

            public boolean isMaterial_upload() {
                return material_upload;
            }

            public boolean isAttendance_take() {
                return attendance_take;
            }

            public boolean isMoney() {
                return money;
            }

            public boolean isTests_create() {
                return tests_create;
            }

            public boolean isAnnouncement_create() {
                return announcement_create;
            }

            public boolean isLiveclass_create() {
                return liveclass_create;
            }

            public boolean isStore_manage() {
                return store_manage;
            }

            public boolean isEnquiry_management() {
                return enquiry_management;
            }

            public boolean isUser_management() {
                return user_management;
            }

            public boolean isBatches_edit_create() {
                return batches_edit_create;
            }

            public boolean isAttendance_retake() {
                return attendance_retake;
            }

            public boolean isBiometric_mode() {
                return biometric_mode;
            }

            public boolean isAdmin() {
                return admin;
            }

            public boolean isLimit_visiblity() {
                return limit_visiblity;
            }

            public void setMaterial_upload(boolean material_upload) {
                this.material_upload = material_upload;
            }

            public void setAttendance_take(boolean attendance_take) {
                this.attendance_take = attendance_take;
            }

            public void setMoney(boolean money) {
                this.money = money;
            }

            public void setTests_create(boolean tests_create) {
                this.tests_create = tests_create;
            }

            public void setAnnouncement_create(boolean announcement_create) {
                this.announcement_create = announcement_create;
            }

            public void setLiveclass_create(boolean liveclass_create) {
                this.liveclass_create = liveclass_create;
            }

            public void setStore_manage(boolean store_manage) {
                this.store_manage = store_manage;
            }

            public void setEnquiry_management(boolean enquiry_management) {
                this.enquiry_management = enquiry_management;
            }

            public void setUser_management(boolean user_management) {
                this.user_management = user_management;
            }

            public void setBatches_edit_create(boolean batches_edit_create) {
                this.batches_edit_create = batches_edit_create;
            }

            public void setAttendance_retake(boolean attendance_retake) {
                this.attendance_retake = attendance_retake;
            }

            public void setBiometric_mode(boolean biometric_mode) {
                this.biometric_mode = biometric_mode;
            }

            public void setAdmin(boolean admin) {
                this.admin = admin;
            }

            public void setLimit_visiblity(boolean limit_visiblity) {
                this.limit_visiblity = limit_visiblity;
            }
        }
        public static class EducationalInfoBean implements Serializable {
            @SerializedName("school_name")
            @Expose
            private String school_name;

            /**
             * Parsed as a float, so a JSON number such as 87.5 keeps its fraction, while a missing
             * key leaves 0.0f, the same as a real score of zero.
             */
            @SerializedName("marks_10")
            @Expose
            private float marks_10;

            @SerializedName("college_stream")
            @Expose
            private String college_stream;

            @SerializedName("college_name")
            @Expose
            private String college_name;

            /**
             * Handled the same way as marks_10: a float that reads as 0.0f when its key is absent.
             */
            @SerializedName("marks_12")
            @Expose
            private float marks_12;

            public String getSchool_name() {
                return school_name;
            }

            public float getMarks_10() {
                return marks_10;
            }

            public String getCollege_stream() {
                return college_stream;
            }

            public String getCollege_name() {
                return college_name;
            }

            public float getMarks_12() {
                return marks_12;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public void setMarks_10(float marks_10) {
                this.marks_10 = marks_10;
            }

            public void setCollege_stream(String college_stream) {
                this.college_stream = college_stream;
            }

            public void setCollege_name(String college_name) {
                this.college_name = college_name;
            }

            /**
             * Stores the value as given, with no range check.
             */
            public void setMarks_12(float marks_12) {
                this.marks_12 = marks_12;
            }
        }
    }
}
