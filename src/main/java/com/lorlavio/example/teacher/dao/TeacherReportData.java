/*
 * Holds one teacher's profile, including an object of thirteen boolean flags, and a data block
 * that lists report entries. Each report entry carries a batch id and name, a teacher name and
 * profile, the classes attended as text, an attendance switch and a list of dated attendance
 * records. Each record nests its own object with an id, a timestamp and a presence flag. Like the
 * other holders, it only stores what setters give it and returns the stored references.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

public class TeacherReportData implements Serializable {

    private String status;
    /**
     * Reads 0 until set, so an unset code looks the same as an explicit 0.
     */
    private int code;
    private TeacherBean teacher;
    /**
     * Both teacher and data stay null until set, so chained reads such as getData().getReport()
     * need a null check.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeacher(TeacherBean teacher) {
        this.teacher = teacher;
    }

    /**
     * A separate type from TeacherBeanX further down, which holds only an id, a timestamp and a
     * presence flag.
     */
    public static class TeacherBean implements Serializable {

        private String phone_number;
        private String name;
        /**
         * Read through isEnrolled; it is false until set.
         */
        private boolean enrolled;
        private String profileimage;
        /**
         * Null until set, so any flag lookup must check allow before calling its getters.
         */
        private AllowBean allow;
        private String _id;

        public AllowBean getAllow() {
            return allow;
        }

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public String getProfileimage() {
            return profileimage;
        }

        public String get_id() {
            return _id;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public void setAllow(AllowBean allow) {
            this.allow = allow;
        }

        public void setEnrolled(boolean enrolled) {
            this.enrolled = enrolled;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * All thirteen flags start false, each is read through an is getter, and each is changed
         * only by its own setter. No flag implies another: after setAdmin(true), isMoney still
         * returns false.
         */
        public static class AllowBean implements Serializable {

            private boolean money;
            private boolean admin;
            private boolean batches_edit_create;
            private boolean attendance_take;
            private boolean attendance_retake;
            private boolean tests_create;
            private boolean liveclass_create;
            private boolean material_upload;
            private boolean announcement_create;
            private boolean enquiry_management;
            private boolean user_management;
            private boolean store_manage;
            /**
             * Read through isBiometric_mode, following the JavaBeans rule for boolean properties.
             */
            private boolean biometric_mode;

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
    }

    /**
     * Holds only the report list, which stays null until set.
     */
    public static class DataBean implements Serializable {
        private List<ReportBean> report;

        public List<ReportBean> getReport() {
            return report;
        }

        public void setReport(List<ReportBean> report) {
            this.report = report;
        }

        public static class ReportBean implements Serializable {

            /**
             * Stored as text, so a count such as "12" must be parsed, for example with
             * Integer.parseInt, before any arithmetic. Parsing text that is not a number throws
             * NumberFormatException.
             */
            private String classes_attended;
            private String batch_name;
            private String teacherName;
            /**
             * Read through isEnable_attendance; it is false until set.
             */
            private boolean enable_attendance;
            /**
             * Here batch_id is a plain string, unlike the object-valued batch_id inside
             * StudentReportData's BatchBean.
             */
            private String batch_id;
            private String teacherProfile;
            /**
             * Null until set, and separate from classes_attended; nothing derives that count from
             * this list.
             */
            private List<AttendanceBean> attendance;

            public List<AttendanceBean> getAttendance() {
                return attendance;
            }

            public String getBatch_id() {
                return batch_id;
            }

            public String getBatch_name() {
                return batch_name;
            }

            public String getClasses_attended() {
                return classes_attended;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherProfile() {
                return teacherProfile;
            }

            public boolean isEnable_attendance() {
                return enable_attendance;
            }

            public void setAttendance(List<AttendanceBean> attendance) {
                this.attendance = attendance;
            }

            public void setBatch_id(String batch_id) {
                this.batch_id = batch_id;
            }

            public void setBatch_name(String batch_name) {
                this.batch_name = batch_name;
            }

            public void setClasses_attended(String classes_attended) {
                this.classes_attended = classes_attended;
            }

            public void setEnable_attendance(boolean enable_attendance) {
                this.enable_attendance = enable_attendance;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setTeacherProfile(String teacherProfile) {
                this.teacherProfile = teacherProfile;
            }

            /**
             * Shares its simple name with the AttendanceBean in StudentReportData but holds a
             * teacher object and no _id, so code that uses both must name them by their outer
             * classes.
             */
            public static class AttendanceBean implements Serializable {

                private String date;
                private TeacherBeanX teacher;

                public String getDate() {
                    return date;
                }

                public TeacherBeanX getTeacher() {
                    return teacher;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public void setTeacher(TeacherBeanX teacher) {
                    this.teacher = teacher;
                }

                public static class TeacherBeanX implements Serializable {

                    private String id;
                    /**
                     * Kept as raw text with no parsing, so ordering records by this value compares
                     * characters.
                     */
                    private String timestamp;
                    /**
                     * The explicit false is the same as the default, so a record whose flag was
                     * never set reads as not present.
                     */
                    private boolean present = false;

                    public String getId() {
                        return id;
                    }

                    public String getTimestamp() {
                        return timestamp;
                    }

                    public boolean isPresent() {
                        return present;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setPresent(boolean present) {
                        this.present = present;
                    }

                    public void setTimestamp(String timestamp) {
                        this.timestamp = timestamp;
                    }
                }
            }
        }
    }
}
