/*
 * Groups four strings set together: a purchase id plus an order id, payment id and signature for a
 * payment. All four start null and are stored exactly as given, with no format or presence check.
 */
package com.lorlavio.example.dao;

public class RazorPayVerifyOrderRequest {

    private String purchase_id;
    private String razorpay_order_id;
    private String razorpay_payment_id;
    /**
     * Stored as received; any change to its characters, even trimming, changes the value that is
     * read back.
     */
    private String razorpay_signature;

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public String getRazorpay_order_id() {
        return razorpay_order_id;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public String getRazorpay_payment_id() {
        return razorpay_payment_id;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public String getRazorpay_signature() {
        return razorpay_signature;
    }

    public void setRazorpay_signature(String razorpay_signature) {
        this.razorpay_signature = razorpay_signature;
    }
}
