/*
 * Runs a phone-number-first login screen as a state machine kept in loginState. The number is
 * first checked on the server, and the same card then turns into a sign-in, sign-up or
 * forgot-password form. Continue, the go-back button and the system back key each switch on
 * loginState to pick the next step. Forgot-password sends an SMS code through Firebase phone auth,
 * signs in with that code, fetches a Firebase ID token and sends the token with the new password
 * to the reset call. Server calls go through LoginViewModel, whose results are observed here; on
 * success the session is stored in Config and the dashboard for the user type is started, while
 * two decorative views are moved and scaled by shared animation helpers at each step.
 */
package com.lorlavio.example.views.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.login.model.LoginViewModel;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.concurrent.TimeUnit;

public class LoginActivityV2 extends BaseActivity {
    /**
     * Seconds left before the OTP may be resent. onTick lowers it, onFinish sets it to 0, and a
     * tap on the timer text resends only when it is 0.
     */
    private int secondsRemaining;
    /**
     * The running resend countdown, or null when none is running. cancelResendTimer clears it so
     * that a later cancel does nothing.
     */
    private CountDownTimer resendTimer;
    /**
     * Pixel heights of the sign-in card before and after it grows for sign-up. showSignUpLayout
     * records them, and going back from sign-up plays the height animation in reverse with them.
     */
    private int collapsedCardHeight, expandedCardHeight;

    private OtpView otpView;
    /**
     * Last OTP text. The completion listener fills it, but verifyOtp reads the OTP view again
     * before it builds a credential.
     */
    private String otpCode = "";
    private APIInterface apiInterface;

    private AppCompatEditText mobileInput, passwordInput, nameInput, emailInput;
    /**
     * True when the number check reported a new account. The login and registration handlers read
     * it when they choose the next activity.
     */
    private Boolean isNewUser = false;

    private FrameLayout mobileLayout, passwordLayout, nameLayout, emailLayout;
    private AppCompatTextView userNameText, titleText, subtitleText;
    private AppCompatImageView passwordChangedImage, studentImage, parentImage;
    private MaterialButton maleButton, femaleButton, otherButton, continueButton, goBackButton;
    private FlexboxLayout genderLayout;
    private MaterialCheckBox termsCheckbox;
    private CoordinatorLayout rootLayout;

    private CircleImageView profileImage;
    private AppCompatTextView timerText, termsText, selectProfileGuide, parentLabel;
    private LinearLayout signInCard, profileCard, termsLayout;
    /**
     * Receives the outcome of sendOtpToPhone. It is built once in initViews and reused for every
     * send or resend.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;

    private CardView cardRoot;
    private View accentView, primaryView;
    /**
     * Handle that Firebase returns in onCodeSent. verifyOtp pairs it with the typed code to build
     * a PhoneAuthCredential.
     */
    private String verificationId;
    /**
     * Set only when Firebase verifies the number by itself. When it is non-null, verifyOtp signs
     * in with it and ignores the OTP box.
     */
    private PhoneAuthCredential phoneCredential = null;
    /**
     * userType holds the lowercase letter "t", "s" or "p". The number check sets it for an
     * existing account, and the profile images set it during sign-up.
     */
    private String gender, userType;
    /**
     * Current step of the screen. It starts at numberCheck, and every click and back handler reads
     * it before it acts.
     */
    private LoginState loginState = LoginState.numberCheck;
    private LoginViewModel viewModel;
    /**
     * Firebase ID token obtained after OTP sign-in. The resetPassword step refuses to call the
     * server while it is empty.
     */
    private String firebaseToken;

    /**
     * Starts the server lookup for this number and then observes the view model result with this
     * activity as lifecycle owner, so handleUserTypeResponse decides whether sign-in, sign-up or
     * forgot-password comes next.
     */
    private void checkUserTypeByNumber(String number) {
        try {
            viewModel.serverCallToCheckUserTypeByNumber(number);
            viewModel.getUserTypeFromServer().observe(this, data -> handleUserTypeResponse(data));
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * The firebase_id argument is the ID token fetched in signInWithCredential. The server answer
     * reaches handleResetPasswordResponse through the reset-pin LiveData.
     */
    private void resetPassword(String number,String type, String password, String firebase_id) {
        viewModel.serverCallToResetPassword(number,type,password,firebase_id);
        viewModel.getResetPinStatus().observe(this, data -> handleResetPasswordResponse(data));
    }

    /**
     * Sends the sign-up fields to the server. The type letter is passed on to the handler, which
     * stores it uppercased and picks the home screen from it.
     */
    private void registerUser(String number,String type, String password, String email,String gender,String name) {
        viewModel.serverCallForRegistration(number,type,password,email,gender,name);
        viewModel.getRegistrationStatus().observe(this, data -> handleRegistrationResponse(type,data));
    }

    /**
     * Logs in a student or parent. The number is captured in the observer so that the handler can
     * save it with Config.setMobile after success.
     */
    private void loginStudentOrParent(String number,String type,String password) {
        viewModel.serverCallToLoginStuAndParent(number,type,password);
        viewModel.getStuOrParentLoginStatus().observe(this, data -> handleStudentLoginResponse(type,number,data));
    }

    /**
     * Teacher accounts use their own endpoint and response type, which also carries the permission
     * flags handled in handleTeacherLoginResponse.
     */
    private void loginTeacher(String number,String type,String password) {
        viewModel.serverCallToLoginTeacher(number,type,password);
        viewModel.getTeacherLoginStatus().observe(this, data -> handleTeacherLoginResponse(data));
    }


    /**
     * Steps of the screen. passwordChanged follows a successful reset, and userProfile follows a
     * sign-up form that passed validation, when the card with the profile images is showing.
     */
    enum LoginState {
        numberCheck, signIn, signUp, forgotPassword, otpVerify, resetPassword, passwordChanged, userProfile
    }


    /**
     * Called when the countdown ends, when OTP sign-in succeeds and when the user backs out of the
     * OTP step, so a stale timer never keeps writing into the timer text.
     */
    private void cancelResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }


    /**
     * Runs from the sign-up button on the profile card. It reads the fields of the sign-in card,
     * which are only hidden and so keep the typed values. The checks run in order, and the first
     * failure shows a snackbar and stops without a server call.
     */
    private void validateAndRegister() {
        try {
            String name = nameInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            String gender_local = gender;
            String password = passwordInput.getText().toString().trim();
            String mobile = mobileInput.getText().toString().trim();

            // Phone checks use Util.isValidPhoneNumber; the input is trimmed first, so surrounding
            // spaces do not count.
            if (!Util.isValidPhoneNumber(mobile)) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_proper_10_digit_mobile_number), Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(name)) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_your_name), Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(email)) {
                if (!Util.isValidEmail(email)) {
                    Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_enter_correct_email_add), Env.currentActivity);
                    return;
                }
            }

            // Gender stays null until one of the three gender buttons is tapped, so a missing
            // choice is caught here.
            if (TextUtils.isEmpty(gender_local)) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_select_gender), Env.currentActivity);
                return;
            }

            if (TextUtils.isEmpty(password)) {
                if (password.length() < 6) {
                    Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.password_should_be_six_to_t_character_long), Env.currentActivity);
                    return;
                }
            }

            // For a new account the number check does not set userType, so the user must tap the
            // student or parent image before registration can proceed.
            if (TextUtils.isEmpty(userType)) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_select_appropriate_profile), Env.currentActivity);
                return;
            }

            // The progress dialog is shown before the call. The success path of
            // handleRegistrationResponse dismisses it.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                registerUser(mobile, userType, password, email, gender_local, name);
            } else {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the continue button in the forgotPassword step and by a tap on the expired resend
     * timer. The result arrives through verificationCallbacks, not through a return value.
     */
    private void onForgotPasswordSendOtp() {
        try {
            String number = mobileInput.getText().toString().trim();
            if (Util.isValidPhoneNumber(number)) {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    // The 10-digit entry gets a plus-sign dialing prefix because Firebase phone
                    // auth expects an international number.
                    sendOtpToPhone("+91" + number);
                } else {
                    Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.no_internet), this);
                }
            } else {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_Enter_Proper_10_Digit_Mobile_Number), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has two routes to a credential. An automatically verified credential stored by
     * onVerificationCompleted is used as it is. Otherwise the typed code is combined with
     * verificationId, and either way signInWithCredential continues the flow.
     */
    private void verifyOtp() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                if (phoneCredential != null) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        signInWithCredential(phoneCredential);
                    } else {
                        Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                    }
                } else {
                    // The code is read from the view rather than trusted from the completion
                    // listener, so edits made after completion still count.
                    otpCode = otpView.getText().toString().trim();
                    if (TextUtils.isEmpty(otpCode)) {
                        Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.enter_otp), this);
                        return;
                    }
                    // Codes shorter than six characters are rejected before any network call; for
                    // example "1234" produces the correct-OTP message.
                    if (otpCode.length() < 6) {
                        Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.enter__correct_otp), this);
                        return;
                    }
                    Util.showProDialog(Env.currentActivity);
                    signInWithCredential(PhoneAuthProvider.getCredential(verificationId, otpCode));
                }
            } else {
                Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.no_internet), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches the continue button by loginState. The button label changes with the step, but
     * this switch alone decides what a tap does.
     */
    private void onContinueClicked() {
        try {
            switch (loginState) {
                case otpVerify:
                    verifyOtp();
                    break;
                case forgotPassword:
                    onForgotPasswordSendOtp();
                    break;
                case numberCheck:
                    // The watcher shows the continue button only at exactly 10 characters, yet the
                    // number is still validated here before the server is asked about its type.
                    String numberCheck = mobileInput.getText().toString().trim();

                    if (!Util.isValidPhoneNumber(numberCheck)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_proper_10_digit_mobile_number), Env.currentActivity);
                    } else {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            checkUserTypeByNumber(numberCheck);
                        }
                        else {
                            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.no_internet), Env.currentActivity);
                        }
                    }
                    break;
                case signIn:
                    String password = passwordInput.getText().toString().trim();
                    String mobileNumber = mobileInput.getText().toString().trim();
                    if (!Util.isValidPhoneNumber(mobileNumber)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_proper_10_digit_mobile_number), Env.currentActivity);
                        return;
                    }
                    // Passwords are trimmed and must be at least six characters; for example
                    // "12345 " trims to five characters and is rejected.
                    if (!TextUtils.isEmpty(password)&&password.length()>=6) {

                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            // "t" comes from a teacher type in the number check and selects the
                            // teacher endpoint; every other letter goes to the student or parent
                            // login.
                            if (userType.equalsIgnoreCase("t")) {
                                loginTeacher(mobileNumber,userType,password);
                            } else {
                                loginStudentOrParent(mobileNumber,userType,password);
                            }
                        } else {
                            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.no_internet), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.password_should_be_six_to_t_character_long), Env.currentActivity);
                        return;
                    }
                    break;
                case resetPassword:
                    // This step is reached only after OTP sign-in succeeded, so the number field
                    // still holds the number the code was sent to.
                    String newPassword = passwordInput.getText().toString().trim();
                    String registeredMobile = mobileInput.getText().toString().trim();
                    if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                        Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.password_should_be_six_to_t_character_long), Env.currentActivity);
                        return;
                    }
                    if (!Util.isValidPhoneNumber(registeredMobile)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_proper_10_digit_mobile_number), Env.currentActivity);
                        return;
                    }

                    // The token comes from the OTP sign-in, so a user who reached this step
                    // without it is told to go back and verify again.
                    if (TextUtils.isEmpty(firebaseToken)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.firebase_uid_not_present_please_go_back_and_try_again), Env.currentActivity);
                        return;
                    }

                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        resetPassword(registeredMobile,userType,newPassword,firebaseToken);
                    } else {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.no_internet), Env.currentActivity);
                    }
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;

                // Validates the sign-up form but sends nothing to the server. On success it swaps
                // to the profile card, where the student or parent choice and the sign-up button
                // complete registration.
                case signUp:
                    String email = emailInput.getText().toString().trim();
                    if (!Util.isValidEmail(email)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_Enter_Proper_Email_Address), Env.currentActivity);
                        return;
                    }

                    String nameInputText = nameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(nameInputText)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_enter_your_name), Env.currentActivity);
                        return;
                    }

                    String passwordText = passwordInput.getText().toString().trim();
                    if (TextUtils.isEmpty(passwordText) || passwordText.length() < 6) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.password_should_be_six_to_t_character_long), Env.currentActivity);
                        return;
                    }

                    if (TextUtils.isEmpty(gender)) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_select_gender), Env.currentActivity);
                        return;
                    }

                    if (!termsCheckbox.isChecked()) {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.please_tick_the_terms_and_condition_checkbox), Env.currentActivity);
                        return;
                    }

                    // The state is set before the card swap, so a back press from the profile card
                    // finds userProfile and restores the form.
                    loginState = LoginState.userProfile;
                    animateToPasswordChangedLayout();
                    // The whole card moves up by a fixed dimension and the logo shrinks to half.
                    // onBackPressed undoes both with a translation of 0 and a scale of 1.
                    animateTranslationY(cardRoot, -getResources().getDimensionPixelSize(R.dimen._30sdp));
                    animateScale(profileImage,0.5f);
                    // Builds a greeting from the hello string and the trimmed name; for example
                    // "Hello" and "Sam" give "Hello Sam!".
                    userNameText.setText(String.format("%s %s!",getResources().getString(R.string.hello), nameInput.getText().toString().trim()));
                    signInCard.setVisibility(View.GONE);
                    profileCard.setVisibility(View.VISIBLE);
                    break;

                // After a reset the continue button reads login. The tap restores the number field
                // and the welcome title and returns to sign-in with the password cleared, while
                // the number stays filled in.
                case passwordChanged:
                    mobileLayout.setVisibility(View.VISIBLE);
                    passwordChangedImage.setVisibility(View.GONE);
                    titleText.setText(String.format("%s %s %s", getResources().getString(R.string.Welcome), getResources().getString(R.string.to), getResources().getString(R.string.CoachingName)));

                    subtitleText.setText(getResources().getString(R.string.hello_please_enter_your_password));
                    showSignInLayout();
                    passwordInput.setText("");
                    animateToSignInLayout();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Runs once from onCreate. It binds every view, points all click listeners at this activity's
     * onClick and builds the phone-auth callbacks that sendOtpToPhone needs.
     */
    private void initViews() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            // The view model is scoped to this activity and receives the current activity through
            // init before any server call is made.
            viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
            viewModel.init(Env.currentActivity);

            genderLayout = findViewById(R.id.fblGender);
            maleButton = findViewById(R.id.btnMale);
            femaleButton = findViewById(R.id.btnFemale);
            otherButton = findViewById(R.id.btnOther);
            titleText = findViewById(R.id.txtCoachingName);
            subtitleText = findViewById(R.id.txtGuide);
            continueButton = findViewById(R.id.btnContinue);
            goBackButton = findViewById(R.id.btnGoBack);
            studentImage = findViewById(R.id.imgStudent);
            parentImage = findViewById(R.id.imgParent);
            mobileLayout = findViewById(R.id.flMobileNumber);
            nameLayout = findViewById(R.id.flName);
            nameInput = findViewById(R.id.txtName);
            mobileInput = findViewById(R.id.txtMobileNumber);
            otpView = findViewById(R.id.otp_pin_view);
            MaterialButton signUp = findViewById(R.id.btnSignUP);
            timerText = findViewById(R.id.txtTimer);
            rootLayout = findViewById(R.id.coordinatorLayout);
            signInCard = findViewById(R.id.llSignInCard);
            passwordLayout = findViewById(R.id.flPassword);
            passwordInput = findViewById(R.id.txtPassword);
            termsLayout = findViewById(R.id.llTerms);
            termsText = findViewById(R.id.txtTerms);
            termsCheckbox = findViewById(R.id.checkboxTerms);
            profileImage = findViewById(R.id.civCoachingProfileImage);
            profileCard = findViewById(R.id.llProfileCard);
            userNameText = findViewById(R.id.txtUserName);
            passwordChangedImage = findViewById(R.id.imgPasswordChanged);
            emailLayout = findViewById(R.id.flEmail);
            emailInput = findViewById(R.id.txtEmail);
            parentLabel = findViewById(R.id.txtParent);
            cardRoot = findViewById(R.id.cardLoginRoot);
            accentView = findViewById(R.id.viewTopAccent);
            primaryView = findViewById(R.id.viewTopPrimary);
            selectProfileGuide = findViewById(R.id.txtSelectProfileGuide);
            // Listeners
            termsText.setOnClickListener(this);
            goBackButton.setOnClickListener(this);
            timerText.setOnClickListener(this);
            continueButton.setOnClickListener(this);
            otherButton.setOnClickListener(this);
            maleButton.setOnClickListener(this);
            femaleButton.setOnClickListener(this);
            signUp.setOnClickListener(this);
            studentImage.setOnClickListener(this);
            parentImage.setOnClickListener(this);

            // A string resource equal to "1", ignoring case, turns the parent option on. Otherwise
            // only the student image is visible, so userType can only become "s" through the
            // images.
            if (getResources().getString(R.string.isParentEnable).equalsIgnoreCase("1")) {
                parentLabel.setVisibility(View.VISIBLE);
                parentImage.setVisibility(View.VISIBLE);
                selectProfileGuide.setText("Just one last thing. Are you a student or a parent?");
            } else {
                parentLabel.setVisibility(View.GONE);
                parentImage.setVisibility(View.GONE);
                selectProfileGuide.setText("Just one last thing. Are you a student?");
            }
            titleText.setText(String.format("%s %s %s",getResources().getString(R.string.Welcome),getResources().getString(R.string.to),getResources().getString(R.string.CoachingName)));
            subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_continue));

            // Attached after the views are bound, since the watcher toggles the continue button
            // and moves the decorative views.
            setInputListeners();

            // One callback object serves every send and resend. Each method dismisses the progress
            // dialog that onForgotPasswordSendOtp showed before it acts.
            verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                    Util.dismissProDialog();
                    // Qualified with the outer class because the parameter has the same name as
                    // the field and would otherwise hide it.
                    LoginActivityV2.this.verificationId = verificationId;
                    animateToOtpLayout();
                    Util.showSuccessSnackBar(rootLayout,getResources().getString(R.string.sending_otp), Env.currentActivity);
                    otpView.setVisibility(View.VISIBLE);
                    timerText.setVisibility(View.VISIBLE);
                    subtitleText.setText(getResources().getString(R.string.Please_Enter_Otp));
                    // From here continue runs verifyOtp, and the 60-second resend countdown
                    // starts.
                    loginState = LoginState.otpVerify;
                    startResendTimer();
                    continueButton.setText(getResources().getString(R.string.verify));
                }

                @Override
                public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                    Util.dismissProDialog();
                    if (phoneAuthCredential != null) {
                        phoneCredential = phoneAuthCredential;
                        otpView.setVisibility(View.GONE);
                        verifyOtp();
                    }
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(rootLayout,e.getMessage(), Env.currentActivity);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A null result is treated as a failed call. A code equal to the view model's error code shows
     * the server's status text. Both cases leave the user on the number step.
     */
    private void handleUserTypeResponse(GenericData data) {
        if (data == null) {
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
            return;
        }

        if (data.getCode() == viewModel.getErrorCode()) {
            Util.showErrorSnackBar(rootLayout,data.getStatus(), Env.currentActivity);
            return;
        }
        // The number is locked once the server has answered for it, so the later steps work on the
        // same number; showSignInLayout unlocks it again.
        mobileInput.setEnabled(false);
        animateToSignInLayout();
        // A new account opens the sign-up form. An existing account takes its type letter in
        // lowercase, for example "S" becomes "s".
        if (data.isNew_user()) {
            isNewUser = true;
            showSignUpLayout();
        } else {
            isNewUser = false;
            if (data.getType().equalsIgnoreCase("T")) {
                userType = "t";
            } else if (data.getType().equalsIgnoreCase("S")) {
                userType = "s";
            } else if (data.getType().equalsIgnoreCase("P")) {
                userType = "p";
            }
            // Existing accounts whose isV2 flag is false are sent straight to the forgot-password
            // flow instead of the password prompt.
            if (data.isV2())
                showSignInLayout();
            else
                showForgotPasswordLayout();
        }
    }


    /**
     * On success it moves to passwordChanged. It hides the OTP box, the password, the number, the
     * timer and the go-back button, and relabels continue as login, so the next tap returns to
     * sign-in.
     */
    private void handleResetPasswordResponse(GenericData data) {
        try {
            if (data == null) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            if (data.getCode() == viewModel.getErrorCode()) {
                Util.showErrorSnackBar(rootLayout,data.getStatus(), Env.currentActivity);
            } else {
                Util.dismissProDialog();
                Util.showSuccessSnackBar(rootLayout,getResources().getString(R.string.Your_Password_has_been_change_successfully), Env.currentActivity);
                loginState = LoginState.passwordChanged;
                passwordChangedImage.setVisibility(View.VISIBLE);
                otpView.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                goBackButton.setVisibility(View.GONE);
                continueButton.setText(getResources().getString(R.string.login));
                titleText.setText(getResources().getString(R.string.you_re_done));
                subtitleText.setText(getResources().getString(R.string.your_password_has_been_reset_successfully));
                animateToPasswordChangedLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * On success it stores the token, user type, name, image, id and institute data in Config,
     * starts the next activity and finishes this one. The stored type is uppercased, for example
     * "s" becomes "S".
     */
    private void handleRegistrationResponse(String type,LoginResponseData data) {
        try {
            if (data == null) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            if (data.getCode() == viewModel.getErrorCode()) {
                Util.showErrorSnackBar(rootLayout,data.getStatus(), Env.currentActivity);
            } else {
                Util.showSuccessSnackBar(rootLayout,getResources().getString(R.string.Successfully_Registered), Env.currentActivity);
                Config.setJwtToken(data.getData().getJwttoken());
                Config.setUserType(type.toUpperCase());
                Config.setUserName(data.getData().getUser().getName());
                Config.setUserImage(data.getData().getUser().getProfileimage());
                Config.setUserId(data.getData().getUser().get_id());
                Config.setInstitudeImage(data.getData().getUser().getInstitute_id().getPicture());
                Config.setInstituteName(data.getData().getUser().getInstitute_id().getName());
                Util.dismissProDialog();
                // For type "s" every branch starts WelcomeActivity with the extra login set to
                // true. Any other type starts ParentHomeActivity.
                if (type.equalsIgnoreCase("s")) {
                    if (!isNewUser) {
                        if (Config.getIsBoarding() || TextUtils.isEmpty(Config.getBoardingId()) || (!data.getData().getUser().get_id().equalsIgnoreCase(Config.getBoardingId()))) {
                            Intent intent = new Intent(getApplication(), WelcomeActivity.class);
                            intent.putExtra("login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplication(), WelcomeActivity.class);
                            intent.putExtra("login", true);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getApplication(), WelcomeActivity.class);
                        intent.putExtra("login", true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplication(), ParentHomeActivity.class);
                    intent.putExtra("login", true);
                    startActivity(intent);
                }
                // Runs after startActivity and before finish, so the next screen is already
                // started when this one closes and back does not return to login.
                Util.startAct(Env.currentActivity);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Does the same as the registration handler, but also saves the mobile number and does not
     * save the institute name. Students go to StudentDashboardActivity and any other type goes to
     * ParentHomeActivity.
     */
    private void handleStudentLoginResponse(String type,String number , LoginResponseData data) {
        try {
            if (data == null) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            if (data.getCode() == viewModel.getErrorCode()) {
                Util.showErrorSnackBar(rootLayout,data.getStatus(), Env.currentActivity);
            } else {
                Util.showSuccessSnackBar(rootLayout,getResources().getString(R.string.Successfully_Registered), Env.currentActivity);
                Config.setJwtToken(data.getData().getJwttoken());
                Config.setUserType(type.toUpperCase());
                Config.setUserName(data.getData().getUser().getName());
                Config.setUserImage(data.getData().getUser().getProfileimage());
                Config.setUserId(data.getData().getUser().get_id());
                Config.setInstitudeImage(data.getData().getUser().getInstitute_id().getPicture());
                Config.setMobile(number);
                Util.dismissProDialog();
                if (type.equalsIgnoreCase("s")) {
                    if (!isNewUser) {
                        if (Config.getIsBoarding() || TextUtils.isEmpty(Config.getBoardingId()) || (!data.getData().getUser().get_id().equalsIgnoreCase(Config.getBoardingId()))) {
                            Intent intent = new Intent(getApplication(), StudentDashboardActivity.class);
                            intent.putExtra("login", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplication(), StudentDashboardActivity.class);
                            intent.putExtra("login", true);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getApplication(), StudentDashboardActivity.class);
                        intent.putExtra("login", true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplication(), ParentHomeActivity.class);
                    intent.putExtra("login", true);
                    startActivity(intent);
                }
                Util.startAct(Env.currentActivity);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Teachers always get user type "T". Each permission flag of the allow object is copied into
     * its own Config setter, and the teacher dashboard is started without the login extra.
     */
    private void handleTeacherLoginResponse(TeacherLoginResponseData data) {
        try {
            if (data == null) {
                Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            if (data.getCode()==viewModel.getErrorCode()) {
                Util.showErrorSnackBar(rootLayout,data.getStatus(), Env.currentActivity);
            } else {
                Util.showSuccessSnackBar(rootLayout,getResources().getString(R.string.Successfully_Registered), Env.currentActivity);
                Config.setJwtToken(data.getData().getJwttoken());
                Config.setUserType("T");
                Config.setUserName(data.getData().getUser().getName());
                Config.setUserImage(data.getData().getUser().getProfileimage());
                Config.setUserId(data.getData().getUser().getId());
                Config.setIsAdmin(data.getData().getUser().getAllow().isAdmin());
                Config.setIsCreateEnquiry(data.getData().getUser().getAllow().isEnquiry_management());
                Config.setIsAnnouncementCreate(data.getData().getUser().getAllow().isAnnouncement_create());
                Config.setIsAttendanceTake(data.getData().getUser().getAllow().isAttendance_take());
                Config.setIsAttendanceReTake(data.getData().getUser().getAllow().isAttendance_retake());
                Config.setIsBatchesEditCreate(data.getData().getUser().getAllow().isBatches_edit_create());
                Config.setIsBiometricMode(data.getData().getUser().getAllow().isBiometric_mode());
                Config.setIsLiveClassCreate(data.getData().getUser().getAllow().isLiveclass_create());
                Config.setIsMaterialUpload(data.getData().getUser().getAllow().isMaterial_upload());
                Config.setIsStoreManage(data.getData().getUser().getAllow().isStore_manage());
                Config.setIsTestsCreate(data.getData().getUser().getAllow().isTests_create());
                Config.setIsUserManagement(data.getData().getUser().getAllow().isUser_management());
                Config.setIsMoney(data.getData().getUser().getAllow().isMoney());
                Util.dismissProDialog();



                    Intent intent = new Intent(getApplication(), TeacherDashboardActivity.class);
                    startActivity(intent);

                Util.startAct(Env.currentActivity);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    /**
     * Animates to an absolute translationY over 550 ms, so a target of 0 puts the view back where
     * the layout placed it.
     */
    private void animateTranslationY(View view, float targetY) {
        try {
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", targetY);
            translationYAnimator.setDuration(550);
            translationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translationYAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales both axes together over 500 ms; 0.5 halves the view and 1 restores it.
     */
    private void animateScale(View view, float scale) {
        try {
            view.animate().setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).scaleY(scale).scaleX(scale).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first button as chosen with the primary tint and white text, and greys the other
     * two with black text. Below API 21, where background tint lists are not applied here, the
     * enabled state marks the choice instead.
     */
    private void selectGender(MaterialButton selected, MaterialButton option2, MaterialButton option3) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selected.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            } else {
                selected.setEnabled(true);
            }
            selected.setTextColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                option2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGray)));
                option3.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorGray)));
            } else {
                option2.setEnabled(false);
                option3.setEnabled(false);
            }
            option2.setTextColor(getResources().getColor(R.color.black));
            option3.setTextColor(getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Firebase to send a code with a 60-second timeout. The activity is passed as the scope
     * for verificationCallbacks, which report the result.
     */
    private void sendOtpToPhone(String phoneNumber) {
        try {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, verificationCallbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns both decorative views to zero translation and unit scale, their layout positions.
     */
    private void resetAnimatedViews() {
        try {
            float rootWidth = rootLayout.getWidth();
            float primaryWidth = primaryView.getWidth();
            float accentWidth = accentView.getWidth();

            float y = 0;
            float x = 0;

            animateViewTransform(accentView, x, y, 1.0f, 1.0f);
            animateViewTransform(primaryView, x, y, 1.0f, 1.0f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the accent view right and the primary view left and grows the primary view. For
     * example, with a root width of 1080, an accent width of 400 and a primary width of 600,
     * accent X is 1080 - 400/3.4 ≈ 962 and primary X is 600/1.6 - 1080 = -705.
     */
    private void animateToOtpLayout() {
        try {
            float rootWidth = rootLayout.getWidth();
            float primaryWidth = primaryView.getWidth();
            float accentWidth = accentView.getWidth();

            // Division binds tighter than subtraction, so only the accent width is divided.
            float translateAccentX = rootWidth - accentWidth / 3.4f;
            float translateAccentY = -getResources().getDimensionPixelSize(R.dimen._160sdp);

            float translatePrimaryX = primaryWidth / 1.6f - rootWidth;
            float translatePrimaryY = -getResources().getDimensionPixelSize(R.dimen._110sdp);


            animateViewTransform(accentView, translateAccentX, translateAccentY, 0.9f, 0.9f);
            animateViewTransform(primaryView, translatePrimaryX, translatePrimaryY, 1.6f, 1.6f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pose for the sign-in and sign-up card. With the same example widths, accent X is 1080 -
     * 400/3.8 ≈ 975 and primary X is 600/1.2 - 1080 = -580, while the primary view shrinks to
     * 0.65.
     */
    private void animateToSignInLayout() {
        try {
            float rootWidth = rootLayout.getWidth();
            float primaryWidth = primaryView.getWidth();
            float accentWidth = accentView.getWidth();

            float translateAccentX = rootWidth - accentWidth / 3.8f;
            float translateAccentY = 0f;

            float translatePrimaryX = primaryWidth / 1.2f - rootWidth;
            float translatePrimaryY = -getResources().getDimensionPixelSize(R.dimen._235sdp);

            animateViewTransform(accentView, translateAccentX, translateAccentY, 1f, 1f);
            animateViewTransform(primaryView, translatePrimaryX, translatePrimaryY, 0.65f, 0.65f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pose for the password-changed and profile screens. The accent view shrinks to 0.3 and moves
     * left by a sixth of its width, for example -400/6.4 = -62.5, and the primary view lifts by a
     * fixed dimension.
     */
    private void animateToPasswordChangedLayout() {
        try {
            float accentWidth = accentView.getWidth();

            float translateAccentX =  - accentWidth / 6.4f - 0f;
            float translateAccentY = -getResources().getDimensionPixelSize(R.dimen._20sdp);

            float translatePrimaryX = 0f;
            float translatePrimaryY = -getResources().getDimensionPixelSize(R.dimen._280sdp);


            animateViewTransform(accentView, translateAccentX, translateAccentY, 0.3f, .3f);
            animateViewTransform(primaryView, translatePrimaryX, translatePrimaryY, 0.65f, 0.65f);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Plays translation and scale on both axes together over 500 ms. ObjectAnimator.ofFloat with a
     * single value animates from the current value to that target, so repeated calls for the same
     * pose are harmless.
     */
    private void animateViewTransform(View view, float translateX, float translateY, float scaleX, float scaleY) {
        try {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", translateY);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", translateX);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationX, translationY, scaleYAnimator, scaleXAnimator);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves the go-back button and also the system back key for states that onBackPressed does
     * not handle itself. States without a case here do nothing.
     */
    private void onGoBackClicked() {
        try {
            switch (loginState) {
                // Leaving OTP entry returns to the forgotPassword step and cancels the countdown,
                // so no tick writes into the hidden timer text.
                case otpVerify:
                    titleText.setText(getResources().getString(R.string.forgot_password));
                    subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_receive_an_otp));
                    loginState = LoginState.forgotPassword;
                    otpView.setVisibility(View.GONE);
                    timerText.setVisibility(View.GONE);
                    cancelResendTimer();
                    continueButton.setText(getResources().getString(R.string.send_otp));
                    break;
                // Going back from forgot-password restores the sign-in form; showSignInLayout sets
                // loginState back to signIn.
                case forgotPassword:
                    setWelcomeText();
                    animateToSignInLayout();
                    subtitleText.setText(getResources().getString(R.string.hello_please_enter_your_password));
                    showSignInLayout();
                    break;
                // Going back from the new-password step unlocks the OTP box and hides the password
                // field again, and the state returns to otpVerify.
                case resetPassword:
                    loginState = LoginState.otpVerify;
                    titleText.setText(getResources().getString(R.string.forgot_password));
                    subtitleText.setText(getResources().getString(R.string.Please_Enter_Otp));
                    otpView.setEnabled(true);
                    passwordLayout.setVisibility(View.GONE);
                    continueButton.setText(R.string.send_otp);
                    timerText.setVisibility(View.VISIBLE);
                    break;

                // In the signIn step this button is labelled forgot password by showSignInLayout,
                // so tapping it opens the forgot-password flow instead of moving back.
                case signIn:
                    passwordLayout.setVisibility(View.GONE);
                    loginState = LoginState.forgotPassword;
                    resetAnimatedViews();
                    titleText.setText(getResources().getString(R.string.forgot_password));
                    subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_receive_an_otp));
                    continueButton.setText(getResources().getString(R.string.send_otp));
                    setGoBackButtonStyle();
                    break;

                case signUp:
                    loginState = LoginState.numberCheck;
                    animateToOtpLayout();
                    // Plays the sign-up height animation in reverse with the heights recorded in
                    // showSignUpLayout, so the card returns to the size it had at the number step.
                    animateLayoutHeight(signInCard, expandedCardHeight, collapsedCardHeight);
                    setWelcomeText();
                    subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_continue));
                    mobileInput.setEnabled(true);
                    termsLayout.setVisibility(View.GONE);
                    genderLayout.setVisibility(View.GONE);
                    goBackButton.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    nameLayout.setVisibility(View.GONE);
                    emailLayout.setVisibility(View.GONE);
                    subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_continue));

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels the button go back with a back-arrow icon. showSignInLayout swaps it to the
     * forgot-password label and icon.
     */
    private void setGoBackButtonStyle() {
        try {
            goBackButton.setText(getResources().getString(R.string.go_back));
            goBackButton.setIconSize(getResources().getDimensionPixelSize(R.dimen._15sdp));
            goBackButton.setIcon(getResources().getDrawable(R.drawable.ic_backarrow));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setInputListeners() {
        // Stores the code once the OTP view reports it complete. verifyOtp still reads the view
        // again before it uses the code.
        otpView.setOtpCompletionListener(otp -> otpCode = otp.trim());
        mobileInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Exactly 10 characters hides the keyboard, shows continue and moves the
                    // decorative views. Any other length, for example 9, hides continue again.
                    if (s.toString().length() == 10) {
                        Util.hideKeyboard(LoginActivityV2.this,mobileInput);
                        continueButton.setVisibility(View.VISIBLE);
                        animateToOtpLayout();

                    } else {
                        continueButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts down from 60 and updates the timer text about once a second. The count comes from
     * decrementing secondsRemaining, not from millisUntilFinished.
     */
    private void startResendTimer() {
        try {
            secondsRemaining = 60;
            resendTimer = new CountDownTimer(60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    secondsRemaining--;
                    // Produces text such as "(0:59) Resend OTP". Single-digit values are not
                    // padded, so 5 shows as "(0:5)".
                    timerText.setText(String.format("(0:%d) Resend OTP", secondsRemaining));
                }

                public void onFinish() {
                    // Forces the counter to 0 whatever the ticks left, so the next tap on the
                    // timer text resends the code.
                    secondsRemaining = 0;
                    cancelResendTimer();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the chosen profile image with the primary colour and white icon and greys the
     * other. Below API 21 nothing changes visually, but onClick still sets userType.
     */
    private void selectProfileType(AppCompatImageView selected, AppCompatImageView other) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selected.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.colorPrimary));
                selected.setImageTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white));
                other.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.lightest_grey));
                other.setImageTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.login_parent_icon_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to forgotPassword and hides the password field, so continue now sends an OTP to the
     * number already entered.
     */
    private void showForgotPasswordLayout() {
        try {
            loginState = LoginState.forgotPassword;
            if (passwordLayout.getVisibility() == View.VISIBLE) {
                passwordLayout.setVisibility(View.GONE);
            }
            titleText.setText(getResources().getString(R.string.forgot_password));
            subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_receive_an_otp));
            continueButton.setText(getResources().getString(R.string.send_otp));
            goBackButton.setVisibility(View.VISIBLE);
            setGoBackButtonStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the card's layout params with match-parent width and wrap-content height. This
     * undoes the fixed pixel height that animateLayoutHeight leaves behind.
     */
    private void showSignInLayout() {
        try {
            loginState = LoginState.signIn;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            signInCard.setLayoutParams(params);
            // The number is editable again here after handleUserTypeResponse locked it.
            mobileInput.setEnabled(true);
            subtitleText.setText(getResources().getString(R.string.hello_please_enter_your_password));
            passwordLayout.setVisibility(View.VISIBLE);
            goBackButton.setVisibility(View.VISIBLE);
            goBackButton.setText(getResources().getString(R.string.forgot_password));
            goBackButton.setIcon(getResources().getDrawable(R.drawable.ic_lock_question_login));
            continueButton.setText(getResources().getString(R.string.login));
            continueButton.setVisibility(View.VISIBLE);
            goBackButton.setIconSize(getResources().getDimensionPixelSize(R.dimen._7sdp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the card from its current height to the space below its top edge. For example, a root
     * height of 2000, a card top of 600 and a margin of 30 give 2000 - (600 + 30) = 1370 pixels.
     * Both heights are kept for the reverse animation.
     */
    private void showSignUpLayout() {
        try {
            loginState = LoginState.signUp;
            int rootHeight = rootLayout.getHeight();
            int cardHeight = signInCard.getHeight();
            int registrationLayoutHeight = (int) (rootHeight - (signInCard.getY() + getResources().getDimensionPixelSize(R.dimen._10sdp)));
            expandedCardHeight = registrationLayoutHeight;
            collapsedCardHeight = cardHeight;

            animateLayoutHeight(signInCard, cardHeight, registrationLayoutHeight);
            subtitleText.setText(getResources().getString(R.string.hello_please_set_up_your_profile));
            nameLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.VISIBLE);
            termsLayout.setVisibility(View.VISIBLE);
            goBackButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);


            setGoBackButtonStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the title from three string resources joined by spaces.
     */
    private void setWelcomeText() {
        try {
            titleText.setText(String.format("%s %s %s", getResources().getString(R.string.Welcome), getResources().getString(R.string.to), getResources().getString(R.string.CoachingName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After Firebase sign-in succeeds it fetches a fresh ID token with forceRefresh set to true.
     * That token moves the screen to the resetPassword step and unlocks the new-password field.
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        try {
            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(LoginActivityV2.this, task -> {
                try {
                    if (task.isSuccessful()) {
                        // The code is accepted, so the resend countdown is no longer needed.
                        cancelResendTimer();
                        task.getResult().getUser().getIdToken(true).addOnCompleteListener(task2 -> {
                            try {
                                if (task2.isSuccessful()) {
                                    Util.dismissProDialog();
                                    firebaseToken = task2.getResult().getToken();
                                    loginState = LoginState.resetPassword;
                                    subtitleText.setText(getResources().getString(R.string.please_enter_your_new_password));
                                    // The OTP box is locked so the verified code cannot be changed
                                    // while the new password is entered.
                                    otpView.setEnabled(false);
                                    passwordLayout.setVisibility(View.VISIBLE);
                                    continueButton.setText(getResources().getString(R.string.reset));
                                } else {
                                    Util.dismissProDialog();
                                    Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.otp_invalid), Env.currentActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } else {
                        Util.dismissProDialog();
                        // Only an invalid-credential failure shows the invalid-OTP message; for
                        // any other failure the dialog closes and the step stays unchanged.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.otp_invalid), Env.currentActivity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates a float between the two heights over 450 ms. Each frame writes it into the view's
     * layout height and requests a layout, so the final height stays fixed in pixels afterwards.
     */
    private void animateLayoutHeight(View view, int startHeight, int endHeight) {
        try {
            ValueAnimator animator = ValueAnimator.ofFloat(startHeight, endHeight).setDuration(450);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float value = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = (int) value;
                        view.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.play(animator);
            animationSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the number step back leaves the screen. From sign-in it returns to the number step, and
     * from the profile card it restores the sign-up form. Every other state is delegated to
     * onGoBackClicked.
     */
    @Override
    public void onBackPressed() {
        try {
            if (loginState == LoginState.numberCheck) {
                super.onBackPressed();
            } else if (loginState == LoginState.signIn) {
                loginState = LoginState.numberCheck;
                animateToOtpLayout();
                subtitleText.setText(getResources().getString(R.string.please_enter_your_phone_number_to_continue));
                goBackButton.setVisibility(View.GONE);
                continueButton.setText(getResources().getString(R.string.continue_caps));
                mobileInput.setEnabled(true);
                passwordLayout.setVisibility(View.GONE);
            } else if (loginState == LoginState.userProfile) {
                loginState = LoginState.signUp;
                animateScale(profileImage,1f);
                animateTranslationY(cardRoot,0);
                animateToSignInLayout();
                signInCard.setVisibility(View.VISIBLE);
                profileCard.setVisibility(View.GONE);
            }else {
                onGoBackClicked();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the custom handling throws, the default back action still runs, so the user is
            // never stuck on the screen.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnContinue:
                    onContinueClicked();
                    break;
                // A tap on the timer text resends only when the countdown has reached 0. Otherwise
                // it reports the remaining seconds, for example "Please wait for 42 second" when
                // the strings read that way.
                case R.id.txtTimer:
                    if (secondsRemaining == 0) {
                        onForgotPasswordSendOtp();
                    } else {
                        Util.showErrorSnackBar(rootLayout,getResources().getString(R.string.Please_wait_for) + " " + secondsRemaining + " " + getResources().getString(R.string.second), Env.currentActivity);
                    }
                    break;
                // Tapping the terms text flips the checkbox, so the text works as a larger touch
                // target.
                case R.id.txtTerms:
                    termsCheckbox.setChecked(!termsCheckbox.isChecked());
                    break;
                case R.id.imgStudent:
                    userType = "s";
                    selectProfileType(studentImage, parentImage);
                    break;
                case R.id.imgParent:
                    userType = "p";
                    selectProfileType(parentImage, studentImage);
                    break;
                case R.id.btnMale:
                    gender = "Male";
                    selectGender(maleButton, femaleButton, otherButton);
                    break;
                case R.id.btnFemale:
                    gender = "Female";
                    selectGender(femaleButton, maleButton, otherButton);
                    break;
                case R.id.btnOther:
                    gender = "Other";
                    selectGender(otherButton, femaleButton, maleButton);
                    break;
                case R.id.btnGoBack:
                    onGoBackClicked();
                    break;
                case R.id.btnSignUP:
                    validateAndRegister();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_student_v2);
        // Called on the main thread, where runOnUiThread runs the action at once, so all views are
        // bound before onCreate returns.
        runOnUiThread(this::initViews);
    }
}
