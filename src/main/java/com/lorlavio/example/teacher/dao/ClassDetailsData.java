/*
 * Describes one batch in detail, along with several integer totals and an untyped list of pending
 * requests. The batch nests fee installments, teacher summaries, a schedule in TimeBean split into
 * seven per-slot objects, and a payment plan whose monthly entries carry a month, year, amount and
 * an on/off flag. All types are static nested Serializable holders with no logic: setters store
 * what they are given, getters return it unchanged, and unset fields read as 0, false or null.
 * Every numeric field is an int, so only whole numbers are held, and any value, negative or out of
 * range, is accepted.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared anywhere in this tree. Adding or renaming a field in any class
 * changes that class's derived value and breaks reading back instances serialized before the
 * change.
 */
public class ClassDetailsData implements Serializable {

    private int code;
    private BatchBean batch;
    /**
     * This payments is an int at the top level. It is unrelated to BatchBean.payments, which is a
     * PaymentsBean object, and no code here connects the two.
     */
    private int payments;
    private int enrollments;
    private int blocked;
    private int purchases;
    /**
     * The element type is a wildcard, so callers get each element as Object and must cast it.
     * Serialization succeeds only if the runtime list and each element are serializable.
     */
    private List<?> pending_requests;


    public BatchBean getBatch() {
        return batch;
    }

    public int getBlocked() {
        return blocked;
    }

    public int getCode() {
        return code;
    }

    public int getEnrollments() {
        return enrollments;
    }

    public int getPayments() {
        return payments;
    }

    public List<?> getPending_requests() {
        return pending_requests;
    }

    public int getPurchases() {
        return purchases;
    }

    public void setBatch(BatchBean batch) {
        this.batch = batch;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnrollments(int enrollments) {
        this.enrollments = enrollments;
    }

    public void setPayments(int payments) {
        this.payments = payments;
    }

    public void setPending_requests(List<?> pending_requests) {
        this.pending_requests = pending_requests;
    }

    public void setPurchases(int purchases) {
        this.purchases = purchases;
    }


    /**
     * start_date and created_at are kept as raw strings. The three boolean switches free_batch,
     * enable_attendance and enable_fee read false whenever they were never set.
     */
    public static class BatchBean implements Serializable{

        private String _id;
        private String name;
        private String created_at;
        private String picture;
        private String start_date;
        private TimeBean time;
        private String institute_id;
        private int status;
        private int __v;
        private String description;
        private FeeBean fee;
        private boolean free_batch;
        private boolean enable_attendance;
        private boolean enable_fee;
        private List<TeachersBean> teachers;
        /**
         * This list is untyped, like pending_requests, while teachers is typed as TeachersBean.
         * Anything read from students needs a cast.
         */
        private List<?> students;
        private PaymentsBean payments;

        public String getCreated_at() {
            return created_at;
        }

        public String getDescription() {
            return description;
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

        public List<TeachersBean> getTeachers() {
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

        public void setDescription(String description) {
            this.description = description;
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

        public void setTeachers(List<TeachersBean> teachers) {
            this.teachers = teachers;
        }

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
         * type is a free-form string, and nothing here checks it against the monthly list or
         * ot_amount. Any combination of these can be set regardless of the others.
         */
        public static class PaymentsBean implements Serializable{

            private boolean request;
            private String type;
            /**
             * validity, tax and ot_amount are ints, so they cannot hold fractional values. Their
             * setters accept negatives and zero without complaint.
             */
            private int validity;
            private int tax;
            private int ot_amount;
            private List<MonthlyBean> monthly;

            public List<MonthlyBean> getMonthly() {
                return monthly;
            }

            public int getOt_amount() {
                return ot_amount;
            }

            public int getTax() {
                return tax;
            }

            public String getType() {
                return type;
            }

            public int getValidity() {
                return validity;
            }

            public boolean isRequest() {
                return request;
            }

            public void setMonthly(List<MonthlyBean> monthly) {
                this.monthly = monthly;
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

            public void setValidity(int validity) {
                this.validity = validity;
            }

            /**
             * The setters store any int, so a month of 13 or a year of 0 is kept exactly as given.
             * Nothing here range-checks month, year or amount.
             */
            public static class MonthlyBean implements Serializable{

                private int month;
                private int amount;
                private int year;
                /**
                 * The field is named isEnable, but the accessors are isEnable() and setEnable().
                 * JavaBeans introspection therefore reports a property called enable, while tools
                 * that read fields directly see isEnable. Renaming either side changes the name
                 * each kind of tool uses.
                 */
                private boolean isEnable;
                private String _id;

                public int getAmount() {
                    return amount;
                }

                public int getMonth() {
                    return month;
                }

                public int getYear() {
                    return year;
                }

                public String get_id() {
                    return _id;
                }

                public boolean isEnable() {
                    return isEnable;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                /**
                 * The parameter is named enable, which is why the assignment needs no this
                 * qualifier. If the parameter were renamed to isEnable, this line would assign the
                 * parameter to itself and leave the field unchanged.
                 */
                public void setEnable(boolean enable) {
                    isEnable = enable;
                }

                public void setMonth(int month) {
                    this.month = month;
                }

                public void setYear(int year) {
                    this.year = year;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }

        /**
         * Holds only an untyped installments list. The element type is not fixed here, so readers
         * must cast, and the list is null until setInstallments runs.
         */
        public static class FeeBean implements Serializable{
            private List<?> installments;

            public List<?> getInstallments() {
                return installments;
            }

            public void setInstallments(List<?> installments) {
                this.installments = installments;
            }
        }

        /**
         * It has the same three fields as the student and sender summaries in the chat holders,
         * but it is a separate type and cannot be used in their place.
         */
        public static class TeachersBean implements Serializable{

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
         * Holds seven fields, each with its own nested type. All seven types hold the same enable
         * flag and int time, yet they are distinct classes, so one cannot be stored in another's
         * field. Code that covers every slot must handle each type separately, for example to
         * count the enabled slots.
         */
        public static class TimeBean implements Serializable {

            private FrBean fr;
            private MoBean mo;
            private SaBean sa;
            private SuBean su;
            private ThBean th;
            private TuBean tu;
            private WeBean we;

            public FrBean getFr() {
                return fr;
            }

            public MoBean getMo() {
                return mo;
            }

            public SaBean getSa() {
                return sa;
            }

            public SuBean getSu() {
                return su;
            }

            public ThBean getTh() {
                return th;
            }

            public TuBean getTu() {
                return tu;
            }

            public WeBean getWe() {
                return we;
            }

            public void setFr(FrBean fr) {
                this.fr = fr;
            }

            public void setMo(MoBean mo) {
                this.mo = mo;
            }

            public void setSa(SaBean sa) {
                this.sa = sa;
            }

            public void setSu(SuBean su) {
                this.su = su;
            }

            public void setTh(ThBean th) {
                this.th = th;
            }

            public void setTu(TuBean tu) {
                this.tu = tu;
            }

            public void setWe(WeBean we) {
                this.we = we;
            }

            /**
             * A slot created without calling its setters reads enable false and time 0. Nothing
             * checks time against any range.
             */
            public static class FrBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            /**
             * This has the same shape as FrBean but does not share code with it, so a field added
             * to one slot type is not picked up by the other six.
             */
            public static class MoBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class SaBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class SuBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class ThBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class TuBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            /**
             * This is the last of the seven slot types and follows the same rules: the defaults
             * are false and 0, and no validation is done.
             */
            public static class WeBean implements Serializable {

                private boolean enable;
                private int time;

                public int getTime() {
                    return time;
                }

                public boolean isEnable() {
                    return enable;
                }

                public void setEnable(boolean enable) {
                    this.enable = enable;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }
        }
    }
}
