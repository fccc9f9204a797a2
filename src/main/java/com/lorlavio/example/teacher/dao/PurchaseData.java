/*
 * Carries a list of purchase records with an int code. Each purchase holds an amount, status
 * strings and two nested holders, one for the batch and one for the student. All classes are
 * mutable holders with no declared constructor, so a fresh PurchaseData reports getCode() as 0 and
 * getPurchases() as null until set.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class PurchaseData {

    private int code;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public List<PurchasesBean> getPurchases() { return purchases; }

    public void setPurchases(List<PurchasesBean> purchases) { this.purchases = purchases; }

    /**
     * Declared after its accessors, which Java allows because member order does not affect
     * methods; setPurchases stores the passed list reference itself.
     */
    private List<PurchasesBean> purchases;

    public  static class PurchasesBean {

        private String _id;
        /**
         * A float keeps about seven significant decimal digits and reads 0.0f when never set.
         */
        private float amount;
        private String status;
        private String gateway_type;
        private String type;
        private BatchBean batch;
        private StudentIdBean student_id;

        public String get_id() { return _id; }

        public void set_id(String _id) { this._id = _id; }

        public float getAmount() { return amount; }

        public void setAmount(float amount) { this.amount = amount; }

        public String getStatus() { return status; }

        public void setStatus(String status) { this.status = status; }

        public String getGateway_type() { return gateway_type; }

        public void setGateway_type(String gateway_type) { this.gateway_type = gateway_type; }

        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        public BatchBean getBatch() { return batch; }

        public void setBatch(BatchBean batch) { this.batch = batch; }

        public StudentIdBean getStudent_id() { return student_id; }

        public void setStudent_id(StudentIdBean student_id) { this.student_id = student_id; }

        /**
         * validity and tax are ints defaulting to 0, so an unset value reads the same as an
         * explicit 0.
         */
        public static class BatchBean {

            private String batch_id;
            private int validity;
            private int tax;

            public String getBatch_id() { return batch_id; }

            public void setBatch_id(String batch_id) { this.batch_id = batch_id; }

            public int getValidity() { return validity; }

            public void setValidity(int validity) { this.validity = validity; }

            public int getTax() { return tax; }

            public void setTax(int tax) { this.tax = tax; }
        }

        /**
         * Narrower than the student holders in the other classes here because it has no
         * phone_number; as a separate nested class it is not interchangeable with them.
         */
        public static class StudentIdBean {

            private String _id;
            private String name;
            private String profileimage;

            public String get_id() { return _id; }

            public void set_id(String _id) { this._id = _id; }

            public String getName() { return name; }

            public void setName(String name) { this.name = name; }

            public String getProfileimage() { return profileimage; }

            public void setProfileimage(String profileimage) { this.profileimage = profileimage; }
        }
    }
}
