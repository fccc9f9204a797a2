/*
 * Handles the server's reply to a payment verification request sent through Retrofit for
 * StudentDashboardActivity. When the call fails at the network level, it dismisses the progress
 * dialog and shows a server-error snackbar. If payment data was supplied, it also schedules
 * RetryPaymentVerifyRunnable with this same callback two seconds later. A successful reply with
 * code 200 shows a success snackbar and opens the batch classes. An unsuccessful HTTP reply has
 * its error body parsed as JSON, and the "error" or "message" text is shown.
 */
package com.lorlavio.example.student.view.activity;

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

class PaymentVerifyCallback implements Callback<GenericData> {

    final StudentDashboardActivity activity;
    final PaymentData paymentData;
    final String orderId;

    /**
     * The activity supplies the views and navigation used below, and whether paymentData is null
     * decides if a failed call is retried.
     */
    PaymentVerifyCallback(StudentDashboardActivity activity, PaymentData paymentData, String orderId) {
        this.activity = activity;
        this.paymentData = paymentData;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(Call<GenericData> call, Throwable t) {
        System.out.println(t.getCause());
        Util.dismissProDialog();
        Util.showErrorSnackBar(activity.coordinatorLayout,
                activity.getResources().getString(R.string.server_error),
                Env.currentActivity);

        // Retry verification if paymentData exists
        if (paymentData != null) {
            // The no-argument Handler binds to the calling thread's looper, so the retry runs on
            // the thread that delivered this callback, 2000 ms later.
            new Handler().postDelayed(new RetryPaymentVerifyRunnable(this), 2000);
        }
    }

    @Override
    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
        Util.dismissProDialog();

        if (response.body() != null && response.isSuccessful()) {
            GenericData responseData = response.body();
            // A successful reply whose code is not 200 shows nothing and leaves the dialog
            // dismissed and the screen unchanged.
            if (responseData != null && responseData.getCode() == 200) {
                Util.showSuccessSnackBar(activity.coordinatorLayout, "Success", Env.currentActivity);
                activity.openBatchClasses("");
            }
        } else {
            try {
                // A JSONException or IOException here is only printed, so the user then sees no
                // error message at all.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                // For example, {"message":"Invalid signature"} has no "error" entry, so the
                // message text is shown; if neither entry exists, the snackbar gets an empty
                // string.
                String errorMessage = jObjError.has("error") ? jObjError.getString("error") : "";

                // When no "error" entry is present, the "message" entry is shown instead
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = jObjError.has("message") ? jObjError.getString("message") : "";
                }

                Util.showErrorSnackBar(activity.coordinatorLayout, errorMessage, Env.currentActivity);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
