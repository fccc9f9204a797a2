/*
 * Holds one student's details and a data block of purchase records and report entries, each level
 * a static nested class with plain fields, getters and setters. The top level pairs a status
 * string and an int code with the student object and the data object, and the data object holds
 * two separate lists, purchases and report. A purchase nests course, batch, Razorpay order and
 * coupon objects. A report entry nests a payments object and lists of teachers, test results and
 * attendance records. Nothing is computed or checked here, so averages and percentages are only as
 * right as whatever set them.
 */
package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object reaches every non-null nested value, and each of those must
 * itself be serializable at run time.
 */
public class StudentReportData implements Serializable {

    private String status;
    /**
     * Reads 0 until set, the same as an explicit 0.
     */
    private int code;
    private StudentBean student;
    /**
     * Null until set, so getData().getReport() on a new holder throws NullPointerException.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public StudentBean getStudent() {
        return student;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }

    /**
     * Being a static nested class, it can be built on its own with new
     * StudentReportData.StudentBean().
     */
    public static class StudentBean implements Serializable {

        private String profileimage;
        /**
         * Both info objects stay null until set, so reading marks or parent names needs a null
         * check first.
         */
        private EducationalInfoBean educational_info;
        private PersonalInfoBean personal_info;
        /**
         * Kept as raw text with no parsing or format check, so comparing two values compares
         * characters, not points in time.
         */
        private String joining_date;
        private String gender;
        private String phone_number;
        private String name;
        private String _id;
        /**
         * Read through isEnrolled; it is false until set.
         */
        private boolean enrolled;
        private String email;

        public EducationalInfoBean getEducational_info() {
            return educational_info;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getJoining_date() {
            return joining_date;
        }

        public String getName() {
            return name;
        }

        public PersonalInfoBean getPersonal_info() {
            return personal_info;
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

        public boolean isEnrolled() {
            return enrolled;
        }

        public void setEducational_info(EducationalInfoBean educational_info) {
            this.educational_info = educational_info;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEnrolled(boolean enrolled) {
            this.enrolled = enrolled;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setJoining_date(String joining_date) {
            this.joining_date = joining_date;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPersonal_info(PersonalInfoBean personal_info) {
            this.personal_info = personal_info;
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

        public static class EducationalInfoBean {

            private String college_stream;
            private String college_name;
            /**
             * Both marks are floats and default to 0.0, so an unset mark cannot be told apart from
             * a real zero. A value such as 72.4 is stored only approximately.
             */
            private float marks_12;
            private String school_name;
            private float marks_10;

            public String getCollege_name() {
                return college_name;
            }

            public String getCollege_stream() {
                return college_stream;
            }

            public float getMarks_10() {
                return marks_10;
            }

            public float getMarks_12() {
                return marks_12;
            }

            public String getSchool_name() {
                return school_name;
            }

            public void setCollege_name(String college_name) {
                this.college_name = college_name;
            }

            public void setCollege_stream(String college_stream) {
                this.college_stream = college_stream;
            }

            public void setMarks_10(float marks_10) {
                this.marks_10 = marks_10;
            }

            public void setMarks_12(float marks_12) {
                this.marks_12 = marks_12;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }
        }

        public static class PersonalInfoBean {

            /**
             * The date of birth is plain text, and nothing here checks or parses it.
             */
            private String dob;
            private String father_name;
            private String mother_name;
            private String address;
            /**
             * Kept as a String, so leading zeros survive: "012345" stays six characters, while an
             * int would hold 12345.
             */
            private String address_pin_code;

            public String getAddress() {
                return address;
            }

            public String getAddress_pin_code() {
                return address_pin_code;
            }

            public String getDob() {
                return dob;
            }

            public String getFather_name() {
                return father_name;
            }

            public String getMother_name() {
                return mother_name;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAddress_pin_code(String address_pin_code) {
                this.address_pin_code = address_pin_code;
            }

            public void setDob(String dob) {
                this.dob = dob;
            }

            public void setFather_name(String father_name) {
                this.father_name = father_name;
            }

            public void setMother_name(String mother_name) {
                this.mother_name = mother_name;
            }
        }
    }

    /**
     * The two lists are independent, and nothing in this class links a purchase to a report entry.
     */
    public static class DataBean implements Serializable {
        /**
         * Null and an empty list are different states, and callers must handle both before
         * looping.
         */
        private List<PurchasesBean> purchases;
        private List<ReportBean> report;

        public List<PurchasesBean> getPurchases() {
            return purchases;
        }

        public List<ReportBean> getReport() {
            return report;
        }

        public void setPurchases(List<PurchasesBean> purchases) {
            this.purchases = purchases;
        }

        public void setReport(List<ReportBean> report) {
            this.report = report;
        }

        public static class PurchasesBean implements Serializable {

            private String type;
            /**
             * Read through isSettled; it is false until set.
             */
            private boolean settled;
            private String institute_id;
            private String student_id;
            /**
             * A float, so 1499.99 is stored as 1499.989990234375. Sums of many amounts collect
             * such rounding error.
             */
            private float amount;
            private String created_at;
            private String updated_at;
            /**
             * Holds a CourseIdBean object with a name and an _id, not a plain id string.
             */
            private CourseIdBean course_id;
            /**
             * The nested batch in turn holds its batch_id as an object, not as a string.
             */
            private BatchBean batch;
            /**
             * This object carries only an order_id string.
             */
            private RazorpayBean razorpay;
            private String _id;
            private String gateway_type;
            private String status;
            /**
             * The coupon keeps its own int amount, separate from this float amount, and nothing
             * here subtracts one from the other.
             */
            private CouponBean coupon;
            private int __v;
            /**
             * The accessors keep the all-capitals spelling, so the JavaBeans property name derived
             * from getCHECKSUMHASH stays CHECKSUMHASH.
             */
            private String CHECKSUMHASH;

            public float getAmount() {
                return amount;
            }

            public BatchBean getBatch() {
                return batch;
            }

            public String getCHECKSUMHASH() {
                return CHECKSUMHASH;
            }

            public CouponBean getCoupon() {
                return coupon;
            }

            public CourseIdBean getCourse_id() {
                return course_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getGateway_type() {
                return gateway_type;
            }

            public String getInstitute_id() {
                return institute_id;
            }

            public RazorpayBean getRazorpay() {
                return razorpay;
            }

            public String getStatus() {
                return status;
            }

            public String getStudent_id() {
                return student_id;
            }

            public String getType() {
                return type;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public int get__v() {
                return __v;
            }

            public String get_id() {
                return _id;
            }

            public boolean isSettled() {
                return settled;
            }

            public void setAmount(float amount) {
                this.amount = amount;
            }

            public void setBatch(BatchBean batch) {
                this.batch = batch;
            }

            public void setCHECKSUMHASH(String CHECKSUMHASH) {
                this.CHECKSUMHASH = CHECKSUMHASH;
            }

            public void setCoupon(CouponBean coupon) {
                this.coupon = coupon;
            }

            public void setCourse_id(CourseIdBean course_id) {
                this.course_id = course_id;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setGateway_type(String gateway_type) {
                this.gateway_type = gateway_type;
            }

            public void setInstitute_id(String institute_id) {
                this.institute_id = institute_id;
            }

            public void setRazorpay(RazorpayBean razorpay) {
                this.razorpay = razorpay;
            }

            public void setSettled(boolean settled) {
                this.settled = settled;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setStudent_id(String student_id) {
                this.student_id = student_id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void set__v(int __v) {
                this.__v = __v;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Only pairs a name with an _id and has no other state.
             */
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

            public static class BatchBean implements Serializable {

                private BatchIdBean batch_id;
                /**
                 * Both validity and tax are ints, so they hold whole numbers only and read 0 until
                 * set.
                 */
                private int validity;
                private int tax;

                public BatchIdBean getBatch_id() {
                    return batch_id;
                }

                public int getTax() {
                    return tax;
                }

                public int getValidity() {
                    return validity;
                }

                public void setBatch_id(BatchIdBean batch_id) {
                    this.batch_id = batch_id;
                }

                public void setTax(int tax) {
                    this.tax = tax;
                }

                public void setValidity(int validity) {
                    this.validity = validity;
                }

                /**
                 * Like CourseIdBean, this is only a name paired with an _id.
                 */
                public static class BatchIdBean {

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
            }

            public static class RazorpayBean implements Serializable {

                private String order_id;

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }
            }

            public static class CouponBean implements Serializable {

                /**
                 * The applied flag is false until set, and nothing keeps it consistent with id or
                 * amount; a coupon can hold an amount while applied stays false.
                 */
                private boolean applied;
                private String id;
                /**
                 * An int, so a fractional coupon amount such as 49.5 cannot be held here.
                 */
                private int amount;

                public int getAmount() {
                    return amount;
                }

                public String getId() {
                    return id;
                }

                public boolean isApplied() {
                    return applied;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public void setApplied(boolean applied) {
                    this.applied = applied;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }

        public static class ReportBean implements Serializable {

            /**
             * test_average and attendance_percentage are doubles and avg is an int. All three are
             * stored values that are never recomputed from the test_results or attendance lists,
             * so changing those lists leaves them unchanged.
             */
            private double test_average;
            /**
             * Being an int, avg drops any fraction, so a value like 72.5 cannot be stored here.
             */
            private int avg;
            private double attendance_percentage;
            private String _id;
            private String name;
            private String studentName;
            private String studentImage;
            private PaymentsBean payments;
            /**
             * Read through isFee_due; it is false until set.
             */
            private boolean fee_due;
            /**
             * All three lists stay null until set.
             */
            private List<TeachersBean> teachers;
            private List<TestResultsBean> test_results;
            private List<AttendanceBean> attendance;

            public List<AttendanceBean> getAttendance() {
                return attendance;
            }

            public double getAttendance_percentage() {
                return attendance_percentage;
            }

            public int getAvg() {
                return avg;
            }

            public String getName() {
                return name;
            }

            public PaymentsBean getPayments() {
                return payments;
            }

            public String getStudentImage() {
                return studentImage;
            }

            public String getStudentName() {
                return studentName;
            }

            public List<TeachersBean> getTeachers() {
                return teachers;
            }

            public double getTest_average() {
                return test_average;
            }

            public List<TestResultsBean> getTest_results() {
                return test_results;
            }

            public String get_id() {
                return _id;
            }

            public boolean isFee_due() {
                return fee_due;
            }

            public void setAttendance(List<AttendanceBean> attendance) {
                this.attendance = attendance;
            }

            public void setAttendance_percentage(double attendance_percentage) {
                this.attendance_percentage = attendance_percentage;
            }

            public void setAvg(int avg) {
                this.avg = avg;
            }

            public void setFee_due(boolean fee_due) {
                this.fee_due = fee_due;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPayments(PaymentsBean payments) {
                this.payments = payments;
            }

            public void setStudentImage(String studentImage) {
                this.studentImage = studentImage;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public void setTeachers(List<TeachersBean> teachers) {
                this.teachers = teachers;
            }

            public void setTest_average(double test_average) {
                this.test_average = test_average;
            }

            public void setTest_results(List<TestResultsBean> test_results) {
                this.test_results = test_results;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public static class PaymentsBean implements Serializable {

                /**
                 * Read through isRequest; it is false until set. validity is a whole-number int
                 * that reads 0 by default.
                 */
                private boolean request;
                private int validity;
                private String type;

                public String getType() {
                    return type;
                }

                public int getValidity() {
                    return validity;
                }

                public boolean isRequest() {
                    return request;
                }

                public void setRequest(boolean request) {
                    this.request = request;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setValidity(int validity) {
                    this.validity = validity;
                }
            }

            /**
             * Both marks default to 0.0. A ratio taken from them works for 45 out of 60, giving
             * 0.75, but in double division 0 over 0.0 gives NaN, and nothing here guards against
             * that.
             */
            public static class TestResultsBean implements Serializable {

                private double marks_scored;
                private double total_marks;
                private String _id;

                public double getMarks_scored() {
                    return marks_scored;
                }

                public double getTotal_marks() {
                    return total_marks;
                }

                public String get_id() {
                    return _id;
                }

                public void setMarks_scored(double marks_scored) {
                    this.marks_scored = marks_scored;
                }

                public void setTotal_marks(double total_marks) {
                    this.total_marks = total_marks;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }

            /**
             * Each record pairs a date string with one StudentBeanX, plus its own _id.
             */
            public static class AttendanceBean implements Serializable {

                private String date;
                private StudentBeanX student;
                private String _id;

                public String getDate() {
                    return date;
                }

                public StudentBeanX getStudent() {
                    return student;
                }

                public String get_id() {
                    return _id;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public void setStudent(StudentBeanX student) {
                    this.student = student;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                /**
                 * A separate type from the outer StudentBean, holding only an id, an _id and a
                 * presence flag; id and _id are set and read independently.
                 */
                public static class StudentBeanX implements Serializable {

                    private String id;
                    /**
                     * Defaults to false, so a record whose flag was never set reads as not
                     * present.
                     */
                    private boolean present;
                    private String _id;

                    public String getId() {
                        return id;
                    }

                    public String get_id() {
                        return _id;
                    }

                    public boolean isPresent() {
                        return present;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setPresent(boolean present) {
                        this.present = present;
                    }

                    public void set_id(String _id) {
                        this._id = _id;
                    }
                }
            }

            /**
             * Only pairs a name with an _id for each teacher in the report entry.
             */
            public static class TeachersBean implements Serializable {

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
        }
    }
}
