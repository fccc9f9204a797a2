/*
 * Handles the result of the Firebase phone sign-in started by ChangePinActivity. On success it
 * asks the signed-in user for a new ID token and passes the follow-up to TokenCompleteListener,
 * which reads the activity and pin stored here. On failure it closes the progress dialog, and it
 * shows the invalid-OTP message only when the credential itself was rejected.
 */
package com.lorlavio.example.views.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.lorlavio.example.R;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

class AuthCompleteListener implements OnCompleteListener<AuthResult> {
    final ChangePinActivity changePinActivity;


    final String pin;

    AuthCompleteListener(ChangePinActivity changePinActivity, String pin) {
        this.changePinActivity = changePinActivity;
        this.pin = pin;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Passing true forces a token refresh instead of reusing a cached token.
            task.getResult().getUser().getIdToken(true)
                    .addOnCompleteListener(new TokenCompleteListener(AuthCompleteListener.this));
        } else {
            Util.dismissProDialog();
            // Failures other than a rejected credential close the dialog without showing any
            // message.
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                Util.showErrorSnackBar(changePinActivity.coordinatorLayout, changePinActivity.getResources().getString(R.string.otp_invalid), Env.currentActivity);
            }
        }
    }

}
