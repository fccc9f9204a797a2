/*
 * Gathers sales figures for a set of courses: two float totals, a list of course name and id
 * pairs, and a list of purchase records, with an int code. Each purchase links to nested holders
 * for the student, the course, a second course reference, a RazorpayBean payment record and a
 * coupon flag. The totals are stored as given, and nothing here sums purchase amounts or checks
 * them against sales_total or sales_today. None of these classes implements Serializable, unlike
 * the store holders, and all are mutable with fields at Java defaults until set.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class StorePurchasesTeacherData {

    private int code;
    /**
     * Stored independently of the purchases list; for example, two purchases of 100.0 and 50.0
     * leave sales_total at whatever setSales_total last stored, or 0.0 if it was never called.
     */
    private float sales_total;
    private float sales_today;
    private List<CoursesBean> courses;
    private List<PurchasesBean> purchases;

    public int getCode() {
        return code;
    }

    public float getSales_total() {
        return sales_total;
    }

    public float getSales_today() {
        return sales_today;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public List<PurchasesBean> getPurchases() {
        return purchases;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSales_total(float sales_total) {
        this.sales_total = sales_total;
    }

    public void setSales_today(float sales_today) {
        this.sales_today = sales_today;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public void setPurchases(List<PurchasesBean> purchases) {
        this.purchases = purchases;
    }


    /**
     * Carries only a name and an _id per course; it is a distinct type from
     * PurchasesBean.CourseIdBean even though the fields match, so values move between them field
     * by field.
     */
    public static class CoursesBean {

        private String name;
        private String _id;

        public String getName() {
            return name;
        }

        public String get_id() {
            return _id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }


    /**
     * A single purchase; it keeps course_id and coursemain_id as separate holders, and status,
     * type and gateway_type as free Strings with no allowed values checked.
     */
    public static class PurchasesBean {

        /**
         * created_at and updated_at are Strings here while RazorpayBean.created_at is an int; no
         * parsing or ordering between them happens in this class.
         */
        private String created_at;
        private String status;
        private StudentIdBean student_id;
        private String _id;
        private CourseIdBean course_id;
        private float amount;
        private String gateway_type;
        private String institute_id;
        /**
         * Typed as CourseIdMainBean, which has the same two fields as CourseIdBean but is a
         * separate class, so one is not assignable to the other.
         */
        private CourseIdMainBean coursemain_id;
        private int __v;
        private String type;
        private String updated_at;
        /**
         * Defaults to false, and nothing in this class derives it from status or the payment
         * record.
         */
        private boolean settled;
        private RazorpayBean razorpay;

        /**
         * Declared after the other fields together with its accessors and nested class; member
         * order inside a Java class does not affect behaviour, so it can be moved freely.
         */
        private CouponBean coupon;

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }

        /**
         * Records only whether a coupon was applied, so no discount amount is available from this
         * object and applied is false when unset; getCoupon() itself is null until setCoupon runs,
         * so callers must check it before calling isApplied().
         */
        public static class CouponBean {
            private boolean applied;

            public boolean isApplied() {
                return applied;
            }

            public void setApplied(boolean applied) {
                this.applied = applied;
            }
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStatus() {
            return status;
        }

        public StudentIdBean getStudent_id() {
            return student_id;
        }

        public String get_id() {
            return _id;
        }

        public CourseIdBean getCourse_id() {
            return course_id;
        }

        public float getAmount() {
            return amount;
        }

        public String getGateway_type() {
            return gateway_type;
        }

        public String getInstitute_id() {
            return institute_id;
        }

        public CourseIdMainBean getCoursemain_id() {
            return coursemain_id;
        }

        public int get__v() {
            return __v;
        }

        public String getType() {
            return type;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public boolean isSettled() {
            return settled;
        }

        public RazorpayBean getRazorpay() {
            return razorpay;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudent_id(StudentIdBean student_id) {
            this.student_id = student_id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public void setCourse_id(CourseIdBean course_id) {
            this.course_id = course_id;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public void setGateway_type(String gateway_type) {
            this.gateway_type = gateway_type;
        }

        public void setInstitute_id(String institute_id) {
            this.institute_id = institute_id;
        }

        public void setCoursemain_id(CourseIdMainBean coursemain_id) {
            this.coursemain_id = coursemain_id;
        }

        public void set__v(int __v) {
            this.__v = __v;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setSettled(boolean settled) {
            this.settled = settled;
        }

        public void setRazorpay(RazorpayBean razorpay) {
            this.razorpay = razorpay;
        }

        /**
         * Has the same four String fields as the student holders in PrivateStudentsData but is a
         * separate nested type.
         */
        public static class StudentIdBean {

            private String name;
            private String _id;
            private String phone_number;
            private String profileimage;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getProfileimage() {
                return profileimage;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setPhone_number(String phone_number) {
                this.phone_number = phone_number;
            }

            public void setProfileimage(String profileimage) {
                this.profileimage = profileimage;
            }
        }

        public static class CourseIdBean {

            private String name;
            private String _id;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        public static class CourseIdMainBean {

            private String name;
            private String _id;

            public String getName() {
                return name;
            }

            public String get_id() {
                return _id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * amount, fee and tax are ints here while the purchase's own amount is a float, so the two
         * amounts use different numeric types and any conversion between them is left to callers.
         */
        public static class RazorpayBean {

            private String method;
            private int amount;
            private String event;
            private int fee;
            private int tax;
            /**
             * id and order_id are Strings, and no link between order_id and the purchase _id is
             * checked.
             */
            private String id;
            /**
             * As an int, created_at holds values up to 2,147,483,647, and larger values do not fit
             * this field.
             */
            private int created_at;
            private String order_id;

            public String getMethod() {
                return method;
            }

            public int getAmount() {
                return amount;
            }

            public String getEvent() {
                return event;
            }

            public int getFee() {
                return fee;
            }

            public int getTax() {
                return tax;
            }

            public String getId() {
                return id;
            }

            public int getCreated_at() {
                return created_at;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setMethod(String method) {
                this.method = method;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setEvent(String event) {
                this.event = event;
            }

            public void setFee(int fee) {
                this.fee = fee;
            }

            public void setTax(int tax) {
                this.tax = tax;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }
        }
    }
}
