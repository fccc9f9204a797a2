/*
 * Handles the server's reply to a payment verification made from StoreDetailsStudentActivity. On a
 * 2xx reply with body code 200, it marks that activity's course as purchased and calls showCourse,
 * so the same screen redraws instead of opening another one. An HTTP error shows the "error"
 * field, or "message" when "error" is empty, taken from the JSON error body. A network failure
 * shows a server error and, when payment data is held, posts RetryDetailsRunnable to call
 * verifyPayment again with the same arguments after 2000 ms.
 */
package com.lorlavio.example.student.view.activity.store;

import android.os.Handler;
import android.text.TextUtils;

import com.razorpay.PaymentData;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DetailsPurchaseCallback implements Callback<GenericData> {
    final StoreDetailsStudentActivity activity;
    /**
     * When null, a network failure does not schedule a retry.
     */
    final PaymentData paymentData;
    final String orderId;

    DetailsPurchaseCallback(StoreDetailsStudentActivity activity, PaymentData paymentData, String orderId) {
        this.activity = activity;
        this.paymentData = paymentData;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
        // The progress dialog is closed on every reply; a body code other than 200 does nothing
        // more.
        Util.dismissProDialog();
        if (response.body() != null && response.isSuccessful()) {
            GenericData genericData = response.body();
            if (genericData != null) {
                if (genericData.getCode() == 200) {
                    Util.showSuccessSnackBar(activity.coordinatorLayout, "Success", Env.currentActivity);
                    // The flag is set on the activity's own course object before showCourse, so
                    // the redraw sees the purchased state.
                    activity.course.setPurchased(true);
                    activity.showCourse(activity.course);
                }
            }
        } else {
            try {
                // IOException from reading the body, and JSONException from a body that is not
                // JSON, are only logged, and no snackbar is shown.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                String errorMsg = "";
                if (jObjError.has("error")) {
                    errorMsg = jObjError.getString("error");
                }
                // For {"error":"","message":"Payment failed"}, the empty error falls through and
                // "Payment failed" is shown.
                if (TextUtils.isEmpty(errorMsg)) {
                    if (jObjError.has("message")) {
                        errorMsg = jObjError.getString("message");
                    }
                }

                Util.showErrorSnackBar(activity.coordinatorLayout, errorMsg, Env.currentActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<GenericData> call, Throwable t) {
        System.out.println(t.getCause());
        Util.dismissProDialog();
        Util.showErrorSnackBar(activity.coordinatorLayout, activity.getResources().getString(R.string.server_error), Env.currentActivity);
        if (paymentData != null) {
            // Runs on the main thread, where Retrofit delivers callbacks on Android, 2000 ms after
            // the failure.
            new Handler().postDelayed(new RetryDetailsRunnable(this), 2000);
        }
    }
}
