/*
 * Models a list of tests with a code, status and long ts, where each test carries an id, name, int
 * type, attempt count, purchased and join flags, publish settings and tags. Nothing is computed
 * here; every value is set from outside. The lists and the nested settings stay null until set, so
 * callers check them before use.
 */
package com.lorlavio.example.student.dao.test;

import java.util.List;

public class TestAllStudentData {

    private int code;
    private String status;
    private long ts;
    private List<TestsBean> tests;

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<TestsBean> getTests() {
        return tests;
    }

    public void setTests(List<TestsBean> tests) {
        this.tests = tests;
    }

    /**
     * None of these classes implements Serializable, unlike the test beans in TestListStudentData
     * and TestStartData.
     */
    public static class TestsBean {

        private String _id;
        private String name;
        /**
         * TestsBean.type is an int while PublishSettingsBean.type is a String; the two share a
         * name but not a type.
         */
        private int type;
        /**
         * attempted, purchased and join are primitives and read 0 or false when absent.
         */
        private int attempted;
        private boolean purchased;
        private boolean join;
        private PublishSettingsBean publish_settings;
        private List<TagsBean> tags;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAttempted() {
            return attempted;
        }

        public void setAttempted(int attempted) {
            this.attempted = attempted;
        }

        public boolean isPurchased() {
            return purchased;
        }

        public void setPurchased(boolean purchased) {
            this.purchased = purchased;
        }

        public boolean isJoin() {
            return join;
        }

        public void setJoin(boolean join) {
            this.join = join;
        }

        public PublishSettingsBean getPublish_settings() {
            return publish_settings;
        }

        public void setPublish_settings(PublishSettingsBean publish_settings) {
            this.publish_settings = publish_settings;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public static class PublishSettingsBean {

            private String type;
            /**
             * attempts here sits in the publish settings as an int, apart from
             * TestsBean.attempted, so comparing the two is left to callers.
             */
            private int attempts;
            /**
             * price is kept as a String, so any arithmetic on it needs parsing first, for example
             * with Double.parseDouble, which throws NumberFormatException on text that is not a
             * number.
             */
            private String price;
            /**
             * auto_unpublish is a boolean flag and unpublish_at an unparsed string; nothing here
             * checks that the time is set when the flag is true.
             */
            private boolean auto_unpublish;
            private String unpublish_at;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getAttempts() {
                return attempts;
            }

            public void setAttempts(int attempts) {
                this.attempts = attempts;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public boolean isAuto_unpublish() {
                return auto_unpublish;
            }

            public void setAuto_unpublish(boolean auto_unpublish) {
                this.auto_unpublish = auto_unpublish;
            }

            public String getUnpublish_at() {
                return unpublish_at;
            }

            public void setUnpublish_at(String unpublish_at) {
                this.unpublish_at = unpublish_at;
            }
        }

        /**
         * Tags hold only an id and a name, both Strings.
         */
        public static class TagsBean {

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
