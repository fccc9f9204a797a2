/*
 * Holds an int code, a status string and a list of CoursesOfferedBean entries. Each entry has a
 * BatchIdBean field, which in turn holds a FeeBean and a TimeBean made of seven small
 * flag-and-number holders. No type here has logic: every getter returns the field as stored and
 * every setter overwrites it, so callers build or read the tree top-down and must null-check each
 * level themselves. No class declares a constructor, so Java's implicit no-argument one leaves
 * ints at 0, booleans false and references null until set. Getters and setters pass the same
 * object and list references in and out, so state is shared with whoever supplied or fetched them.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CourseOfferedData {

    /**
     * Starts at 0 when never set; nothing here checks it against status or gives either value a
     * meaning.
     */
    private int code;
    /**
     * Text status kept beside the numeric code; the class sets neither from the other.
     */
    private String status;
    /**
     * Null until setCourses_offered runs; the setter stores the caller's list itself, so later
     * adds or removals through that list, or through the one getCourses_offered returns, change
     * this object.
     */
    private List<CoursesOfferedBean> courses_offered;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns null, not an empty list, when nothing was set, so iterate only after a null check.
     */
    public List<CoursesOfferedBean> getCourses_offered() {
        return courses_offered;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCourses_offered(List<CoursesOfferedBean> courses_offered) {
        this.courses_offered = courses_offered;
    }

    /**
     * One course entry; it carries a whole BatchIdBean object rather than an identifier, so
     * reading batch details means getBatch_id() followed by that object's getters, each step
     * possibly null.
     */
    public static class CoursesOfferedBean {

        private String _id;
        private String institute_id;
        private String name;
        private BatchIdBean batch_id;
        /**
         * Kept as raw text; nothing here parses or validates the format, so comparing or sorting
         * by it is plain string comparison unless the caller parses it first.
         */
        private String created_at;
        /**
         * Plain int passed through untouched; 0 until set.
         */
        private int __v;

        public BatchIdBean getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(BatchIdBean batch_id) {
            this.batch_id = batch_id;
        }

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

        /**
         * Batch record nested in a course entry: identifiers and dates as strings, an int status,
         * three independent boolean switches, a fee holder, a schedule holder and a student list.
         */
        public static class BatchIdBean {

            private String _id;
            private String name;
            private String institute_id;
            private String end_date;
            private String start_date;
            private String created_at;
            /**
             * An int here, while the outer CourseOfferedData.status is a String, so one cannot be
             * assigned to the other without conversion.
             */
            private int status;
            private FeeBean fee;
            /**
             * free_batch, enable_fee and enable_attendance are stored independently; nothing stops
             * free_batch and enable_fee both being true, so any rule between them lives with the
             * caller.
             */
            private boolean free_batch;
            private boolean enable_fee;
            private boolean enable_attendance;
            /**
             * A single string here, whereas CreateClassData.NewBatchBean keeps a List<String> of
             * teachers instead.
             */
            private String teacher_id;
            private String picture;
            private int __v;
            private TimeBean time;
            /**
             * Wildcard list: elements come back only as Object, and setStudents accepts a List of
             * any element type, so callers must cast when reading.
             */
            private List<?> students;

            public TimeBean getTime() {
                return time;
            }

            public void setTime(TimeBean time) {
                this.time = time;
            }

            public String getEnd_date() {
                return end_date;
            }

            public void setEnd_date(String end_date) {
                this.end_date = end_date;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public List<?> getStudents() {
                return students;
            }

            public void setStudents(List<?> students) {
                this.students = students;
            }

            public String getTeacher_id() {
                return teacher_id;
            }

            public void setTeacher_id(String teacher_id) {
                this.teacher_id = teacher_id;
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

            public String getInstitute_id() {
                return institute_id;
            }

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }


            public String getStart_date() {
                return start_date;
            }

            public void setStart_date(String start_date) {
                this.start_date = start_date;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }


            public FeeBean getFee() {
                return fee;
            }

            public void setFee(FeeBean fee) {
                this.fee = fee;
            }

            public boolean isFree_batch() {
                return free_batch;
            }

            public void setFree_batch(boolean free_batch) {
                this.free_batch = free_batch;
            }

            public boolean isEnable_fee() {
                return enable_fee;
            }

            public void setEnable_fee(boolean enable_fee) {
                this.enable_fee = enable_fee;
            }

            public boolean isEnable_attendance() {
                return enable_attendance;
            }

            public void setEnable_attendance(boolean enable_attendance) {
                this.enable_attendance = enable_attendance;
            }

            public String getPicture() {
                return picture;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public int get__v() {
                return __v;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }



            /**
             * Seven fields, each of its own nested type, all null until set; a call chain such as
             * getTime().getSu().isEnable() throws NullPointerException if any link is missing.
             */
            public static class TimeBean {

                private SuBean su;
                private MoBean mo;
                private TuBean tu;
                private WeBean we;
                private ThBean th;
                private FrBean fr;
                private SaBean sa;

                public SuBean getSu() {
                    return su;
                }

                public void setSu(SuBean su) {
                    this.su = su;
                }

                public MoBean getMo() {
                    return mo;
                }

                public void setMo(MoBean mo) {
                    this.mo = mo;
                }

                public TuBean getTu() {
                    return tu;
                }

                public void setTu(TuBean tu) {
                    this.tu = tu;
                }

                public WeBean getWe() {
                    return we;
                }

                public void setWe(WeBean we) {
                    this.we = we;
                }

                public ThBean getTh() {
                    return th;
                }

                public void setTh(ThBean th) {
                    this.th = th;
                }

                public FrBean getFr() {
                    return fr;
                }

                public void setFr(FrBean fr) {
                    this.fr = fr;
                }

                public SaBean getSa() {
                    return sa;
                }

                public void setSa(SaBean sa) {
                    this.sa = sa;
                }

                /**
                 * Holds a boolean enable and an int time, defaulting to false and 0; the two are
                 * not tied, so time keeps its value when enable is false.
                 */
                public static class SuBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Same two fields as SuBean but a separate type, so a SuBean cannot be passed
                 * where a MoBean is expected, and any change to one shape must be repeated by hand
                 * in all seven.
                 */
                public static class MoBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Copy of the SuBean shape for the tu field; edits to SuBean do not carry over.
                 */
                public static class TuBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Same enable/time pair, used only by the we field.
                 */
                public static class WeBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Same enable/time pair, declared again for the th field.
                 */
                public static class ThBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Same enable/time pair for the fr field.
                 */
                public static class FrBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Last of the seven identical holders, used by the sa field.
                 */
                public static class SaBean {

                    private boolean enable;
                    private int time;

                    public boolean isEnable() {
                        return enable;
                    }

                    public void setEnable(boolean enable) {
                        this.enable = enable;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }
            }

            /**
             * Fee holder private to this batch class; CreateClassData.NewBatchBean.FeeBean has the
             * same shape but is a different type, so instances cannot be moved between the two
             * trees without copying the list across.
             */
            public static class FeeBean {
                /**
                 * Wildcard list of installments; nothing here gives its elements a type, so
                 * readers get Object and must cast.
                 */
                private List<?> installments;

                public List<?> getInstallments() {
                    return installments;
                }

                public void setInstallments(List<?> installments) {
                    this.installments = installments;
                }
            }
        }
    }
}
