/*
 * Holds a result split into two student lists. In enrollments, each entry pairs a StudentIdBean
 * with an OtBean record. In not_added, each entry has only the student's _id, name, phone_number
 * and profileimage. The OtBean record nests a PurchaseIdBean, which nests a BatchBean, and it also
 * nests an AddedByBean. None of these types implements Serializable, and none of them validates or
 * copies its input.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/**
 * Since this class is not Serializable, passing an instance to ObjectOutputStream.writeObject
 * throws NotSerializableException. The same is true for each nested class.
 */
public class PaidOTStudentData {

    private int code;
    private String status;
    /**
     * Null until setEnrollments is called. The getter returns the same reference rather than a
     * copy.
     */
    private List<EnrollmentsBean> enrollments;
    /**
     * Its entries have the same four fields as EnrollmentsBean.StudentIdBean but are a separate
     * class. Moving an entry from one list to the other requires copying it field by field.
     */
    private List<NotAddedBean> not_added;

    public int getCode() {
        return code;
    }

    public List<EnrollmentsBean> getEnrollments() {
        return enrollments;
    }

    public List<NotAddedBean> getNot_added() {
        return not_added;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnrollments(List<EnrollmentsBean> enrollments) {
        this.enrollments = enrollments;
    }

    public void setNot_added(List<NotAddedBean> not_added) {
        this.not_added = not_added;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class EnrollmentsBean {

        /**
         * Null until setOt is called. On a fresh instance, getOt().isAdded() throws
         * NullPointerException.
         */
        private OtBean ot;
        /**
         * The accessors isActive and setActive give bean tools a property named active, while the
         * field is named isActive.
         */
        private boolean isActive;
        private String _id;
        private StudentIdBean student_id;

        public OtBean getOt() {
            return ot;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String get_id() {
            return _id;
        }

        public boolean isActive() {
            return isActive;
        }

        public void setActive(boolean active) {
            isActive = active;
        }

        public void setOt(OtBean ot) {
            this.ot = ot;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * Holds two separate tracks side by side: purchased with purchased_at and purchase_id, and
         * added with added_at and added_by. Nothing here keeps them consistent, so purchased may
         * be true while purchase_id is still null.
         */
        public static class OtBean {

            private boolean added;
            private String purchased_at;
            /**
             * Raw text like purchased_at and added_at. Nothing here parses it or compares it with
             * the current time.
             */
            private String valid_till;
            private boolean purchased;
            private PurchaseIdBean purchase_id;
            private String added_at;
            private AddedByBean added_by;

            public String getAdded_at() {
                return added_at;
            }

            public AddedByBean getAdded_by() {
                return added_by;
            }

            public PurchaseIdBean getPurchase_id() {
                return purchase_id;
            }

            public String getPurchased_at() {
                return purchased_at;
            }

            public String getValid_till() {
                return valid_till;
            }

            public boolean isAdded() {
                return added;
            }

            public boolean isPurchased() {
                return purchased;
            }

            public void setAdded(boolean added) {
                this.added = added;
            }

            public void setAdded_at(String added_at) {
                this.added_at = added_at;
            }

            public void setAdded_by(AddedByBean added_by) {
                this.added_by = added_by;
            }

            public void setPurchase_id(PurchaseIdBean purchase_id) {
                this.purchase_id = purchase_id;
            }

            public void setPurchased(boolean purchased) {
                this.purchased = purchased;
            }

            public void setPurchased_at(String purchased_at) {
                this.purchased_at = purchased_at;
            }

            public void setValid_till(String valid_till) {
                this.valid_till = valid_till;
            }

            /**
             * Its type field is a String, while the type fields in the other classes here are
             * ints.
             */
            public static class PurchaseIdBean {

                private String _id;
                private BatchBean batch;
                private String type;
                /**
                 * A plain int with no unit or range check, so negative values are stored as given.
                 */
                private int amount;

                public int getAmount() {
                    return amount;
                }

                public BatchBean getBatch() {
                    return batch;
                }

                public String getType() {
                    return type;
                }

                public String get_id() {
                    return _id;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public void setBatch(BatchBean batch) {
                    this.batch = batch;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                /**
                 * validity and tax are ints with no unit defined here. Both default to 0 when
                 * never set, which cannot be told apart from a real 0.
                 */
                public static class BatchBean {

                    private String batch_id;
                    private int validity;
                    private int tax;

                    public String getBatch_id() {
                        return batch_id;
                    }

                    public int getTax() {
                        return tax;
                    }

                    public int getValidity() {
                        return validity;
                    }

                    public void setBatch_id(String batch_id) {
                        this.batch_id = batch_id;
                    }

                    public void setTax(int tax) {
                        this.tax = tax;
                    }

                    public void setValidity(int validity) {
                        this.validity = validity;
                    }
                }
            }

            /**
             * Has the same fields as StudentIdBean except phone_number.
             */
            public static class AddedByBean {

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

        /**
         * Matches NotAddedBean field for field but is not the same type.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String phone_number;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String getPhone_number() {
                return phone_number;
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

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }

    /**
     * Holds only student details. There is no OtBean record, so these entries have no purchase or
     * added state to read.
     */
    public static class NotAddedBean {

        private String _id;
        private String name;
        private String phone_number;
        private String profileimage;

        public String getName() {
            return name;
        }

        public String getPhone_number() {
            return phone_number;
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

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
