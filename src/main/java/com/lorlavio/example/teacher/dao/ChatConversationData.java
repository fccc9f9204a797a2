/*
 * Holds a list of conversation records and an integer code. Each record nests a student summary
 * and its latest message. Every class here is a mutable holder: setters store values as given and
 * getters return the same references, so nothing is validated, copied or derived. The nested types
 * are static, so a ConversationsBean, StudentIdBean or LastMessageBean can be built on its own and
 * then attached to its parent with a setter. Fields keep their defaults of 0, false or null until
 * set, so callers must null-check the list and the nested objects.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class ChatConversationData {

    private int code;
    /**
     * getConversations returns this same list object, so changes a caller makes to it show through
     * this holder and the reverse. It is null, not an empty list, until setConversations runs.
     */
    private List<ConversationsBean> conversations;

    public int getCode() {
        return code;
    }

    public List<ConversationsBean> getConversations() {
        return conversations;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConversations(List<ConversationsBean> conversations) {
        this.conversations = conversations;
    }

    /**
     * The nested objects student_id and last_message stay null until their setters run. Code that
     * reads a name or a message through them must check for null first.
     */
    public static class ConversationsBean {

        private String _id;
        private StudentIdBean student_id;
        private String teacher_id;
        private String institute_id;
        private String created_at;
        private boolean group;
        private String group_name;
        private int status;
        private int __v;
        private LastMessageBean last_message;
        /**
         * No code in the class sets this to true, so it reads false on every new instance until
         * setSelect is called.
         */
        private boolean select;
        /**
         * This field is public, unlike the rest, so it can be changed directly or through
         * setTimestamp and getTimestamp; both routes touch this one field. Nothing here ties it to
         * created_at, which stays an unparsed string.
         */
        public long timestamp;

        public String getCreated_at() {
            return created_at;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public LastMessageBean getLast_message() {
            return last_message;
        }

        public int getStatus() {
            return status;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isGroup() {
            return group;
        }

        public boolean isSelect() {
            return select;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setLast_message(LastMessageBean last_message) {
            this.last_message = last_message;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * This is a different class from ChatTeacherData.ConversationBean.StudentIdBean, even
         * though both have the same three fields. An instance of one cannot be used where the
         * other is expected, so moving data between them means copying each field.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String profileimage;

            public String getName() {
                return name;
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

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * created_at is kept as a raw String and is never parsed here. read is a primitive that
         * defaults to false, so a message whose read flag was never set reads as unread.
         */
        public static class LastMessageBean {

            private String _id;
            private String conversation_id;
            private String from;
            private String message;
            private String created_at;
            private int __v;
            private boolean read;

            public String getConversation_id() {
                return conversation_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getFrom() {
                return from;
            }

            public String getMessage() {
                return message;
            }

            public int get__v() {
                return __v;
            }

            public String get_id() {
                return _id;
            }

            public boolean isRead() {
                return read;
            }

            public void setConversation_id(String conversation_id) {
                this.conversation_id = conversation_id;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setRead(boolean read) {
                this.read = read;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
