/*
 * Holds a course-order response: an integer code, an order (id, amount, currency and notes
 * carrying a purchase id) and the user's email and phone number. There is no logic, only getters
 * and setters. The nested beans are static, so each can be built and filled without an outer
 * instance.
 */
package com.lorlavio.example.dao;

public class RazorPayCourseOrderData {

    private int code;
    /**
     * Null when the response carries no order; callers check it before reading the id or amount.
     */
    private OrderBean order;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class OrderBean {

        private String id;
        /**
         * Stored as a plain int; this class applies no unit or currency conversion.
         */
        private int amount;
        private String currency;
        /**
         * A nested object rather than a flat field, so reading the purchase id means going through
         * getNotes, which may be null.
         */
        private NotesBean notes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public NotesBean getNotes() {
            return notes;
        }

        public void setNotes(NotesBean notes) {
            this.notes = notes;
        }

        /**
         * Wraps the single purchase_id value attached to the order.
         */
        public static class NotesBean {

            private String purchase_id;

            public String getPurchase_id() {
                return purchase_id;
            }

            public void setPurchase_id(String purchase_id) {
                this.purchase_id = purchase_id;
            }
        }
    }

    /**
     * Contact details returned with the order, kept apart from the order fields.
     */
    public static class UserBean {

        private String email;
        private String phone_number;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }
    }
}
