/*
 * Handles the server's reply to a payment verification made from StoreBuyStudentV2Activity. A 2xx
 * reply whose body code is 200 shows success and opens ContentDetailsStudentActivity for the
 * bought course with request code 110. An HTTP error shows the message from the JSON error body. A
 * network failure shows a server error and, when payment data is held, posts RetryBuyRunnable,
 * which calls verifyPayment again with the same payment data and order id after 2000 ms. The
 * activity's coordinatorLayout and course fields are read directly.
 */
package com.lorlavio.example.student.view.activity.store;

import android.content.Intent;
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

class BuyPurchaseCallback implements Callback<GenericData> {
    final StoreBuyStudentV2Activity activity;
    /**
     * When null, a network failure only shows the error and no retry is scheduled.
     */
    final PaymentData paymentData;
    final String orderId;

    BuyPurchaseCallback(StoreBuyStudentV2Activity activity, PaymentData paymentData, String orderId) {
        this.activity = activity;
        this.paymentData = paymentData;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
        // The progress dialog is dismissed before any branch, so every reply closes it, including
        // a 2xx reply whose body code is not 200.
        Util.dismissProDialog();
        if (response.body() != null && response.isSuccessful()) {
            GenericData genericData = response.body();
            if (genericData != null) {
                if (genericData.getCode() == 200) {
                    Util.showSuccessSnackBar(activity.coordinatorLayout, "Success", Env.currentActivity);
                    Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
                    // The course is passed as "data", which the details screen reads as a store
                    // course. isFree false shows the paid sections, and isBuy true makes that
                    // screen return result 105 when it is closed.
                    intent.putExtra("data", activity.course);
                    intent.putExtra("isFree", false);
                    intent.putExtra("isBuy", true);
                    // Started from the store activity, so that activity's onActivityResult
                    // receives request code 110.
                    activity.startActivityForResult(intent, 110);
                    Util.startAct(Env.currentActivity);
                }
            }
        } else {
            try {
                // Reading the body can throw IOException, and a body that is not JSON throws
                // JSONException. Both are only logged, so no snackbar appears.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                String errorMsg = "";
                if (jObjError.has("error")) {
                    errorMsg = jObjError.getString("error");
                }
                // "error" takes precedence; for {"error":"","message":"Order not found"} the empty
                // error falls through and "Order not found" is shown. If neither key exists, an
                // empty message is shown.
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
            // Retrofit on Android delivers callbacks on the main thread, so this Handler runs the
            // retry there after 2000 ms.
            new Handler().postDelayed(new RetryBuyRunnable(this), 2000);
        }
    }
}
