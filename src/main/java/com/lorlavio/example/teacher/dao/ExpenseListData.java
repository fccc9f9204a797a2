/*
 * Holds an int code, a status string, an ExpensesBean and a FeeDetailsBean. The ExpensesBean has a
 * total and a list of expense entries, and the FeeDetailsBean has due, upcoming and paid totals
 * beside matching lists. Totals are stored fields set by callers, never computed from their lists
 * here, so a total and its list can disagree. Every method is a plain getter or setter, and fields
 * keep Java defaults (0, 0.0f, false, null) until set.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class ExpenseListData {

    private int code;
    private String status;
    /**
     * expenses and fee_details are independent and both null until set; either can be present
     * without the other.
     */
    private ExpensesBean expenses;
    private FeeDetailsBean fee_details;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public ExpensesBean getExpenses() {
        return expenses;
    }

    public FeeDetailsBean getFee_details() {
        return fee_details;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setExpenses(ExpensesBean expenses) {
        this.expenses = expenses;
    }

    public void setFee_details(FeeDetailsBean fee_details) {
        this.fee_details = fee_details;
    }

    /**
     * setList does not touch total, so replacing the list leaves the old total in place until
     * setTotal is also called.
     */
    public static class ExpensesBean {

        private float total;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public float getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTotal(float total) {
            this.total = total;
        }

        /**
         * One expense entry with a numeric status, a float amount, a text description and
         * created_at, and a nested teacher object.
         */
        public static class ListBean {

            private int status;
            private String _id;
            /**
             * Holds a whole TeacherIdBean object, not an id string; read its _id for the
             * identifier.
             */
            private TeacherIdBean teacher_id;
            private String description;
            /**
             * Stored as a float with no sign or range check; a negative value is kept as given.
             */
            private float amount;
            private String created_at;
            private int __v;

            public float getAmount() {
                return amount;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getDescription() {
                return description;
            }

            public int getStatus() {
                return status;
            }

            public TeacherIdBean getTeacher_id() {
                return teacher_id;
            }

            public int get__v() {
                return __v;
            }

            public String get_id() {
                return _id;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTeacher_id(TeacherIdBean teacher_id) {
                this.teacher_id = teacher_id;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Same fields as DoubtListData's StudentIdBean but declared separately and not
             * Serializable, so one cannot be assigned where the other is expected.
             */
            public static class TeacherIdBean {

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

    /**
     * duetotal, upcomingtotal and paidtotal are each set separately from duelist, upcominglist and
     * paidlist, so a total of 0 does not imply an empty list, nor the reverse.
     */
    public static class FeeDetailsBean {

        private float duetotal;
        private float upcomingtotal;
        private float paidtotal;
        /**
         * duelist and paidlist are wildcard lists whose elements read back as Object, while
         * upcominglist is typed as UpcominglistBean.
         */
        private List<?> duelist;
        private List<UpcominglistBean> upcominglist;
        private List<?> paidlist;

        public List<?> getDuelist() {
            return duelist;
        }

        public float getDuetotal() {
            return duetotal;
        }

        public List<?> getPaidlist() {
            return paidlist;
        }

        public float getPaidtotal() {
            return paidtotal;
        }

        /**
         * Returns the stored list itself or null; adding to it changes this object but leaves
         * upcomingtotal unchanged.
         */
        public List<UpcominglistBean> getUpcominglist() {
            return upcominglist;
        }

        public float getUpcomingtotal() {
            return upcomingtotal;
        }

        public void setDuelist(List<?> duelist) {
            this.duelist = duelist;
        }

        public void setDuetotal(float duetotal) {
            this.duetotal = duetotal;
        }

        public void setPaidlist(List<?> paidlist) {
            this.paidlist = paidlist;
        }

        public void setPaidtotal(float paidtotal) {
            this.paidtotal = paidtotal;
        }

        public void setUpcominglist(List<UpcominglistBean> upcominglist) {
            this.upcominglist = upcominglist;
        }

        public void setUpcomingtotal(float upcomingtotal) {
            this.upcomingtotal = upcomingtotal;
        }

        /**
         * One upcoming payment row; unlike the other record types here, which use _id, it is
         * identified by id, and batch is a plain String.
         */
        public static class UpcominglistBean {

            private String profileimage;
            /**
             * date is text, not parsed here.
             */
            private String date;
            private float amount;
            /**
             * complete defaults to false and is independent of date and amount; nothing here
             * derives it.
             */
            private boolean complete;
            private String batch;
            private String id;
            /**
             * Plain int with no bounds check; 0 until set.
             */
            private int installment;
            private String name;

            public float getAmount() {
                return amount;
            }

            public String getBatch() {
                return batch;
            }

            public String getDate() {
                return date;
            }

            public String getId() {
                return id;
            }

            public int getInstallment() {
                return installment;
            }

            public String getName() {
                return name;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public boolean isComplete() {
                return complete;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setBatch(String batch) {
                this.batch = batch;
            }

            public void setComplete(boolean complete) {
                this.complete = complete;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setInstallment(int installment) {
                this.installment = installment;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }


        }
    }
}
