/*
 * Holds a result with an int code, a text status, two notification lists of unspecified element
 * type and a typed actions list. Each ActionsBean links a batch and a student through nested
 * BatchIdBean and StudentIdBean objects, and it has a checked flag that setChecked changes. All
 * classes are plain mutable Serializable beans that neither check nor copy their input.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing the fields of this class or of its nested classes
 * changes the derived value and breaks reading of earlier serialized forms.
 */
public class NotificationActionData implements Serializable{

    private int code;
    private String status;
    /**
     * Declared as List<?>, so elements come back only as Object, and nothing but null can be added
     * through this reference. Callers must cast each element to whatever type the list really
     * holds.
     */
    private List<?> new_notifications;
    private List<?> old_notifications;
    private List<ActionsBean> actions;

    /**
     * Returns the held list itself, not a copy, so edits made by the caller change this object's
     * list.
     */
    public List<ActionsBean> getActions() {
        return actions;
    }

    public int getCode() {
        return code;
    }

    public List<?> getNew_notifications() {
        return new_notifications;
    }

    public List<?> getOld_notifications() {
        return old_notifications;
    }

    public String getStatus() {
        return status;
    }

    public void setActions(List<ActionsBean> actions) {
        this.actions = actions;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setNew_notifications(List<?> new_notifications) {
        this.new_notifications = new_notifications;
    }

    public void setOld_notifications(List<?> old_notifications) {
        this.old_notifications = old_notifications;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class ActionsBean implements Serializable{

        private BatchIdBean batch_id;
        private StudentIdBean student_id;
        /**
         * An int here, while the outer status is a String. The two fields share a name but not a
         * type.
         */
        private int status;
        private int type;
        private String created_at;
        private String institute_id;
        private int __v;
        private String _id;
        /**
         * The accessors are isChecked and setChecked, so bean tools see a property named checked,
         * while the field itself is named isChecked. Code that binds by field name and code that
         * binds by accessor therefore use different names.
         */
        private boolean isChecked;

        public BatchIdBean getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public int getStatus() {
            return status;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public int getType() {
            return type;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setBatch_id(BatchIdBean batch_id) {
            this.batch_id = batch_id;
        }

        /**
         * Assigns without this. because the parameter name checked differs from the field name
         * isChecked.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Carries only _id and name. No other batch details come with an action.
         */
        public static class BatchIdBean implements Serializable{

            private String _id;
            private String name;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Adds phone_number and profileimage to _id and name. All four are raw strings with no
         * format check.
         */
        public static class StudentIdBean implements Serializable{

            private String _id;
            private String name;
            private String phone_number;
            private String profileimage;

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
        }
    }
}
