/*
 * Holds a chat response: a status string, an integer code, the conversation record and the list of
 * chat messages in it. The conversation names its institute and student by id strings but embeds
 * its teacher as an object with a name and profile image. It can also be marked as a group with a
 * group name. Each message records the conversation id, a from string, a read flag and two sender
 * objects, from_id_s and from_id_t, which share the same three fields. Only those two sender
 * classes implement Serializable.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

public class ChatStudentData {
    private String status;
    /**
     * Null until set; callers iterating it need to handle both null and an empty list.
     */
    private List<ChatsBean> chats;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int code;
    private ConversationBean conversation;

    public List<ChatsBean> getChats() {
        return chats;
    }

    public int getCode() {
        return code;
    }

    public ConversationBean getConversation() {
        return conversation;
    }

    public String getStatus() {
        return status;
    }

    public void setChats(List<ChatsBean> chats) {
        this.chats = chats;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConversation(ConversationBean conversation) {
        this.conversation = conversation;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Describes the conversation that the chats belong to.
     */
    public static class ConversationBean {
        private String _id;
        private String institute_id;
        private String student_id;
        /**
         * Unlike institute_id and student_id, the teacher is a nested object, so getTeacher_id
         * returns a TeacherIdBean rather than an id string.
         */
        private TeacherIdBean teacher_id;
        private int __v;
        private int status;
        /**
         * created_at stays a string; no parsing is done here.
         */
        private String created_at;
        /**
         * A primitive boolean that reads false unless set; group_name is a separate string, and
         * nothing here ties it to this flag.
         */
        private boolean group;
        private String group_name;

        public String getCreated_at() {
            return created_at;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public int getStatus() {
            return status;
        }

        public String getStudent_id() {
            return student_id;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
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

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Teacher details embedded in the conversation: an _id, a name and a profile image string.
         */
        public static class TeacherIdBean {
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
    }

    /**
     * One chat message, where the sender appears as the from string and possibly also as one of
     * two sender objects.
     */
    public static class ChatsBean {
        private String _id;
        private String conversation_id;
        private String from;
        private String message;
        /**
         * A primitive, so a message reads as unread unless set to true.
         */
        private boolean read;
        private int __v;
        /**
         * Either sender field may be null, so readers should check each one before using its name
         * or image.
         */
        private FromIdSBean from_id_s;
        private FromIdTBean from_id_t;
        /**
         * Two separate time fields, created_at and date, both plain strings with no link between
         * them in this class.
         */
        private String created_at;
        private String date;

        public String getConversation_id() {
            return conversation_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDate() {
            return date;
        }

        public String getFrom() {
            return from;
        }

        public FromIdSBean getFrom_id_s() {
            return from_id_s;
        }

        public FromIdTBean getFrom_id_t() {
            return from_id_t;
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

        public void setDate(String date) {
            this.date = date;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setFrom_id_s(FromIdSBean from_id_s) {
            this.from_id_s = from_id_s;
        }

        public void setFrom_id_t(FromIdTBean from_id_t) {
            this.from_id_t = from_id_t;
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

        /**
         * Implements Serializable, so it can go into an Intent extra or a Bundle on its own; the
         * enclosing ChatsBean does not implement it.
         */
        public static class FromIdTBean implements Serializable {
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
         * Has the same three fields as FromIdTBean but is a separate type, so one cannot be
         * assigned to the other's field; it is also Serializable.
         */
        public static class FromIdSBean implements Serializable {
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

            /**
             * Setters accept any value, including null, with no checks.
             */
            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
