/*
 * Holds an int code and a list of DoubtsBean records. Each record nests a StudentIdBean and a list
 * of UpdatesBean entries, which carry their own AttachmentsBean lists. Every class here implements
 * Serializable, so the whole tree can go through Java object serialization, provided the List
 * objects stored in it are serializable at runtime. Getters and setters store and return
 * references with no checks, and fields start at Java defaults until set.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding, removing
 * or renaming a field changes it, and copies serialized before such a change then fail to
 * deserialize.
 */
public class DoubtListData implements Serializable {

    private int code;
    /**
     * The list object placed here is serialized with its elements, so it must be a serializable
     * implementation; otherwise writing this object throws NotSerializableException.
     */
    private List<DoubtsBean> doubts;

    public int getCode() {
        return code;
    }

    public List<DoubtsBean> getDoubts() {
        return doubts;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDoubts(List<DoubtsBean> doubts) {
        this.doubts = doubts;
    }

    /**
     * One record; its batch_id is a plain String, unlike CourseOfferedData, where batch_id holds a
     * whole object.
     */
    public static class DoubtsBean implements Serializable{

        private int status;
        /**
         * closed and closed_at are set separately; nothing keeps them consistent, so closed can be
         * true while closed_at is null.
         */
        private boolean closed;
        private String _id;
        /**
         * Nested student object with its own _id, name and profileimage, rather than an identifier
         * string.
         */
        private StudentIdBean student_id;
        private String batch_id;
        private String institute_id;
        private String created_at;
        private String closed_at;
        private int __v;
        /**
         * Defaults to false and is only changed through setSelect; nothing else in this class
         * reads it.
         */
        private boolean select;
        /**
         * Null until set; holds UpdatesBean entries in whatever order the caller supplied, and no
         * sorting by timestamp happens here.
         */
        private List<UpdatesBean> updates;

        public String getBatch_id() {
            return batch_id;
        }

        public String getClosed_at() {
            return closed_at;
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

        public List<UpdatesBean> getUpdates() {
            return updates;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isClosed() {
            return closed;
        }

        public boolean isSelect() {
            return select;
        }

        public void setBatch_id(String batch_id) {
            this.batch_id = batch_id;
        }

        public void setClosed(boolean closed) {
            this.closed = closed;
        }

        public void setClosed_at(String closed_at) {
            this.closed_at = closed_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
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

        public void setUpdates(List<UpdatesBean> updates) {
            this.updates = updates;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public static class StudentIdBean implements Serializable{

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
         * One update entry; from, remarks and timestamp are free text with no format checks.
         */
        public static class UpdatesBean implements Serializable {

            private String _id;
            private String from;
            private String remarks;
            private String timestamp;
            /**
             * Null until set; each AttachmentsBean pairs an int type with a link string.
             */
            private List<AttachmentsBean> attachments;

            public List<AttachmentsBean> getAttachments() {
                return attachments;
            }

            public String getFrom() {
                return from;
            }

            public String getRemarks() {
                return remarks;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String get_id() {
                return _id;
            }

            public void setAttachments(List<AttachmentsBean> attachments) {
                this.attachments = attachments;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * type is an int with no fixed set of values enforced here, and link is stored as
             * given without any URL check.
             */
            public static class AttachmentsBean  implements Serializable {

                private String _id;
                private int type;
                private String link;

                public String getLink() {
                    return link;
                }

                public int getType() {
                    return type;
                }

                public String get_id() {
                    return _id;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }
    }
}
