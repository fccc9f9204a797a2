/*
 * Holds a code and status with a list of messages. Each message is tied to a liveclass id and
 * carries text, an optional integer type, a link, a from string, a creation time, a __v value and
 * a nested student record. That nested StudentIdBean adds institute_id, so it has one more field
 * than the same-named beans in MaterialReportData and TestResultData.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class QuestionMessageData {

    private int code;
    private String status;
    private List<MessagesBean> messages;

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

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    /**
     * Not Serializable, unlike the enquiry and material beans in this package.
     */
    public static class MessagesBean {

        private String _id;
        private String liveclass_id;
        private String message;
        /**
         * A boxed Integer, unlike the int fields elsewhere, so it stays null when unset. Assigning
         * getType() to an int, or comparing it with an int, unboxes it and throws
         * NullPointerException for such a message.
         */
        private Integer type;
        private String link;
        /**
         * A free-form string, and this class does not restrict which values it can take.
         */
        private String from;
        private String created_at;
        /**
         * A plain int that is held and returned as given. Nothing here increments or checks it.
         */
        private int __v;
        /**
         * A nested object despite the _id suffix. It stays null if not set, so
         * getStudent_id().getName() needs a null check first.
         */
        private StudentIdBean student_id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getLiveclass_id() {
            return liveclass_id;
        }

        public void setLiveclass_id(String liveclass_id) {
            this.liveclass_id = liveclass_id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int get__v() {
            return __v;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public static class StudentIdBean {

            private String _id;
            private String institute_id;
            private String name;
            private String profileimage;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getInstitute_id() {
                return institute_id;
            }

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }
        }
    }
}
