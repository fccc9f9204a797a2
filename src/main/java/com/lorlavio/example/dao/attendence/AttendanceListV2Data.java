/*
 * Models an attendance list reply as nested static classes. The top level holds a code, a status,
 * an overall percentage and a list of AttendanceBean records. Each record names its batch and
 * date, and holds the user who took it (TakenByBean, with permission flags, stream credentials and
 * device settings). It also holds a list of StudentsBean entries marking each student present or
 * not. No field carries @SerializedName, so a reflective JSON reader such as Gson binds keys to
 * these field names exactly as spelled, underscores included; renaming a field would stop its key
 * from binding. Every class holds plain data, with getters and setters and no logic between them.
 */
package com.lorlavio.example.dao.attendence;

import java.io.Serializable;
import java.util.List;

/**
 * The outer wrapper does not implement Serializable, while every class nested in it does.
 */
public class AttendanceListV2Data {

    /**
     * Primitive, so it reads as 0 when the code key is absent, unlike the boxed code in
     * FingerPrintBatchesResponse, which reads as null.
     */
    private int code;
    /**
     * A float keeps about seven significant digits, so a value such as 83.33333 survives reading,
     * but longer decimals from the server are rounded.
     */
    private float percentage;
    private String status;
    /**
     * One AttendanceBean per attendance record; null when the key is absent, so check it before
     * iterating.
     */
    private List<AttendanceBean> attendance;

    /**
     * Returns the stored list itself, so adding or removing through it changes this object.
     */
    public List<AttendanceBean> getAttendance() {
        return attendance;
    }

    public int getCode() {
        return code;
    }

    public float getPercentage() {
        return percentage;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the given list as is, without a copy, so later changes the caller makes to it show
     * through getAttendance.
     */
    public void setAttendance(List<AttendanceBean> attendance) {
        this.attendance = attendance;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Static, so an instance holds no reference to an AttendanceListV2Data; it can be built, read
     * or serialized on its own, provided the lists it holds are serializable.
     */
    public static class AttendanceBean implements Serializable {

        /**
         * Numeric status for this record, separate from the String status on the outer class; it
         * reads as 0 when the key is absent.
         */
        private int status;
        private String _id;
        private String batch_id;
        private String institute_id;
        /**
         * date, taken_at and created_at are kept as raw strings; nothing here parses them, so any
         * formatting or date comparison falls to the caller.
         */
        private String date;
        /**
         * Per-record percentage, distinct from the outer percentage; both are floats that read as
         * 0 when absent.
         */
        private float percentage;
        private TakenByBean taken_by;
        private String taken_at;
        private String created_at;
        /**
         * __v keeps the key name as it stands so a name-based reader can fill it; its accessors
         * follow as get__v and set__v.
         */
        private int __v;
        /**
         * Null when the record has no students key; an empty JSON array gives an empty list
         * instead.
         */
        private List<StudentsBean> students;

        public String getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDate() {
            return date;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public float getPercentage() {
            return percentage;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the live list, so edits made through it are seen by every holder of this record.
         */
        public List<StudentsBean> getStudents() {
            return students;
        }

        public String getTaken_at() {
            return taken_at;
        }

        /**
         * Null when the record has no taken_by object, so a chain such as getTaken_by().getName()
         * throws NullPointerException on such a reply.
         */
        public TakenByBean getTaken_by() {
            return taken_by;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setPercentage(float percentage) {
            this.percentage = percentage;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudents(List<StudentsBean> students) {
            this.students = students;
        }

        public void setTaken_at(String taken_at) {
            this.taken_at = taken_at;
        }

        public void setTaken_by(TakenByBean taken_by) {
            this.taken_by = taken_by;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Holds the user record found under taken_by as a nested object, with its own permission
         * flags, stream settings and device settings, each in a further static class.
         */
        public static class TakenByBean implements Serializable{

            /**
             * Numeric status and __v read as 0 when absent, while every object and string field
             * reads as null.
             */
            private int status;
            private AllowBean allow;
            private StreamBean stream;
            private DeviceSettingsBean device_settings;
            private String _id;
            private String name;
            /**
             * pin, email and phone_number are plain strings with no format check; whatever the
             * reply holds is stored as is.
             */
            private String pin;
            private String phone_number;
            private String device_token_fcm;
            private String created_at;
            private String profileimage;
            private int __v;
            /**
             * Permission names as plain strings. AllowBean below carries permissions as named
             * booleans; the two are separate fields, and nothing here keeps them in step.
             */
            private List<String> permissions;
            private String institute_id;
            private String email;

            /**
             * allow, stream and device_settings stay null when absent, so a call such as
             * getAllow().isAdmin() throws NullPointerException on such a reply.
             */
            public AllowBean getAllow() {
                return allow;
            }

            public String getCreated_at() {
                return created_at;
            }

            public DeviceSettingsBean getDevice_settings() {
                return device_settings;
            }

            public String getDevice_token_fcm() {
                return device_token_fcm;
            }

            public String getEmail() {
                return email;
            }

            public String getInstitute_id() {
                return institute_id;
            }

            public String getName() {
                return name;
            }

            public List<String> getPermissions() {
                return permissions;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getPin() {
                return pin;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public int getStatus() {
                return status;
            }

            public StreamBean getStream() {
                return stream;
            }

            public int get__v() {
                return __v;
            }

            public String get_id() {
                return _id;
            }

            public void setAllow(AllowBean allow) {
                this.allow = allow;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDevice_settings(DeviceSettingsBean device_settings) {
                this.device_settings = device_settings;
            }

            public void setDevice_token_fcm(String device_token_fcm) {
                this.device_token_fcm = device_token_fcm;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPermissions(List<String> permissions) {
                this.permissions = permissions;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }

            public void setPin(String pin) {
                this.pin = pin;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStream(StreamBean stream) {
                this.stream = stream;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Each of the fourteen flags is false when its key is missing inside the allow object.
             * If the allow object itself is missing, getAllow returns null instead and none of
             * these getters can be reached.
             */
            public static class AllowBean implements Serializable{

                private boolean money;
                private boolean user_management;
                private boolean liveclass_create;
                private boolean tests_create;
                private boolean material_upload;
                private boolean store_manage;
                private boolean enquiry_management;
                private boolean admin;
                /**
                 * limit_visiblity is spelled as it stands so it matches the JSON key by name;
                 * changing the spelling here would stop that key from binding.
                 */
                private boolean limit_visiblity;
                private boolean batches_edit_create;
                private boolean biometric_mode;
                private boolean attendance_take;
                private boolean attendance_retake;
                private boolean announcement_create;

                /**
                 * Getters use the is-prefix for primitive booleans, so bean-style tools see
                 * properties named exactly after the fields, such as admin or attendance_take.
                 */
                public boolean isAdmin() {
                    return admin;
                }

                public boolean isAnnouncement_create() {
                    return announcement_create;
                }

                public boolean isAttendance_retake() {
                    return attendance_retake;
                }

                public boolean isAttendance_take() {
                    return attendance_take;
                }

                public boolean isBatches_edit_create() {
                    return batches_edit_create;
                }

                public boolean isBiometric_mode() {
                    return biometric_mode;
                }

                public boolean isEnquiry_management() {
                    return enquiry_management;
                }

                public boolean isLimit_visiblity() {
                    return limit_visiblity;
                }

                public boolean isLiveclass_create() {
                    return liveclass_create;
                }

                public boolean isMaterial_upload() {
                    return material_upload;
                }

                public boolean isMoney() {
                    return money;
                }

                public boolean isStore_manage() {
                    return store_manage;
                }

                public boolean isTests_create() {
                    return tests_create;
                }

                public boolean isUser_management() {
                    return user_management;
                }

                public void setAdmin(boolean admin) {
                    this.admin = admin;
                }

                public void setAnnouncement_create(boolean announcement_create) {
                    this.announcement_create = announcement_create;
                }

                public void setAttendance_retake(boolean attendance_retake) {
                    this.attendance_retake = attendance_retake;
                }

                public void setAttendance_take(boolean attendance_take) {
                    this.attendance_take = attendance_take;
                }

                public void setBatches_edit_create(boolean batches_edit_create) {
                    this.batches_edit_create = batches_edit_create;
                }

                public void setBiometric_mode(boolean biometric_mode) {
                    this.biometric_mode = biometric_mode;
                }

                public void setEnquiry_management(boolean enquiry_management) {
                    this.enquiry_management = enquiry_management;
                }

                public void setLimit_visiblity(boolean limit_visiblity) {
                    this.limit_visiblity = limit_visiblity;
                }

                public void setLiveclass_create(boolean liveclass_create) {
                    this.liveclass_create = liveclass_create;
                }

                public void setMaterial_upload(boolean material_upload) {
                    this.material_upload = material_upload;
                }

                public void setMoney(boolean money) {
                    this.money = money;
                }

                public void setStore_manage(boolean store_manage) {
                    this.store_manage = store_manage;
                }

                public void setTests_create(boolean tests_create) {
                    this.tests_create = tests_create;
                }

                public void setUser_management(boolean user_management) {
                    this.user_management = user_management;
                }
            }

            /**
             * Groups a stream key and url with a nested gauth token record; each is null when its
             * key is absent.
             */
            public static class StreamBean implements Serializable{

                private GauthBean gauth;
                private String key;
                private String url;

                /**
                 * Null when the stream has no gauth object, so read the token fields through it
                 * only after a null check.
                 */
                public GauthBean getGauth() {
                    return gauth;
                }

                public String getKey() {
                    return key;
                }

                public String getUrl() {
                    return url;
                }

                public void setGauth(GauthBean gauth) {
                    this.gauth = gauth;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                /**
                 * Plain holder for token strings and an expiry value; nothing in this class checks
                 * or refreshes the tokens against expiry_date.
                 */
                public static class GauthBean implements Serializable{

                    private String access_token;
                    private String scope;
                    private String token_type;
                    private String refresh_token;
                    /**
                     * A long, so values above 2,147,483,647, the int maximum, are stored without
                     * overflow; it reads as 0 when the key is absent.
                     */
                    private long expiry_date;

                    public String getAccess_token() {
                        return access_token;
                    }

                    public long getExpiry_date() {
                        return expiry_date;
                    }

                    public String getRefresh_token() {
                        return refresh_token;
                    }

                    public String getScope() {
                        return scope;
                    }

                    public String getToken_type() {
                        return token_type;
                    }

                    public void setAccess_token(String access_token) {
                        this.access_token = access_token;
                    }

                    public void setExpiry_date(long expiry_date) {
                        this.expiry_date = expiry_date;
                    }

                    public void setRefresh_token(String refresh_token) {
                        this.refresh_token = refresh_token;
                    }

                    public void setScope(String scope) {
                        this.scope = scope;
                    }

                    public void setToken_type(String token_type) {
                        this.token_type = token_type;
                    }
                }
            }

            /**
             * Three device flags, each false when absent. The same shape appears again as
             * DeviceSettingsBeanX under each student, but the two are separate classes, and
             * neither can be assigned to the other.
             */
            public static class DeviceSettingsBean implements Serializable{

                private boolean enable_diagnostics;
                private boolean enable_vibration;
                private boolean enable_suggested_notifications;

                public boolean isEnable_diagnostics() {
                    return enable_diagnostics;
                }

                public boolean isEnable_suggested_notifications() {
                    return enable_suggested_notifications;
                }

                public boolean isEnable_vibration() {
                    return enable_vibration;
                }

                public void setEnable_diagnostics(boolean enable_diagnostics) {
                    this.enable_diagnostics = enable_diagnostics;
                }

                public void setEnable_suggested_notifications(boolean enable_suggested_notifications) {
                    this.enable_suggested_notifications = enable_suggested_notifications;
                }

                public void setEnable_vibration(boolean enable_vibration) {
                    this.enable_vibration = enable_vibration;
                }
            }
        }

        /**
         * One entry per student in the record; present reads as false when the key is absent, so a
         * missing flag cannot be told apart from an explicit false.
         */
        public static class StudentsBean implements Serializable{

            /**
             * id holds the nested student record as an object, while _id is a separate string, so
             * getId and get_id return different things.
             */
            private IdBean id;
            private boolean present;
            private String _id;

            /**
             * Null when the entry has no id object, so getId().getName() needs a null check first.
             */
            public IdBean getId() {
                return id;
            }

            public String get_id() {
                return _id;
            }

            public boolean isPresent() {
                return present;
            }

            public void setId(IdBean id) {
                this.id = id;
            }

            public void setPresent(boolean present) {
                this.present = present;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Student record nested under id, with the same string fields as TakenByBean but
             * without its allow, stream, permissions and email fields.
             */
            public static class IdBean implements Serializable{

                private DeviceSettingsBeanX device_settings;
                private String _id;
                private String name;
                private String pin;
                private String phone_number;
                private String device_token_fcm;
                private String created_at;
                private String profileimage;
                private int __v;
                private String institute_id;
                private int status;

                public String getCreated_at() {
                    return created_at;
                }

                public DeviceSettingsBeanX getDevice_settings() {
                    return device_settings;
                }

                public String getDevice_token_fcm() {
                    return device_token_fcm;
                }

                public String getInstitute_id() {
                    return institute_id;
                }

                public String getName() {
                    return name;
                }

                public String getPhone_number() {
                    return phone_number;
                }

                public String getPin() {
                    return pin;
                }

                public String getProfileimage() {
                    return profileimage;
                }

                /**
                 * Reads as 0 when absent, as does __v.
                 */
                public int getStatus() {
                    return status;
                }

                public int get__v() {
                    return __v;
                }

                public String get_id() {
                    return _id;
                }

                public void setCreated_at(String created_at) {
                    this.created_at = created_at;
                }

                public void setDevice_settings(DeviceSettingsBeanX device_settings) {
                    this.device_settings = device_settings;
                }

                public void setDevice_token_fcm(String device_token_fcm) {
                    this.device_token_fcm = device_token_fcm;
                }

                public void setInstitute_id(String institute_id) {
                    this.institute_id = institute_id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setPhone_number(String phone_number) {
                    this.phone_number = phone_number;
                }

                public void setPin(String pin) {
                    this.pin = pin;
                }

                public void setProfileimage(String profileimage) {
                    this.profileimage = profileimage;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void set__v(int __v) {
                    this.__v = __v;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                /**
                 * Same three flags and defaults as DeviceSettingsBean, but a different type, so
                 * code handling both must read each through its own class.
                 */
                public static class DeviceSettingsBeanX implements Serializable{

                    private boolean enable_diagnostics;
                    private boolean enable_vibration;
                    private boolean enable_suggested_notifications;

                    public boolean isEnable_diagnostics() {
                        return enable_diagnostics;
                    }

                    public boolean isEnable_suggested_notifications() {
                        return enable_suggested_notifications;
                    }

                    public boolean isEnable_vibration() {
                        return enable_vibration;
                    }

                    public void setEnable_diagnostics(boolean enable_diagnostics) {
                        this.enable_diagnostics = enable_diagnostics;
                    }

                    public void setEnable_suggested_notifications(boolean enable_suggested_notifications) {
                        this.enable_suggested_notifications = enable_suggested_notifications;
                    }

                    public void setEnable_vibration(boolean enable_vibration) {
                        this.enable_vibration = enable_vibration;
                    }
                }
            }
        }
    }
}
