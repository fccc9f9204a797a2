/*
 * Sets or resets a user's PIN after the mobile number is proven with a Firebase SMS code. onCreate
 * reads the number, login type and branch code from the intent and builds the views, which
 * immediately requests an OTP. The verification callbacks either store the verification id for
 * manual entry or store a ready credential when Firebase verifies the number by itself. Submit
 * validates the PIN pair, and the typed OTP when there is no ready credential, then signs in.
 * AuthCompleteListener and TokenCompleteListener then fetch an ID token and call resetPin, which
 * sets a result code chosen by login type and finishes.
 */
package com.lorlavio.example.views.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ChangePinActivity is for setting pin and reset pin.
 */
public class ChangePinActivity extends BaseActivity {

    /**
     * Package-private so TokenCompleteListener can pass them to resetPin; each is an empty string
     * when its intent extra is missing.
     */
    String mobileNumber, loginType, branchCode;
    /**
     * Also read by the listener classes so their snackbars attach to this screen.
     */
    CoordinatorLayout coordinatorLayout;
    private ImageView backButton;
    private OtpView confirmPinView, pinView, otpView;
    /**
     * Set only by onVerificationCompleted; while it is null, submit builds the credential from
     * verificationId and the typed OTP instead.
     */
    private PhoneAuthCredential phoneCredential = null;
    /**
     * Filled by the OtpView completion listeners; the manual-OTP branch of onClick overwrites all
     * three with the views' current text before validating.
     */
    private String enteredOtp = "", enteredConfirmPin = "", enteredPin = "";
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private MaterialButton submitButton;
    private TextView otpHintText;
    /**
     * Stored by onCodeSent and needed by PhoneAuthProvider.getCredential; it stays null until a
     * code has been sent.
     */
    private String verificationId;
    private TextView resendOtpText;

    /**
     * Method for initial the views and listeners.
     */
    private void setupViews() {
        // A failure while wiring views is only printed, and execution continues to the
        // verification setup below.
        try {
            submitButton = findViewById(R.id.mbSubmit);
            otpHintText = findViewById(R.id.txtOtp);
            resendOtpText = findViewById(R.id.txtResendOtp);
            submitButton = findViewById(R.id.mbSubmit);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imvBack);
            otpView = findViewById(R.id.otp_view);
            pinView = findViewById(R.id.pin_view);
            confirmPinView = findViewById(R.id.confirm_pin_view);
            submitButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            resendOtpText.setOnClickListener(this);

            // These listeners store each field's value when the view reports completion; the
            // ready-credential branch of onClick uses only these stored values.
            otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
                @Override
                public void onOtpCompleted(String otp) {
                    enteredOtp = otp.trim();
                }
            });
            confirmPinView.setOtpCompletionListener(new OnOtpCompletionListener() {
                @Override
                public void onOtpCompleted(String otp) {
                    enteredConfirmPin = otp.trim();
                }
            });
            pinView.setOtpCompletionListener(new OnOtpCompletionListener() {
                @Override
                public void onOtpCompleted(String otp) {
                    enteredPin = otp.trim();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callbacks must exist before sendOtp runs, because verifyPhoneNumber is handed this
        // object.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // Kept for the manual path, where submit pairs it with the typed OTP.
                ChangePinActivity.this.verificationId = verificationId;
                resendToken = forceResendingToken;
                Util.dismissProDialog();
                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.sending_otp), Env.currentActivity);
                otpHintText.setVisibility(View.VISIBLE);
                otpView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                // Firebase verified the number without manual entry, so the OTP field is hidden
                // and the credential is kept for submit.
                Util.dismissProDialog();
                otpHintText.setVisibility(View.GONE);
                otpView.setVisibility(View.GONE);
                phoneCredential = phoneAuthCredential;
            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, e.getMessage(), Env.currentActivity);
            }
        };
        // The first OTP is requested as soon as the views are ready; without a connection only an
        // error is shown, and the user has to tap resend.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // The stored number gets a fixed "+91" prefix; an empty mobile_number extra leaves
            // just that prefix.
            sendOtp("+91" + mobileNumber);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), ChangePinActivity.this);
        }

    }

    /**
     * Method for send otp to enter mobile number.
     *
     * @param phoneNumber mobile number for request otp.
     */
    private void sendOtp(String phoneNumber) {
        try {
            // Waits up to 60 seconds for automatic verification; passing the activity scopes the
            // callbacks to its lifecycle.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method for signin with credential.
     *
     * @param credential phone credential object.
     * @param pin        for which pin need to set or re-set.
     */
    private void signInWithCredential(PhoneAuthCredential credential, String pin) {
        try {
            // Registering with the activity scopes the listener to it; the pin travels inside
            // AuthCompleteListener to the later reset call.
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(ChangePinActivity.this, new AuthCompleteListener(ChangePinActivity.this, pin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click listener for back, submit and resend otp.
     *
     * @param view event view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.mbSubmit:
                if (Util.hasInternet(Env.currentActivity)) {

                    // A ready credential means the OTP step is already satisfied, so only the two
                    // PINs are checked.
                    if (phoneCredential != null) {
                        // The checks run in a fixed order and stop at the first failure: empty
                        // PIN, empty confirmation, either one shorter than 6, then a mismatch. For
                        // example, PIN "12345" stops at the length check even when the
                        // confirmation matches.
                        if (TextUtils.isEmpty(enteredPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_pin), ChangePinActivity.this);
                            return;
                        } else if (TextUtils.isEmpty(enteredConfirmPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_confirm_pin), ChangePinActivity.this);
                            return;
                        }

                        if (enteredPin.length() < 6) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_pin), ChangePinActivity.this);
                            return;
                        }

                        if (enteredConfirmPin.length() < 6) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter__correct_confirm_pin), ChangePinActivity.this);
                            return;
                        }
                        // The comparison ignores letter case.
                        if (!enteredPin.equalsIgnoreCase(enteredConfirmPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.pin_not_match), ChangePinActivity.this);
                            return;
                        }
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            signInWithCredential(phoneCredential, enteredPin);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);

                        }
                    } else {

                        // Reads the views' current text, replacing any values stored by the
                        // completion listeners.
                        enteredOtp = otpView.getText().toString().trim();
                        enteredConfirmPin = confirmPinView.getText().toString().trim();
                        enteredPin = pinView.getText().toString().trim();
                        // The OTP is validated first, then the same PIN checks as in the other
                        // branch; an OTP of 5 characters stops at the correct-OTP message.
                        if (TextUtils.isEmpty(enteredOtp)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_otp), ChangePinActivity.this);
                            return;
                        } else if (enteredOtp.length() < 6) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter__correct_otp), ChangePinActivity.this);
                            return;
                        } else if (TextUtils.isEmpty(enteredPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_pin), ChangePinActivity.this);
                            return;
                        } else if (TextUtils.isEmpty(enteredConfirmPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_confirm_pin), ChangePinActivity.this);
                            return;
                        }

                        if (enteredPin.length() < 6) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_correct_pin), ChangePinActivity.this);
                            return;
                        }

                        if (enteredConfirmPin.length() < 6) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter__correct_confirm_pin), ChangePinActivity.this);
                            return;
                        }
                        if (!enteredPin.equalsIgnoreCase(enteredConfirmPin)) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.pin_not_match), ChangePinActivity.this);
                            return;
                        }
                        // The dialog stays open until AuthCompleteListener, TokenCompleteListener
                        // or the callback in resetPin dismisses it.
                        Util.showProDialog(Env.currentActivity);


                        // Builds the credential from the id saved in onCodeSent and the typed
                        // code.
                        signInWithCredential(PhoneAuthProvider.getCredential(verificationId, enteredOtp), enteredPin);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), ChangePinActivity.this);
                }
                break;
            case R.id.txtResendOtp:
                // Resend goes through the same callbacks, so a new onCodeSent replaces
                // verificationId.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    sendOtp("+91" + mobileNumber);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), ChangePinActivity.this);
                }
                break;
        }
    }

    /**
     * Initial method for load activity.
     *
     * @param savedInstanceState bundle object.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra falls back to an empty string when it is missing from the intent.
        loginType = getIntent().hasExtra("login_type") ? getIntent().getStringExtra("login_type") : "";
        mobileNumber = getIntent().hasExtra("mobile_number") ? getIntent().getStringExtra("mobile_number") : "";
        branchCode = getIntent().hasExtra("branchCode") ? getIntent().getStringExtra("branchCode") : "";

        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.activity_change_pin);
        // onCreate runs on the main thread, so runOnUiThread runs setupViews right away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }


    /**
     * method for change pin api call.
     *
     * @param mobileNumber mobile number for which pin need to set or reset.
     * @param loginType    login type of user.
     * @param action       action for reset pin.
     * @param pin          pin which user entered for reset or set pin.
     * @param token        Firebase token for make secure request.
     * @param branchCode   branch code.
     */
    public void resetPin(String mobileNumber, String loginType, String action, String pin, String token, String branchCode) {
        // Called by TokenCompleteListener with the fresh ID token after sign-in. The request runs
        // asynchronously, and its callback closes the progress dialog.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> callResetPin = apiInterface.resetPin(mobileNumber, loginType, action, pin, token, branchCode);
        callResetPin.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    // Only a body code of 200 counts as success; any other code, or an
                    // unsuccessful response, shows the server-error message.
                    if (response.body().getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Your_Password_has_been_change_successfully), Env.currentActivity);
                        // The 2-second delay keeps the success snackbar visible before the
                        // activity finishes.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        // The result code tells the caller which login type was
                                        // handled: "t" gives 110, "s" gives 111, and anything
                                        // else, including an empty type, gives 112.
                                        if (loginType.equalsIgnoreCase("t")) {
                                            setResult(110);
                                        } else if (loginType.equalsIgnoreCase("s")) {
                                            setResult(111);

                                        } else {
                                            setResult(112);

                                        }
                                        finish();
                                    }
                                }, 2000);

                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } else
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // Network and conversion failures end here and show the same server-error message.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }


}
