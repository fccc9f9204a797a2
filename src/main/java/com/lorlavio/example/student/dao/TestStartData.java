/*
 * Models a test payload: a progress flag, the test itself with its sections and questions, and an
 * oldTest holding earlier answers. Each question reaches its data through QuestionsBean.q_id, a
 * nested QIdBean, rather than an id string. QIdBean also keeps answerSelect, skip and review as
 * settable state beside that data. Everything under TestBean implements Serializable, so the test
 * tree can be serialized as one object; the outer class and oldTest do not.
 */
package com.lorlavio.example.student.dao;

import java.io.Serializable;
import java.util.List;

public class TestStartData {

    /**
     * progress is a primitive boolean, so it reads false whenever it was never set.
     */
    private boolean progress;
    private TestBean test;
    /**
     * The field shares its name with the nested oldTest class below; Java keeps type and variable
     * names apart, so the declaration resolves its type to that class.
     */
    private oldTest oldTest;

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public TestBean getTest() {
        return test;
    }

    public void setTest(TestBean test) {
        this.test = test;
    }

    public oldTest getOldTest() {
        return oldTest;
    }

    public void setOldTest(oldTest oldTest) {
        this.oldTest = oldTest;
    }

    /**
     * Its fields are Strings, an int and lists whose element types implement Serializable down to
     * QIdBean; a field of a type outside that chain would make serializing the test fail at
     * runtime.
     */
    public static class TestBean implements Serializable {

        private String _id;
        private String name;
        private int total_time;
        /**
         * sections and questions are separate lists with no link held between them here; either
         * stays null until set.
         */
        private List<SectionsBean> sections;
        private List<QuestionsBean> questions;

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

        public int getTotal_time() {
            return total_time;
        }

        public void setTotal_time(int total_time) {
            this.total_time = total_time;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        /**
         * Carries two identifiers of different types, an int id and a String _id, beside the name.
         */
        public static class SectionsBean implements Serializable {

            private int id;
            private String _id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

        public static class QuestionsBean implements Serializable {

            /**
             * s_id is an int; of the SectionsBean identifiers only id has that type, _id being a
             * String.
             */
            private int s_id;
            /**
             * q_id is a nested object, not an id string as in oldTest.AnswersBean, so the question
             * data in QIdBean comes with it.
             */
            private QIdBean q_id;

            public int getS_id() {
                return s_id;
            }

            public void setS_id(int s_id) {
                this.s_id = s_id;
            }

            public QIdBean getQ_id() {
                return q_id;
            }

            public void setQ_id(QIdBean q_id) {
                this.q_id = q_id;
            }

            public static class QIdBean implements Serializable {

                private String _id;
                private String a_type;
                private String q_type;
                private String main_html;
                /**
                 * choices is a single int rather than a collection.
                 */
                private int choices;
                /**
                 * Marks are floats, so fractional values such as 0.25 survive; stored as ints they
                 * would truncate to 0.
                 */
                private float correct_marks;
                private float incorrect_marks;
                /**
                 * These three fields sit beside the question data but each has its own setter, so
                 * they can change after the bean is built and travel with it when serialized; skip
                 * and review start false and answerSelect null.
                 */
                private String answerSelect;
                private boolean skip;
                private boolean review;

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public String getA_type() {
                    return a_type;
                }

                public void setA_type(String a_type) {
                    this.a_type = a_type;
                }

                public String getQ_type() {
                    return q_type;
                }

                public void setQ_type(String q_type) {
                    this.q_type = q_type;
                }

                public String getMain_html() {
                    return main_html;
                }

                public void setMain_html(String main_html) {
                    this.main_html = main_html;
                }

                public int getChoices() {
                    return choices;
                }

                public void setChoices(int choices) {
                    this.choices = choices;
                }

                public float getCorrect_marks() {
                    return correct_marks;
                }

                public void setCorrect_marks(float correct_marks) {
                    this.correct_marks = correct_marks;
                }

                public float getIncorrect_marks() {
                    return incorrect_marks;
                }

                public void setIncorrect_marks(float incorrect_marks) {
                    this.incorrect_marks = incorrect_marks;
                }

                public String getAnswerSelect() {
                    return answerSelect;
                }

                public void setAnswerSelect(String answerSelect) {
                    this.answerSelect = answerSelect;
                }

                public boolean isSkip() {
                    return skip;
                }

                public void setSkip(boolean skip) {
                    this.skip = skip;
                }

                public boolean isReview() {
                    return review;
                }

                public void setReview(boolean review) {
                    this.review = review;
                }
            }
        }
    }

    /**
     * Not Serializable, unlike TestBean, so it cannot go through Java serialization alongside the
     * test tree.
     */
    public static class oldTest {

        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public void setAnswers(List<AnswersBean> answers) {
            this.answers = answers;
        }

        public static class AnswersBean {

            /**
             * q_id here is a plain String, not the QIdBean type used by QuestionsBean.q_id;
             * answered is a String and time_taken an int that reads 0 when unset.
             */
            private String q_id;
            private String answered;
            private int time_taken;

            public String getQ_id() {
                return q_id;
            }

            public void setQ_id(String q_id) {
                this.q_id = q_id;
            }

            public String getAnswered() {
                return answered;
            }

            public void setAnswered(String answered) {
                this.answered = answered;
            }

            public int getTime_taken() {
                return time_taken;
            }

            public void setTime_taken(int time_taken) {
                this.time_taken = time_taken;
            }
        }
    }
}
