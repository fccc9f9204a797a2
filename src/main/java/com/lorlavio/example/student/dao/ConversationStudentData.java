/*
 * Carries an int code, a long ts and a list of ConversationsBean. Each conversation holds a group
 * flag, a status, several string keys, a nested LastMessageBean and TeacherIdBean, plus a select
 * flag and a timestamp. Accessors read or store fields directly with no validation or copying, so
 * lists and nested objects are shared by reference with whoever set them. Unset fields keep Java
 * defaults (0, false, null).
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/**
 * Top level; conversations starts null, and getConversations returns the stored list itself, so
 * edits through it change this object.
 */
public class ConversationStudentData {

    private int code;
    /**
     * A long, so values beyond the int range are kept without wrapping.
     */
    private long ts;
    private List<ConversationsBean> conversations;

    public int getCode() {
        return code;
    }

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    public long getTs() {
        return ts;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's reference; null is accepted and simply clears the list.
     */
    public void setConversations(List<ConversationsBean> conversations) {
        this.conversations = conversations;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * One conversation; teacher_id holds a TeacherIdBean object while student_id is a plain
     * String, so the two are read differently.
     */
    public static class ConversationsBean {

        private boolean group;
        private int status;
        private String institute_id;
        /**
         * Starts null until set, so getLast_message().getMessage() on a fresh bean throws
         * NullPointerException.
         */
        private LastMessageBean last_message;
        private TeacherIdBean teacher_id;
        private String student_id;
        /**
         * Kept as raw text; nothing here parses it or compares it with timestamp.
         */
        private String created_at;
        private String group_name;
        private String _id;
        private int __v;
        /**
         * A standalone flag not tied to any other field; isSelect and setSelect expose it as a
         * bean property named select.
         */
        private boolean select;
        /**
         * Public as well as wrapped by getTimestamp and setTimestamp, so code may write it
         * directly; both paths touch the same field, which stays 0 until written.
         */
        public long timestamp;

        public boolean isGroup() {
            return group;
        }

        public boolean isSelect() {
            return select;
        }

        public int getStatus() {
            return status;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String get_id() {
            return _id;
        }

        public int get__v() {
            return __v;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Plain assignment; no check against created_at or any other field.
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setLast_message(LastMessageBean last_message) {
            this.last_message = last_message;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        /**
         * Snapshot of one message; conversation_id is a free string, and nothing checks that it
         * matches the enclosing conversation's _id.
         */
        public static class LastMessageBean {

            private String conversation_id;
            private String message;
            private String from;
            private String created_at;
            /**
             * Defaults to false, so a freshly created message reads as unread until setRead(true)
             * is called.
             */
            private boolean read;
            private String _id;
            private int __v;

            public String getConversation_id() {
                return conversation_id;
            }

            public String getMessage() {
                return message;
            }

            public String getFrom() {
                return from;
            }

            public String getCreated_at() {
                return created_at;
            }

            public boolean isRead() {
                return read;
            }

            public String get_id() {
                return _id;
            }

            public int get__v() {
                return __v;
            }

            public void setConversation_id(String conversation_id) {
                this.conversation_id = conversation_id;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setRead(boolean read) {
                this.read = read;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }
        }

        /**
         * Same three strings as TeachersBean in ClassStudentsData but a separate type, so values
         * must be copied field by field to move between them.
         */
        public static class TeacherIdBean {

            private String profileimage;
            private String name;
            private String _id;

            public String getProfileimage() {
                return profileimage;
            }

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
