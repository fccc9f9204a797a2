/*
 * Holds a teacher-side report for one test as mutable beans. Code and status wrap a SummaryBean,
 * which keeps attempt counts, an average result string and two lists, one of AttemptedTestsBean
 * records and one of NotAttemptedStudentsBean entries. Each attempted record nests a StudentIdBean
 * and a list of AnswersBean, one per answer with its marks and time. No method computes totals or
 * averages, so every value is exactly what was last set.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/**
 * Unlike TestListData, no class in this tree implements Serializable, so writing a
 * TestReportTeacherData with Java serialization throws NotSerializableException.
 */
public class TestReportTeacherData {

    private int code;
    /**
     * Null until setSummary runs, so check getSummary before reaching its lists or counts.
     */
    private SummaryBean summary;
    private String status;

    public int getCode() {
        return code;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSummary(SummaryBean summary) {
        this.summary = summary;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Aggregate view of one test. Its counts, average and lists are set independently, and nothing
     * keeps them consistent with each other.
     */
    public static class SummaryBean {

        /**
         * average_result is a String, not a number, and is not derived from any marks_scored here.
         * Callers that need arithmetic must parse it and handle null or non-numeric text.
         */
        private String average_result;
        /**
         * attempts and allowed_attempts are independent ints; nothing enforces attempts <=
         * allowed_attempts, so values of 3 and 2 are both stored as given.
         */
        private int attempts;
        private int allowed_attempts;
        /**
         * free is kept as a String and stored unchanged, with no parsing.
         */
        private String free;
        /**
         * Both lists are null until set and are returned by reference, so changes through a
         * getter's result alter this summary.
         */
        private List<AttemptedTestsBean> attempted_tests;
        private List<NotAttemptedStudentsBean> not_attempted_students;

        public int getAllowed_attempts() {
            return allowed_attempts;
        }

        public List<AttemptedTestsBean> getAttempted_tests() {
            return attempted_tests;
        }

        public int getAttempts() {
            return attempts;
        }

        public String getAverage_result() {
            return average_result;
        }

        public String getFree() {
            return free;
        }

        public List<NotAttemptedStudentsBean> getNot_attempted_students() {
            return not_attempted_students;
        }

        public void setAllowed_attempts(int allowed_attempts) {
            this.allowed_attempts = allowed_attempts;
        }

        public void setAttempted_tests(List<AttemptedTestsBean> attempted_tests) {
            this.attempted_tests = attempted_tests;
        }

        public void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        public void setAverage_result(String average_result) {
            this.average_result = average_result;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public void setNot_attempted_students(List<NotAttemptedStudentsBean> not_attempted_students) {
            this.not_attempted_students = not_attempted_students;
        }

        /**
         * One attempt record: who attempted it, the ids of the test and institute, the totals, a
         * finished flag and the answers given.
         */
        public static class AttemptedTestsBean {

            private int __v;
            private String _id;
            /**
             * Despite the name, student_id holds a StudentIdBean object with _id, name and
             * profileimage, not a plain id String.
             */
            private StudentIdBean student_id;
            private String institute_id;
            private String test_id;
            /**
             * Marks are floats with about seven significant digits; for example, 0.1f is stored as
             * roughly 0.10000000149, so compare scores with a tolerance rather than ==.
             */
            private float total_marks;
            private float marks_scored;
            /**
             * Read through isFinished; false when never set.
             */
            private boolean finished;
            private String created_at;
            private List<AnswersBean> answers;

            public List<AnswersBean> getAnswers() {
                return answers;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getInstitute_id() {
                return institute_id;
            }

            public float getMarks_scored() {
                return marks_scored;
            }

            public StudentIdBean getStudent_id() {
                return student_id;
            }

            public String getTest_id() {
                return test_id;
            }

            public float getTotal_marks() {
                return total_marks;
            }

            public int get__v() {
                return __v;
            }

            public String get_id() {
                return _id;
            }

            public boolean isFinished() {
                return finished;
            }

            public void setAnswers(List<AnswersBean> answers) {
                this.answers = answers;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setFinished(boolean finished) {
                this.finished = finished;
            }

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }

            public void setMarks_scored(float marks_scored) {
                this.marks_scored = marks_scored;
            }

            public void setStudent_id(StudentIdBean student_id) {
                this.student_id = student_id;
            }

            public void setTest_id(String test_id) {
                this.test_id = test_id;
            }

            public void setTotal_marks(float total_marks) {
                this.total_marks = total_marks;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Has the same fields as NotAttemptedStudentsBean but is a different type, so one
             * cannot be assigned to the other without copying each field.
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
             * One answer within an attempt. Every field is set independently, and its marks are
             * not recomputed from status or answered.
             */
            public static class AnswersBean {

                private String a_type;
                private String q_type;
                private String section_name;
                private String p_id;
                /**
                 * section_id is a String here, whereas TestListData uses int section ids;
                 * comparing them needs a conversion such as Integer.parseInt, which throws
                 * NumberFormatException on non-numeric text.
                 */
                private String section_id;
                private String status;
                /**
                 * time_taken is a plain int stored as given; no range or unit is enforced here.
                 */
                private int time_taken;
                /**
                 * c_marks, marks and i_marks are separate floats; nothing here checks that marks
                 * equals c_marks or i_marks, or sums them.
                 */
                private float c_marks;
                private float marks;
                private float i_marks;
                private String _id;
                private String q_id;
                /**
                 * answered is a String, not a boolean, so callers must interpret its text
                 * themselves, including null.
                 */
                private String answered;

                public String getA_type() {
                    return a_type;
                }

                public String getAnswered() {
                    return answered;
                }

                public float getC_marks() {
                    return c_marks;
                }

                public float getI_marks() {
                    return i_marks;
                }

                public float getMarks() {
                    return marks;
                }

                public String getP_id() {
                    return p_id;
                }

                public String getQ_id() {
                    return q_id;
                }

                public String getQ_type() {
                    return q_type;
                }

                public String getSection_id() {
                    return section_id;
                }

                public String getSection_name() {
                    return section_name;
                }

                public String getStatus() {
                    return status;
                }

                public int getTime_taken() {
                    return time_taken;
                }

                public String get_id() {
                    return _id;
                }

                public void setA_type(String a_type) {
                    this.a_type = a_type;
                }

                public void setAnswered(String answered) {
                    this.answered = answered;
                }

                public void setC_marks(float c_marks) {
                    this.c_marks = c_marks;
                }

                public void setI_marks(float i_marks) {
                    this.i_marks = i_marks;
                }

                public void setMarks(float marks) {
                    this.marks = marks;
                }

                public void setP_id(String p_id) {
                    this.p_id = p_id;
                }

                public void setQ_id(String q_id) {
                    this.q_id = q_id;
                }

                public void setQ_type(String q_type) {
                    this.q_type = q_type;
                }

                public void setSection_id(String section_id) {
                    this.section_id = section_id;
                }

                public void setSection_name(String section_name) {
                    this.section_name = section_name;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setTime_taken(int time_taken) {
                    this.time_taken = time_taken;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }

        /**
         * A student with no attempt, holding only _id, name and profileimage as Strings; each one
         * defaults to null.
         */
        public static class NotAttemptedStudentsBean {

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
}
