/*
 * Holds the response to starting a chat: code, status and a conversation. The conversation has its
 * own _id and a nested teacher with an _id and a name. Both ids are kept as strings, and nested
 * objects are null when the response leaves them out.
 */
package com.lorlavio.example.student.dao;

public class StartNewChatStudentData {
    private int code;
    private String status;
    private ConversationBean conversation;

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

    public ConversationBean getConversation() {
        return conversation;
    }

    public void setConversation(ConversationBean conversation) {
        this.conversation = conversation;
    }

    /**
     * The conversation _id is separate from teacher_id._id, so the two must not be swapped when
     * addressing the chat or the teacher.
     */
    public static class ConversationBean {
        private String _id;
        private TeacherIdBean teacher_id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public TeacherIdBean getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(TeacherIdBean teacher_id) {
            this.teacher_id = teacher_id;
        }

        /**
         * Despite the field name teacher_id, this is an object holding both the teacher's id and
         * name.
         */
        public static class TeacherIdBean {
            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
