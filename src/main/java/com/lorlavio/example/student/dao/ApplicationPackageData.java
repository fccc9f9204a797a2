/*
 * Holds an application package response as plain fields with getters and setters. It carries a
 * settings wrapper with an id and six boolean protection flags, plus a list of entries that each
 * have a pid and a message. Nested static classes mirror the nested structure, and field names
 * keep their snake-case form.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

public class ApplicationPackageData {
    /**
     * Null until set; callers reading flags through getSettings().getSettings() need both levels
     * present.
     */
    private SettingsBeanX settings;
    /**
     * Null until set; no list is created by default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public SettingsBeanX getSettings() {
        return settings;
    }

    /**
     * Stores the given list reference as it is, and a null list is accepted.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSettings(SettingsBeanX settings) {
        this.settings = settings;
    }

    /**
     * Wraps the flag set together with its own _id.
     */
    public static class SettingsBeanX {
        private String _id;
        private SettingsBean settings;

        public SettingsBean getSettings() {
            return settings;
        }

        public String get_id() {
            return _id;
        }

        public void setSettings(SettingsBean settings) {
            this.settings = settings;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Each flag is a primitive boolean, so any flag that is never set reads as false.
         */
        public static class SettingsBean {
            private boolean single_device_permission;
            private boolean student_single_device;
            private boolean emulator_protection;
            private boolean test_minimise_protection;
            private boolean screenshot_protection;
            private boolean dev_mode_protection;

            /**
             * Getters use the is prefix for these boolean fields and keep the underscore names as
             * they are.
             */
            public boolean isDev_mode_protection() {
                return dev_mode_protection;
            }

            public boolean isEmulator_protection() {
                return emulator_protection;
            }

            public boolean isScreenshot_protection() {
                return screenshot_protection;
            }

            public boolean isSingle_device_permission() {
                return single_device_permission;
            }

            public boolean isStudent_single_device() {
                return student_single_device;
            }

            public boolean isTest_minimise_protection() {
                return test_minimise_protection;
            }

            public void setDev_mode_protection(boolean dev_mode_protection) {
                this.dev_mode_protection = dev_mode_protection;
            }

            public void setEmulator_protection(boolean emulator_protection) {
                this.emulator_protection = emulator_protection;
            }

            public void setScreenshot_protection(boolean screenshot_protection) {
                this.screenshot_protection = screenshot_protection;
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
        }
    }

    /**
     * One entry in the data list, pairing a pid with a message; both stay null unless set.
     */
    public static class DataBean {
        private String pid;
        private String message;

        public String getMessage() {
            return message;
        }

        public String getPid() {
            return pid;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
