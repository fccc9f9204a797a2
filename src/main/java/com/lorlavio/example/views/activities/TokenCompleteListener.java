/*
 * Second step after the phone sign-in in ChangePinActivity: it receives the ID token requested by
 * AuthCompleteListener and uses it to call resetPin. The activity, mobile number, login type,
 * branch code and pin are all read through the AuthCompleteListener passed in, and the action sent
 * is "check".
 */
package com.lorlavio.example.views.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class TokenCompleteListener implements OnCompleteListener<GetTokenResult> {
    final AuthCompleteListener authListener;

    TokenCompleteListener(AuthCompleteListener completeListener) {
        authListener = completeListener;

    }

    @Override
    public void onComplete(@NonNull Task<GetTokenResult> task) {
        // A token failure closes the dialog and shows the invalid-OTP message, the same message
        // shown for a rejected credential.
        if (task.isSuccessful()) {
            String idToken = task.getResult().getToken();
            // The progress dialog is shown before the reset request, and the callbacks in resetPin
            // close it.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                authListener.changePinActivity.resetPin(authListener.changePinActivity.mobileNumber, authListener.changePinActivity.loginType, "check", authListener.pin, idToken, authListener.changePinActivity.branchCode);
            } else {
                Util.showErrorSnackBar(authListener.changePinActivity.coordinatorLayout, authListener.changePinActivity.getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } else {
            Util.dismissProDialog();
            Util.showErrorSnackBar(authListener.changePinActivity.coordinatorLayout, authListener.changePinActivity.getResources().getString(R.string.otp_invalid), Env.currentActivity);
        }
    }

}
