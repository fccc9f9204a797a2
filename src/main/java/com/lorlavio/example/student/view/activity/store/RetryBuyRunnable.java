/*
 * Runs 2000 ms after BuyPurchaseCallback sees a network failure. It reaches the activity, payment
 * data and order id through that callback.
 */
package com.lorlavio.example.student.view.activity.store;

import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

/**
 * Retries the payment verification after a failed request, if the device is online.
 */
class RetryBuyRunnable implements Runnable {
    final BuyPurchaseCallback callback;
    RetryBuyRunnable(BuyPurchaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // When offline, only a toast is shown and no further attempt is scheduled.
        if (Util.hasInternet(Env.currentActivity)) {
            // The dialog shown here is closed by the dismiss call at the start of both callback
            // methods.
            Util.showProDialog(Env.currentActivity);
            callback.activity.verifyPayment(callback.paymentData, callback.orderId);
        } else {
            Util.showToast(callback.activity.getResources().getString(R.string.no_internet));
        }
    }
}
