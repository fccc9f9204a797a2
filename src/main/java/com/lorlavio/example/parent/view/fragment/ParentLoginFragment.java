/*
 * Runs the parent sign-in screen in three steps, all keyed on the mobile number. The generate
 * button sends a "check" request through check_login, and the response picks the next step. An
 * existing user on the V2 flow gets inline PIN entry and the login button. Any other existing user
 * is sent to ChangePinActivity. A new user gets the registration fields plus PIN entry. login and
 * registerParent both store the returned JWT and user type "P" through Config, open
 * ParentHomeActivity and finish the host activity. The PIN typed into the OTP view is kept in the
 * shared otp field, and resetPinDone uses newUser to decide which step to restore.
 */
package com.lorlavio.example.parent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.parent_login_response.ParentLoginResponse;
import com.lorlavio.example.parent.view.activity.ParentHomeActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.ChangePinActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is also the click listener for the forgot-PIN text, which it registers with
 * setOnClickListener(this) and handles in onClick below.
 */
public class ParentLoginFragment extends BaseFragment {
    public TextInputEditText parentName_edittext;
    /**
     * Holds the last value the OTP view reported as complete, trimmed. It stays empty until the
     * view reports completion, and editing the mobile number does not clear it.
     */
    private String otp = "";
    /**
     * Built in onCreateView, so check_login, login and registerParent can only be called after the
     * view has been created.
     */
    private APIInterface apiInterface;
    private MaterialButton signupButton, loginButton, generateOtpButton;
    private EditText mobileEditText, emailEditText;
    private LinearLayout registrationLayout, pinLayout;
    private TextInputLayout nameInputLayout;
    private TextInputLayout mobileInputLayout;
    private TextInputLayout emailInputLayout;
    private AutoCompleteTextView genderEditText;
    private CoordinatorLayout rootLayout;
    /**
     * Set to true only when the check response reports a new user, and never set back to false
     * here. It tells resetPinDone to keep the signup controls visible.
     */
    private Boolean newUser = false;
    private TextView forgotPinText;
    /**
     * Dropdown labels for the gender field, filled from string resources in onCreateView.
     */
    private ArrayList<String> genderOptions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_parent_fragment, container, false);
        // Creates the Retrofit service proxy from the shared client. All three network methods
        // enqueue their calls on this instance.
        apiInterface = APIClient.getClient().create(APIInterface.class);


        rootLayout = view.findViewById(R.id.parents_fragment);
        mobileEditText = view.findViewById(R.id.parent_mobile);
        emailEditText = view.findViewById(R.id.edtEmail);
        forgotPinText = view.findViewById(R.id.txtForgotPin);
        pinLayout = view.findViewById(R.id.llPin);
        // The OTP view is kept only as a local. Its value reaches the rest of the class through
        // the completion listener set below.
        OtpView otpView = view.findViewById(R.id.pin_view);

        genderEditText = view.findViewById(R.id.gender_edittext);
        emailInputLayout = view.findViewById(R.id.nameTextInputLayout1);


        // Labels are read through Env.currentActivity's resources and appear in the dropdown in
        // the order they are added: Male, Female, Other.
        genderOptions.add(Env.currentActivity.getResources().getString(R.string.Male));
        genderOptions.add(Env.currentActivity.getResources().getString(R.string.Female));
        genderOptions.add(Env.currentActivity.getResources().getString(R.string.Other));
        // Each dropdown row is drawn with the dropdown_menu_popup_item layout.
        ArrayAdapter dropdownAdapter =
                new ArrayAdapter<>(
                        getContext(), R.layout.dropdown_menu_popup_item,
                        genderOptions);
        genderEditText.setAdapter(dropdownAdapter);



        generateOtpButton = view.findViewById(R.id.parent_generate_otp);
        loginButton = view.findViewById(R.id.login_button);
        signupButton = view.findViewById(R.id.signup_button);
        nameInputLayout = view.findViewById(R.id.parentNameTextInputLayout);
        mobileInputLayout = view.findViewById(R.id.parentMobileTextInputLayout);
        registrationLayout = view.findViewById(R.id.parent_registration_layout);
        parentName_edittext = view.findViewById(R.id.parentName_edittext);

        // The forgot-PIN link stays hidden until a check response reports an existing user.
        forgotPinText.setOnClickListener(this);
        forgotPinText.setVisibility(View.GONE);

        // The helper text is set on both focus gain and focus loss, because hasFocus is not
        // consulted.
        mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                mobileInputLayout.setHelperTextEnabled(true);
                mobileInputLayout.setHelperText(Env.currentActivity.getResources().getString(R.string.Please_enter_mobile_number));
            }
        });
        parentName_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                nameInputLayout.setHelperTextEnabled(true);
                nameInputLayout.setHelperText(Env.currentActivity.getResources().getString(R.string.please_enter_your_name));
            }
        });

        // Login and signup read the otp field rather than the view, so a PIN only counts once the
        // view reports that it is complete.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String enteredOTP) {
                otp = enteredOTP.trim();

            }
        });

        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even deleting one digit, returns the screen to the first step with
                // only the generate button showing. The user must therefore run the check again
                // for the new number.
                pinLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                signupButton.setVisibility(View.GONE);
                registrationLayout.setVisibility(View.GONE);
                generateOtpButton.setVisibility(View.VISIBLE);
                forgotPinText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden when the text length becomes exactly 10. For example,
                // typing the tenth digit hides it, but an eleventh digit does not trigger this
                // again.
                if (s.toString().length() == 10) {
                    Util.hideKeyboard(getActivity(), mobileEditText);
                }
            }
        });

        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed here, while the signup and login handlers use the raw
                // text.
                String mobile = mobileEditText.getText().toString().trim();

                // A number that is empty, shorter than 10 characters, or rejected by
                // Util.isValidPhoneNumber shows an error on the mobile field, and no request is
                // sent.
                if (mobile.isEmpty() || mobile.length() < 10 || !Util.isValidPhoneNumber(mobile)) {
                    mobileInputLayout.setErrorEnabled(true);
                    mobileInputLayout.setError(Env.currentActivity.getResources().getString(R.string.Please_enter_mobile_number));
                    return;
                } else if (Util.hasInternet(Env.currentActivity)) {
                    // The progress dialog shown here is dismissed in check_login's callbacks.
                    Util.showProDialog(Env.currentActivity);


                    // The default institute code comes from resources. When the isBranches
                    // resource equals "1" (ignoring case), Config.getBranchCode() replaces it.
                    // Signup, login and forgot-PIN choose the code the same way.
                    String instituteCode = getResources().getString(R.string.instituteCode);
                    if (getResources().getString(R.string.isBranches).equalsIgnoreCase("1")) {
                        instituteCode = Config.getBranchCode();

                    }
                    // Entity "p" and validation "check" are sent to the server as literal
                    // parameters.
                    check_login(mobile, "p", "check", instituteCode);
                } else {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.no_internet), getContext());
                }
            }
        });

        // Checks run in this order: mobile, name, email, gender, PIN. The first one that fails
        // shows its message, and no request is sent.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = parentName_edittext.getText().toString();
                String email = emailEditText.getText().toString();
                String gender = genderEditText.getText().toString();
                String mobile = mobileEditText.getText().toString();
                if ((TextUtils.isEmpty(mobile) && mobile.length() < 10)  || !Util.isValidPhoneNumber(mobile)) {
                    mobileInputLayout.setErrorEnabled(true);
                    mobileInputLayout.setError(Env.currentActivity.getResources().getString(R.string.Please_enter_mobile_number));
                    return;
                }

                else if (TextUtils.isEmpty(name)) {
                    nameInputLayout.setErrorEnabled(true);
                    nameInputLayout.setError(Env.currentActivity.getResources().getString(R.string.please_enter_your_name));
                    return;
                }
                else if (TextUtils.isEmpty(email) || !Util.isValidEmail(email)) {
                    emailInputLayout.setErrorEnabled(true);
                    emailInputLayout.setError(Env.currentActivity.getResources().getString(R.string.Please_Enter_Proper_Email_Address));
                    return;
                }
                else if (TextUtils.isEmpty(gender)) {
                    Util.showErrorSnackBar(rootLayout, Env.currentActivity.getResources().getString(R.string.Please_select_gender), getContext());
                    return;
                }
                else if (TextUtils.isEmpty(otp) && otp.length() < 6) {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.enter__correct_otp), getContext());

                } else if (Util.hasInternet(Env.currentActivity)) {
                    // The dialog shown here is dismissed in registerParent's callbacks.
                    Util.showProDialog(Env.currentActivity);

                    String instituteCode = getResources().getString(R.string.instituteCode);
                    if (Env.currentActivity.getResources().getString(R.string.isBranches).equalsIgnoreCase("1")) {
                        instituteCode = Config.getBranchCode();
                    }

                    // Arguments go in registerParent's parameter order. The stored PIN travels as
                    // the pass parameter, between the institute code and the email.
                    registerParent(mobile, "p", "signup", instituteCode, otp, email, gender, name);
                } else {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.no_internet), getContext());
                }


            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler uses the untrimmed text, unlike the generate handler.
                String mobile = mobileEditText.getText().toString();

                if ((TextUtils.isEmpty(mobile) && mobile.length() < 10) || !Util.isValidPhoneNumber(mobile)) {
                    mobileInputLayout.setErrorEnabled(true);
                    mobileInputLayout.setError(Env.currentActivity.getResources().getString(R.string.please_enter_proper_10_digit_mobile_number));
                    return;
                } else if (TextUtils.isEmpty(otp) && otp.length() < 6) {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.enter__correct_password), getContext());

                } else if (Util.hasInternet(Env.currentActivity)) {
                    // The dialog shown here is dismissed in login's callbacks.
                    Util.showProDialog(Env.currentActivity);

                    String instituteCode = getResources().getString(R.string.instituteCode);
                    if (getResources().getString(R.string.isBranches).equalsIgnoreCase("1")) {
                        instituteCode = Config.getBranchCode();
                    }
                    // This sends validation "login" with the same entity and institute-code rules
                    // as the check request, plus the stored PIN as pass.
                    login(mobile, "p", "login", instituteCode, otp);
                } else {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.no_internet), getContext());
                }


            }
        });


        return view;
    }

    /**
     * Returns null because this fragment builds and wires its whole view in onCreateView.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    /**
     * Sends the registration request with every field collected by the signup handler. On success
     * it logs the parent in directly from the response token.
     */
    private void registerParent(String mobile, String entity, String validation, String instituteCode,
                                String pass, String email, String gender,String name)
    {
        // Taps are blocked while the request is in flight. Each callback path makes the button
        // clickable again.
        signupButton.setClickable(false);
        Call<ParentLoginResponse> callList =
                apiInterface.parentRegistration(mobile, entity, validation, instituteCode, pass,email,gender,name);
        callList.enqueue(new Callback<ParentLoginResponse>() {
            @Override
            public void onFailure(Call<ParentLoginResponse> call, Throwable t) {
                signupButton.setClickable(true);
                Util.dismissProDialog();
                // A transport or conversion failure shows only a generic message, not the server's
                // text.
                Util.showErrorSnackBar(rootLayout, Env.currentActivity.getResources().getString(R.string.Something_Went_Wrong), Env.currentActivity);
            }

            @Override
            public void onResponse(Call<ParentLoginResponse> call, Response<ParentLoginResponse> response) {
                Util.dismissProDialog();
                ParentLoginResponse signupResponseDAO = response.body();
                // Success requires both an HTTP 2xx status and a non-null parsed body. Any other
                // response falls through to the error branch.
                if (signupResponseDAO != null && response.isSuccessful()) {
                    Util.showSuccessSnackBar(rootLayout, Env.currentActivity.getResources().getString(R.string.Successful), getContext());

                    // The token and user type are stored before the home activity starts.
                    Config.setJwtToken(signupResponseDAO.getData().getJwttoken());
                    Config.setUserType("P");
                    Intent intent;
                    intent = new Intent(getActivity().getApplication(), ParentHomeActivity.class);
                    startActivity(intent);
                    // Finishing the host activity takes the login screen off the back stack, so
                    // pressing back from home does not return here.
                    getActivity().finish();
                    signupButton.setClickable(true);
                } else {
                    signupButton.setClickable(true);
                    Util.dismissProDialog();
                    // The error body is parsed as JSON and its "error" string is shown. If reading
                    // or parsing fails, the stack trace is printed and no message appears.
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Util.showErrorSnackBar(rootLayout, jObjError.getString("error"), getContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the mobile number belongs to a known parent. The three possible
     * outcomes reveal different controls or open the PIN screen.
     */
    public void check_login(String mobile, String entity, String validation, String instituteCode) {
        generateOtpButton.setClickable(false);
        Call<GenericData> callList = apiInterface.userCheck(mobile, entity, validation, instituteCode);
        callList.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {

                generateOtpButton.setClickable(true);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                GenericData genericData = response.body();
                if (genericData != null && response.isSuccessful()) {

                    // The forgot-PIN link is shown only for existing users.
                    if (!genericData.isNew_user()) {
                        forgotPinText.setVisibility(View.VISIBLE);

                        // For V2 accounts the PIN is entered inline and submitted through the
                        // login button.
                        if (genericData.isV2()) {
                            signupButton.setVisibility(View.GONE);
                            loginButton.setVisibility(View.VISIBLE);
                            pinLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Other existing accounts open ChangePinActivity with request code
                            // 104, the same code the forgot-PIN action uses, passing the mobile
                            // number, institute code and entity.
                            Intent intent = new Intent(Env.currentActivity, ChangePinActivity.class);
                            intent.putExtra("mobile_number", mobile);
                            intent.putExtra("branchCode", instituteCode);
                            intent.putExtra("login_type", entity);
                            startActivityForResult(intent, 104);
                            Util.startAct(Env.currentActivity);
                        }
                    } else {
                        // Along with showing the signup controls, the generate button is hidden.
                        // Editing the number brings it back through the text watcher.
                        newUser = true;
                        loginButton.setVisibility(View.GONE);
                        generateOtpButton.setVisibility(View.GONE);
                        signupButton.setVisibility(View.VISIBLE);
                        registrationLayout.setVisibility(View.VISIBLE);
                        pinLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The error branch reports the server's "error" field, in the same way as
                    // registerParent.
                    Util.dismissProDialog();
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Util.showErrorSnackBar(rootLayout, jObjError.getString("error"), getContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The generate button is re-enabled after both the success and error branches.
                // onFailure does this separately.
                generateOtpButton.setClickable(true);
            }
        });
    }

    /**
     * Submits the mobile number and stored PIN. On success it stores the token and user type, then
     * replaces this screen with the parent home.
     */
    public void login(String mobile, String entity, String validation, String instituteCode, String pass) {
        loginButton.setClickable(false);
        Call<LoginResponseData> callList =
                apiInterface.userLogin(mobile, entity, validation, instituteCode, pass);
        callList.enqueue(new Callback<LoginResponseData>() {
            @Override
            public void onFailure(Call<LoginResponseData> call, Throwable t) {
                loginButton.setClickable(true);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<LoginResponseData> call, Response<LoginResponseData> response) {
                // The parsed body is read before the dialog is dismissed. Both the success and
                // error branches use it.
                LoginResponseData signupResponseDAO = response.body();
                Util.dismissProDialog();
                if (signupResponseDAO != null && response.isSuccessful()) {
                    Util.showSuccessSnackBar(rootLayout, Env.currentActivity.getResources().getString(R.string.Successful), getContext());

                    // Only the JWT from the response's data object is kept, through Config, and
                    // the user type is fixed to "P".
                    Config.setJwtToken(signupResponseDAO.getData().getJwttoken());

                    Config.setUserType("P");
                    Intent intent;
                    intent = new Intent(getActivity().getApplication(), ParentHomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    // Server errors are shown from the JSON "error" field. Unreadable bodies only
                    // print a stack trace.
                    Util.dismissProDialog();
                    JSONObject jObjError;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        Util.showErrorSnackBar(rootLayout, jObjError.getString("error"), getContext());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The login button is re-enabled on both response branches. onFailure handles the
                // transport-failure case.
                loginButton.setClickable(true);
            }
        });
    }

    /**
     * Moves the screen to the PIN-entry step and hides the generate button. For existing users it
     * also hides registration and shows login. For new users it leaves the signup controls as
     * check_login set them.
     */
    public void resetPinDone() {
        // Any exception from the visibility changes, such as fields not yet assigned, is caught
        // and printed rather than thrown.
        try {
            generateOtpButton.setVisibility(View.GONE);
            if (!newUser) {
                signupButton.setVisibility(View.GONE);
                registrationLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
            pinLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the forgot-PIN text is handled. Clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()) {

            case R.id.txtForgotPin:

                String mobile = mobileEditText.getText().toString().trim();
                // Only Util.isValidPhoneNumber is checked here, on the trimmed text, without the
                // explicit length test the generate handler uses.
                if (!Util.isValidPhoneNumber(mobile)) {
                    mobileInputLayout.setErrorEnabled(true);
                    mobileInputLayout.setError(Env.currentActivity.getResources().getString(R.string.Please_Enter_Proper_10_Digit_Mobile_Number));
                    return;
                }

                String instituteCode = getResources().getString(R.string.instituteCode);
                if (getResources().getString(R.string.isBranches).equalsIgnoreCase("1")) {
                    instituteCode = Config.getBranchCode();

                }

                // This sends the same extras and request code 104 as check_login's non-V2 path,
                // but the login type is always the literal "p".
                Intent intent = new Intent(Env.currentActivity, ChangePinActivity.class);
                intent.putExtra("mobile_number", mobile);
                intent.putExtra("branchCode", instituteCode);
                intent.putExtra("login_type", "p");
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    /**
     * Declares no methods, so an implementing class receives no callbacks from this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
