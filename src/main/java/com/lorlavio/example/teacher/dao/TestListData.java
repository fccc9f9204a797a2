/*
 * Models a list of tests as serializable mutable beans. The top level holds code and status beside
 * a list of TestsBean. Each TestsBean carries a BatchIdBean, SectionsBean entries and full
 * QuestionsBean entries, and each question's MarkingBean holds correct and incorrect values. Every
 * class in the tree implements Serializable, so a whole TestListData can go through Java
 * serialization when its lists are serializable implementations such as ArrayList. Methods only
 * read or write single fields and do no checking.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a member changes it, and data serialized before the change then fails to load with
 * InvalidClassException.
 */
public class TestListData implements Serializable {

    private int code;
    private String status;
    /**
     * Null until setTests runs, and getTests hands back this same list rather than a copy.
     */
    private List<TestsBean> tests;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public List<TestsBean> getTests() {
        return tests;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTests(List<TestsBean> tests) {
        this.tests = tests;
    }

    /**
     * Shares its simple name, and those of its nested SectionsBean and QuestionsBean, with classes
     * in TestAllData; they are distinct types, so import or qualify the right one.
     */
    public static class TestsBean implements Serializable {

        private int __v;
        private String _id;
        /**
         * batch_id is a BatchIdBean object with _id, name and picture here, not the String used by
         * TestAllData.TestsBean.
         */
        private BatchIdBean batch_id;
        private String created_at;
        private String name;
        /**
         * schedule_time is stored as a String with no parsing, so an unexpected format is kept as
         * given.
         */
        private String schedule_time;
        private int status;
        private int type;
        private int timing_type;
        private int total_time;
        /**
         * Read through isPublished, following the JavaBeans naming for booleans; it is false when
         * never set.
         */
        private boolean published;
        private List<QuestionsBean> questions;
        private List<SectionsBean> sections;
        /**
         * The only field with a non-zero default: it starts at 2 from this initializer and changes
         * only through setSize. Nothing derives it from the questions or sections, so a test with
         * five questions still reports 2 unless it is set.
         */
        private int size=2;

        public BatchIdBean getBatch_id() {
            return batch_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getName() {
            return name;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public String getSchedule_time() {
            return schedule_time;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public int getSize() {
            return size;
        }

        public int getStatus() {
            return status;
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

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isPublished() {
            return published;
        }

        public void setBatch_id(BatchIdBean batch_id) {
            this.batch_id = batch_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPublished(boolean published) {
            this.published = published;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public void setSchedule_time(String schedule_time) {
            this.schedule_time = schedule_time;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Batch details embedded in each test; every field is a String and defaults to null.
         */
        public static class BatchIdBean implements Serializable {

            private String _id;
            private String name;
            private String picture;

            public String getName() {
                return name;
            }

            public String getPicture() {
                return picture;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * Has the same three fields as TestAllData's SectionsBean but is a separate class that
         * also implements Serializable; the int id and String _id are independent.
         */
        public static class SectionsBean  implements Serializable{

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
         * Carries a question's full content: html text, five choice html strings, the answer, a
         * time value, a section_id and its marking. Every member is a plain field access.
         */
        public static class QuestionsBean implements Serializable {

            /**
             * section_id is an int, and nothing here checks that it matches the id of any
             * SectionsBean in the same test.
             */
            private int section_id;
            private int time;
            /**
             * The flag and choice_e_html are independent: for example, false together with a
             * non-null choice_e_html is stored as is, so callers decide whether to show the fifth
             * choice.
             */
            private boolean enable_choice_e;
            private MarkingBean marking;
            private String choice_e_html;
            private String choice_d_html;
            private String choice_c_html;
            private String choice_b_html;
            private String choice_a_html;
            /**
             * answer is a free String; nothing checks that it matches any of the choice fields.
             */
            private String answer;
            private String html;
            private String _id;

            public String getAnswer() {
                return answer;
            }

            public String getChoice_a_html() {
                return choice_a_html;
            }

            public String getChoice_b_html() {
                return choice_b_html;
            }

            public String getChoice_c_html() {
                return choice_c_html;
            }

            public String getChoice_d_html() {
                return choice_d_html;
            }

            public String getChoice_e_html() {
                return choice_e_html;
            }

            public String getHtml() {
                return html;
            }

            public MarkingBean getMarking() {
                return marking;
            }

            public int getSection_id() {
                return section_id;
            }

            public int getTime() {
                return time;
            }

            public String get_id() {
                return _id;
            }

            /**
             * Boolean getter uses the is prefix, so it is isEnable_choice_e, not
             * getEnable_choice_e.
             */
            public boolean isEnable_choice_e() {
                return enable_choice_e;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setChoice_a_html(String choice_a_html) {
                this.choice_a_html = choice_a_html;
            }

            public void setChoice_b_html(String choice_b_html) {
                this.choice_b_html = choice_b_html;
            }

            public void setChoice_c_html(String choice_c_html) {
                this.choice_c_html = choice_c_html;
            }

            public void setChoice_d_html(String choice_d_html) {
                this.choice_d_html = choice_d_html;
            }

            public void setChoice_e_html(String choice_e_html) {
                this.choice_e_html = choice_e_html;
            }

            public void setEnable_choice_e(boolean enable_choice_e) {
                this.enable_choice_e = enable_choice_e;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            public void setMarking(MarkingBean marking) {
                this.marking = marking;
            }

            public void setSection_id(int section_id) {
                this.section_id = section_id;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Two ints for a question's correct and incorrect values; both default to 0 and accept
             * any value, negatives included.
             */
            public static class MarkingBean implements Serializable {

                private int correct;
                private int incorrect;

                public int getCorrect() {
                    return correct;
                }

                public int getIncorrect() {
                    return incorrect;
                }

                public void setCorrect(int correct) {
                    this.correct = correct;
                }

                public void setIncorrect(int incorrect) {
                    this.incorrect = incorrect;
                }
            }
        }
    }
}
