/*
 * Repeats a payment verification: with a connection it shows the progress dialog and calls
 * verifyPayment again with the payment data and id kept in the given PaymentVerifyCallback;
 * offline it shows a no-internet toast.
 */
package com.lorlavio.example.student.view.activity;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class RetryPaymentVerifyRunnable implements Runnable {
    final PaymentVerifyCallback callback;

    RetryPaymentVerifyRunnable(PaymentVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            callback.activity.verifyPayment(callback.paymentData, callback.orderId);
        } else {
            Util.showToast(callback.activity.getResources().getString(R.string.no_internet));
        }
    }
}
