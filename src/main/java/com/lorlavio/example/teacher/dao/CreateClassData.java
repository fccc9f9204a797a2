/*
 * Holds an int code, a status string and one NewBatchBean describing a single batch, with a fee
 * holder, a payments holder, a seven-part schedule, a student list and a teacher list nested
 * beneath it. Every method is a plain getter or setter with no checks, and no class declares a
 * constructor, so fields stay at Java defaults (0, false, null) until set. The nested FeeBean and
 * TimeBean types repeat the shapes of those in CourseOfferedData but are declared separately, so
 * objects from one tree cannot be assigned into the other.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class CreateClassData {

    /**
     * 0 until set; nothing here relates it to status.
     */
    private int code;
    private String status;
    /**
     * A single object, not a list as in CourseOfferedData; null until setNew_batch runs, so
     * getNew_batch() must be checked before reading its fields.
     */
    private NewBatchBean new_batch;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored reference, so edits to the returned object change this holder's batch
     * too.
     */
    public NewBatchBean getNew_batch() {
        return new_batch;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNew_batch(NewBatchBean new_batch) {
        this.new_batch = new_batch;
    }

    /**
     * Batch record with payments and teachers fields that CourseOfferedData's BatchIdBean lacks,
     * and without that class's end_date and teacher_id, so neither can stand in for the other.
     */
    public static class NewBatchBean {

        private String _id;
        private String name;
        private String institute_id;
        /**
         * Dates are kept as text; no parsing or format check happens here.
         */
        private String start_date;
        private String created_at;
        /**
         * Numeric status, separate from the outer String status of CreateClassData.
         */
        private int status;
        private FeeBean fee;
        /**
         * Payments holder that only this batch type has; null until setPayments runs.
         */
        private PaymentsBean payments;
        /**
         * free_batch, enable_fee and enable_attendance are independent flags, all false by
         * default; no combination is rejected here.
         */
        private boolean free_batch;
        private boolean enable_fee;
        private boolean enable_attendance;
        private String picture;
        private int __v;
        private TimeBean time;
        /**
         * Wildcard list: its elements read back as Object, whereas teachers below is typed as
         * List<String>.
         */
        private List<?> students;
        /**
         * Holds whatever List<String> the setter received; the getter returns that same list, so
         * changes made through either reference show up in this object.
         */
        private List<String> teachers;

        public String getCreated_at() {
            return created_at;
        }

        public FeeBean getFee() {
            return fee;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public String getName() {
            return name;
        }

        public PaymentsBean getPayments() {
            return payments;
        }

        public String getPicture() {
            return picture;
        }

        public String getStart_date() {
            return start_date;
        }

        public int getStatus() {
            return status;
        }

        public List<?> getStudents() {
            return students;
        }

        public List<String> getTeachers() {
            return teachers;
        }

        public TimeBean getTime() {
            return time;
        }

        public int get__v() {
            return __v;
        }

        public String get_id() {
            return _id;
        }

        public boolean isEnable_attendance() {
            return enable_attendance;
        }

        public boolean isEnable_fee() {
            return enable_fee;
        }

        public boolean isFree_batch() {
            return free_batch;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setEnable_attendance(boolean enable_attendance) {
            this.enable_attendance = enable_attendance;
        }

        public void setEnable_fee(boolean enable_fee) {
            this.enable_fee = enable_fee;
        }

        /**
         * Stores the given FeeBean as is; passing null clears the fee.
         */
        public void setFee(FeeBean fee) {
            this.fee = fee;
        }

        public void setFree_batch(boolean free_batch) {
            this.free_batch = free_batch;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPayments(PaymentsBean payments) {
            this.payments = payments;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStudents(List<?> students) {
            this.students = students;
        }

        public void setTeachers(List<String> teachers) {
            this.teachers = teachers;
        }

        /**
         * Replaces the whole schedule object; fields of the previous TimeBean are not merged in.
         */
        public void setTime(TimeBean time) {
            this.time = time;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Installment holder for this class only; it matches CourseOfferedData's FeeBean field for
         * field, yet is a distinct type.
         */
        public static class FeeBean {
            private List<?> installments;

            public List<?> getInstallments() {
                return installments;
            }

            public void setInstallments(List<?> installments) {
                this.installments = installments;
            }
        }

        /**
         * Pairs a type string with a wildcard monthly list; nothing here checks that the list
         * contents suit the type value, and an unset list reads as null, not empty.
         */
        public static class PaymentsBean {

            private String type;
            private List<?> monthly;

            public List<?> getMonthly() {
                return monthly;
            }

            public String getType() {
                return type;
            }

            public void setMonthly(List<?> monthly) {
                this.monthly = monthly;
            }

            /**
             * Any string is accepted, including null; no fixed set of values is enforced.
             */
            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Schedule of seven fields, each its own nested class and null until set, so chained calls
         * like getTime().getMo().getTime() need a null check at every step.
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
             * enable and time are stored independently, defaulting to false and 0; no range or
             * unit check is applied to time.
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
             * Identical fields to SuBean but a separate type; the seven holders must be kept in
             * step by hand.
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
             * Same enable/time pair for the tu field.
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
             * Same enable/time pair for the we field.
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
             * Same pair again, used only by th.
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
             * Same pair, used only by fr.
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
             * Same pair, used only by sa; like the others it cannot be swapped for any sibling
             * type.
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
    }
}
