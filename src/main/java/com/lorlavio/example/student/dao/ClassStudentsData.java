/*
 * Holds a top-level record made of an int code, a status string, a long ts and a list of
 * BatchesBean as plain mutable beans. Each batch nests a fee holder, payment settings, a
 * seven-slot time holder and a list of teachers. Every accessor only reads or stores its own
 * field, with no checks, copying or derived values. Objects are filled by calling setters and read
 * back through getters. Unset fields keep Java defaults (0, false or null). Every nested type is
 * static, so it can be created on its own through its implicit no-argument constructor without an
 * enclosing instance.
 */
package com.lorlavio.example.student.dao;

import java.util.List;

/**
 * Top of the graph; no constructor is declared, so a new instance starts with code 0, ts 0, status
 * null and batches null.
 */
public class ClassStudentsData {

    /**
     * Stored exactly as given; no range or set of allowed values is enforced, and it reads 0 until
     * setCode runs.
     */
    private int code;
    private String status;
    /**
     * Declared long, so values beyond the int range (above 2,147,483,647) fit without wrapping.
     */
    private long ts;
    /**
     * Starts null, not empty, so callers must check for null before iterating.
     */
    private List<BatchesBean> batches;

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * object's batches.
     */
    public List<BatchesBean> getBatches() {
        return batches;
    }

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
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * here; passing null clears the batches.
     */
    public void setBatches(List<BatchesBean> batches) {
        this.batches = batches;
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

    /**
     * One batch with flags, text fields and nested objects; the nested references (fee, payments,
     * time, teachers, students) all start null, so chained reads on a fresh batch throw
     * NullPointerException.
     */
    public static class BatchesBean {

        /**
         * Every boolean here defaults to false, so a batch built without setters reads as false
         * for attendance, fee, free, requested and enrolled alike.
         */
        private boolean enable_attendance;
        private boolean enable_fee;
        private FeeBean fee;
        private boolean free_batch;
        /**
         * The field is named isSelected, while its accessors are isSelected and setSelected, so
         * accessor-based bean tools see a property called selected, while field-based tools see
         * isSelected.
         */
        private boolean isSelected;
        private String institute_id;
        private String name;
        private PaymentsBean payments;
        private boolean requested;
        /**
         * Int status stored as given; nothing here checks it against a fixed set of values.
         */
        private int status;
        /**
         * Kept as raw text; nothing parses or validates the format, so ordering or comparing dates
         * needs parsing by the caller.
         */
        private String start_date;
        private boolean enrolled;
        private String description;
        private TimeBean time;
        private String picture;
        private String created_at;
        /**
         * The leading underscores are kept in the accessor names as they stand (get_id, set_id,
         * get__v, set__v), so any code that looks these up by name must use the exact spelling.
         */
        private String _id;
        private int __v;
        private List<TeachersBean> teachers;
        /**
         * Wildcard element type: elements come back as Object, and only null can be added through
         * this reference.
         */
        private List<?> students;

        public boolean isEnable_attendance() {
            return enable_attendance;
        }

        public boolean isEnable_fee() {
            return enable_fee;
        }

        public FeeBean getFee() {
            return fee;
        }

        public boolean isFree_batch() {
            return free_batch;
        }

        public boolean isSelected() {
            return isSelected;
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

        public boolean isRequested() {
            return requested;
        }

        public int getStatus() {
            return status;
        }

        public String getStart_date() {
            return start_date;
        }

        public boolean isEnrolled() {
            return enrolled;
        }

        public String getDescription() {
            return description;
        }

        public TimeBean getTime() {
            return time;
        }

        public String getPicture() {
            return picture;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String get_id() {
            return _id;
        }

        public int get__v() {
            return __v;
        }

        /**
         * Returns the stored list, or null if setTeachers was never called.
         */
        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        public List<?> getStudents() {
            return students;
        }

        public void setEnable_attendance(boolean enable_attendance) {
            this.enable_attendance = enable_attendance;
        }

        public void setEnable_fee(boolean enable_fee) {
            this.enable_fee = enable_fee;
        }

        public void setFee(FeeBean fee) {
            this.fee = fee;
        }

        public void setFree_batch(boolean free_batch) {
            this.free_batch = free_batch;
        }

        /**
         * Assigns the isSelected field directly; the parameter is named selected, so no this
         * qualifier is needed to avoid shadowing.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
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

        public void setRequested(boolean requested) {
            this.requested = requested;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public void setEnrolled(boolean enrolled) {
            this.enrolled = enrolled;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Replaces the whole time holder; passing null drops every slot at once.
         */
        public void setTime(TimeBean time) {
            this.time = time;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        /**
         * Stores the given list reference; duplicates and order are kept exactly as supplied.
         */
        public void setTeachers(List<TeachersBean> teachers) {
            this.teachers = teachers;
        }

        /**
         * Accepts a list of any element type and keeps that reference, so the element type is not
         * checked at this point.
         */
        public void setStudents(List<?> students) {
            this.students = students;
        }

        /**
         * Wraps only an untyped installments list, which starts null and is read back as a list of
         * Object.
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
         * Payment settings of a batch; every number is an int with no range check, so negative
         * values are stored unchanged.
         */
        public static class PaymentsBean {

            private int ot_amount;
            private boolean request;
            /**
             * The explicit 0 equals the int default, so a PaymentsBean behaves the same whether or
             * not this initializer runs before setTax.
             */
            private int tax = 0;
            private String type;
            /**
             * Stored independently of tax; nothing here recomputes either field from the other.
             */
            private boolean tax_incl;
            private int validity;
            /**
             * Entries keep whatever order and duplicates the setter received; nothing sorts them
             * or removes repeats.
             */
            private List<MonthlyBean> monthly;

            public int getOt_amount() {
                return ot_amount;
            }

            public boolean isRequest() {
                return request;
            }

            public int getTax() {
                return tax;
            }

            public String getType() {
                return type;
            }

            public boolean isTax_incl() {
                return tax_incl;
            }

            public int getValidity() {
                return validity;
            }

            public List<MonthlyBean> getMonthly() {
                return monthly;
            }

            public void setOt_amount(int ot_amount) {
                this.ot_amount = ot_amount;
            }

            public void setRequest(boolean request) {
                this.request = request;
            }

            public void setTax(int tax) {
                this.tax = tax;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTax_incl(boolean tax_incl) {
                this.tax_incl = tax_incl;
            }

            public void setValidity(int validity) {
                this.validity = validity;
            }

            public void setMonthly(List<MonthlyBean> monthly) {
                this.monthly = monthly;
            }

            /**
             * year, month and amount are separate ints with no calendar check, so a month value
             * outside any valid range is stored unchanged.
             */
            public static class MonthlyBean {

                private int year;
                private int month;
                private int amount;
                /**
                 * As with isSelected in BatchesBean, the field is named isEnable while isEnable
                 * and setEnable expose a bean property named enable.
                 */
                private boolean isEnable;
                private String _id;

                public int getYear() {
                    return year;
                }

                public int getMonth() {
                    return month;
                }

                public int getAmount() {
                    return amount;
                }

                public boolean isEnable() {
                    return isEnable;
                }

                public String get_id() {
                    return _id;
                }

                public void setYear(int year) {
                    this.year = year;
                }

                public void setMonth(int month) {
                    this.month = month;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                /**
                 * Writes the isEnable field directly; the parameter name differs from the field,
                 * so no this qualifier is needed.
                 */
                public void setEnable(boolean enable) {
                    isEnable = enable;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }

        /**
         * Holds seven slots, mo through su, each of its own type with the same enable/time pair;
         * slots start null, so getMo().getTime() on a fresh TimeBean throws NullPointerException.
         */
        public static class TimeBean {

            private MoBean mo;
            private TuBean tu;
            private WeBean we;
            private ThBean th;
            private FrBean fr;
            private SaBean sa;
            private SuBean su;

            public MoBean getMo() {
                return mo;
            }

            public TuBean getTu() {
                return tu;
            }

            public WeBean getWe() {
                return we;
            }

            public ThBean getTh() {
                return th;
            }

            public FrBean getFr() {
                return fr;
            }

            public SaBean getSa() {
                return sa;
            }

            public SuBean getSu() {
                return su;
            }

            public void setMo(MoBean mo) {
                this.mo = mo;
            }

            public void setTu(TuBean tu) {
                this.tu = tu;
            }

            public void setWe(WeBean we) {
                this.we = we;
            }

            public void setTh(ThBean th) {
                this.th = th;
            }

            public void setFr(FrBean fr) {
                this.fr = fr;
            }

            public void setSa(SaBean sa) {
                this.sa = sa;
            }

            public void setSu(SuBean su) {
                this.su = su;
            }

            /**
             * Same shape as the other six slot types but a separate class, so a MoBean cannot be
             * passed to setTu, and any change to the pair must be repeated in all seven.
             */
            public static class MoBean {

                /**
                 * enable and time are not linked: a slot can be disabled and still hold a nonzero
                 * time.
                 */
                private boolean enable;
                /**
                 * An int with no unit or range enforced here; an unset slot reads 0, which looks
                 * the same as an explicit 0.
                 */
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class TuBean {

                /**
                 * Defaults to false and 0 like every slot; a reader cannot tell an untouched
                 * TuBean from one set to false and 0.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class WeBean {

                /**
                 * Stored independently of time, so toggling it never clears the time value.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class ThBean {

                /**
                 * Same independent pair as the other slots; setters overwrite without checking the
                 * previous value.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class FrBean {

                /**
                 * Defaults false, so a freshly created FrBean reads as disabled.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class SaBean {

                /**
                 * No validation of the pair; any int time is kept as given.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class SuBean {

                /**
                 * Same pair as the other six slot types, and just as unchecked.
                 */
                private boolean enable;
                private int time;

                public boolean isEnable() {
                    return enable;
                }

                public int getTime() {
                    return time;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }
        }

        /**
         * Three strings per teacher, all null until set; the fields match TeacherIdBean in
         * ConversationStudentData, but this is a distinct type.
         */
        public static class TeachersBean {

            private String profileimage;
            private String name;
            private String _id;

            public String getProfileimage() {
                return profileimage;
            }

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
