/*
 * Holds one tests response as plain mutable beans. A top-level code, status and long ts wrap a
 * list of TestsBean, and each TestsBean nests its publish settings, question references, sections
 * and tags as further static classes. Every method only reads or writes one field, so no call
 * order is needed and nothing is checked. Until a setter runs, ints read as 0, booleans as false,
 * and objects and lists as null.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * The nested TestsBean, SectionsBean and QuestionsBean share simple names with classes nested in
 * TestListData but are separate types, so code that uses both must qualify them by outer class.
 */
public class TestAllData implements Serializable{

    private int code;
    private String status;
    /**
     * ts is a long, so values beyond the int range are kept whole; it reads as 0 when never set.
     */
    private long ts;
    /**
     * Null until setTests runs, so callers must check before iterating.
     */
    private List<TestsBean> tests;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public long getTs() {
        return ts;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object.
     */
    public List<TestsBean> getTests() {
        return tests;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setTests(List<TestsBean> tests) {
        this.tests = tests;
    }

    /**
     * One test entry. Setters store exactly what they receive, so for example setTotal_time(-5)
     * leaves total_time at -5 with no error.
     */
    public static class TestsBean {

        private int __v;
        private String _id;
        /**
         * batch_id is a plain String here, while TestListData.TestsBean holds a BatchIdBean object
         * under the same name, so values cannot be copied between the two classes without
         * conversion.
         */
        private String batch_id;
        /**
         * created_at is kept as a String; no date parsing happens here, so any text is stored as
         * given.
         */
        private String created_at;
        private String name;
        private int status;
        private int type;
        private int timing_type;
        /**
         * Null until set, so read attempts or the publish flags only after checking
         * getPublish_settings for null.
         */
        private PublishSettingsBean publish_settings;
        private int total_time;
        private String teacher_id;
        private String institute_id;
        private List<QuestionsBean> questions;
        private List<SectionsBean> sections;
        private List<TagsBean> tags;
        /**
         * Declared with a wildcard, so callers can read elements only as Object and cannot add
         * anything but null through this reference.
         */
        private List<?> un_q_ids;

        public String getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public PublishSettingsBean getPublish_settings() {
            return publish_settings;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public int getStatus() {
            return status;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public int getTiming_type() {
            return timing_type;
        }

        public int getTotal_time() {
            return total_time;
        }

        public int getType() {
            return type;
        }

        public List<?> getUn_q_ids() {
            return un_q_ids;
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

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPublish_settings(PublishSettingsBean publish_settings) {
            this.publish_settings = publish_settings;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setTiming_type(int timing_type) {
            this.timing_type = timing_type;
        }

        public void setTotal_time(int total_time) {
            this.total_time = total_time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUn_q_ids(List<?> un_q_ids) {
            this.un_q_ids = un_q_ids;
        }

        /**
         * The parameter is named v but is assigned straight into __v; the setter does nothing
         * else.
         */
        public void set__v(int v) {
            this.__v = v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Publish options for one test: two String time fields, a String type, an int attempts
         * count and two boolean flags, none of which are validated or related to each other here.
         */
        public static class PublishSettingsBean {

            private String unpublish_at;
            private String publish_at;
            private String type;
            private int attempts;
            private boolean auto_unpublish;
            private boolean auto_publish;

            public int getAttempts() {
                return attempts;
            }

            public String getPublish_at() {
                return publish_at;
            }

            public String getType() {
                return type;
            }

            public String getUnpublish_at() {
                return unpublish_at;
            }

            /**
             * Boolean properties use an is-prefixed getter, as JavaBeans expects, so code looking
             * for getAuto_publish will not find it.
             */
            public boolean isAuto_publish() {
                return auto_publish;
            }

            public boolean isAuto_unpublish() {
                return auto_unpublish;
            }

            public void setAttempts(int attempts) {
                this.attempts = attempts;
            }

            public void setAuto_publish(boolean auto_publish) {
                this.auto_publish = auto_publish;
            }

            public void setAuto_unpublish(boolean auto_unpublish) {
                this.auto_unpublish = auto_unpublish;
            }

            public void setPublish_at(String publish_at) {
                this.publish_at = publish_at;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUnpublish_at(String unpublish_at) {
                this.unpublish_at = unpublish_at;
            }
        }

        /**
         * id is an int and _id a String; they are independent fields and nothing here keeps them
         * consistent.
         */
        public static class SectionsBean {

            private int id;
            private String name;
            private String _id;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Refers to a question only by a String q_id and an int s_id; unlike TestListData's
         * QuestionsBean, it holds no question text, choices or answer.
         */
        public static class QuestionsBean {

            private String _id;
            private String q_id;
            /**
             * Nothing here checks that s_id matches the id of any SectionsBean in the same test.
             */
            private int s_id;

            public String getQ_id() {
                return q_id;
            }

            public int getS_id() {
                return s_id;
            }

            public String get_id() {
                return _id;
            }

            public void setQ_id(String q_id) {
                this.q_id = q_id;
            }

            public void setS_id(int s_id) {
                this.s_id = s_id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * A tag carries its own __v, _id and int type, which are unrelated to the fields of the
         * same names on the enclosing TestsBean.
         */
        public static class TagsBean {

            private int __v;
            private String _id;
            private String name;
            private String institute_id;
            private int type;

            public String getInstitute_id() {
                return institute_id;
            }

            public String getName() {
                return name;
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

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void set__v(int v) {
                this.__v = v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
