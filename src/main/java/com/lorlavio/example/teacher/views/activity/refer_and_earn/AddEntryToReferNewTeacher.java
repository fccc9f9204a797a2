/*
 * Collects a referral for a new teacher (teacher name, institute name, address and phone) and
 * posts it to the server. Tapping the done icon runs validateInputs, checks connectivity, shows
 * the progress dialog and calls submitReferral; the cross icon just closes the screen. The request
 * callback dismisses the dialog. If the body code is 200, it sets RESULT_OK and finishes so the
 * calling screen learns a referral was added. Otherwise the form stays open with an error
 * snackbar.
 */
package com.lorlavio.example.teacher.views.activity.refer_and_earn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEntryToReferNewTeacher extends BaseActivity {
    private TextInputEditText teacherNameInput;
    private TextInputEditText instituteNameInput;
    private TextInputEditText addressInput;
    private TextInputEditText phoneInput;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Sends the trimmed field values in the order name, institute, phone, address, which differs
     * from the order the fields are declared in. The caller must already have shown the progress
     * dialog, because every exit path here dismisses it.
     */
    private void submitReferral() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> submitReferralCall = apiInterface.teacherNewReferResponse(
                    Config.getJwtToken(),
                    teacherNameInput.getText().toString().trim(),
                    instituteNameInput.getText().toString().trim(),
                    phoneInput.getText().toString().trim(),
                    addressInput.getText().toString().trim());
            submitReferralCall.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    try {
                        // Success is judged by the code inside the body, not just the HTTP status.
                        // A body code of 200 shows the success snackbar, sets RESULT_OK with an
                        // empty Intent and finishes. A body code such as 400 shows the server
                        // error and keeps the entered text.
                        if (response.body() != null && response.body().getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.referral_has_been_added), Env.currentActivity);
                            Intent resultData = new Intent();
                            setResult(RESULT_OK, resultData);
                            finish();
                            Util.endAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply ends in the same generic server
                        // error.
                        e.printStackTrace();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // Network or conversion failures are logged under the tag "fail" before the
                    // dialog closes.
                    Log.e("fail", t.toString());
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            // Covers failures while building or enqueuing the request. In that case no callback
            // will run, so the dialog must be closed here.
            Util.dismissProDialog();
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, so only one message
     * shows: name, phone present, phone format via Util.isValidPhoneNumber, institute, address.
     * For example, an empty name together with an empty phone reports only the name. An exception
     * during the checks also returns false, with its own message.
     */
    private boolean validateInputs() {
        try {
            if (teacherNameInput.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_a_teacher_name), Env.currentActivity);
                return false;
            }
            // An empty phone is checked before the format check, so a blank field gets the "add a
            // number" message rather than the format one.
            if (phoneInput.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_a_mobile_number), Env.currentActivity);
                return false;
            }
            if (!Util.isValidPhoneNumber(phoneInput.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_proper_10_digit_mobile_number), Env.currentActivity);
                return false;
            }
            if (instituteNameInput.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_a_institute_name), Env.currentActivity);
                return false;
            }
            if (addressInput.getText().toString().trim().equals("")) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_institute_address), Env.currentActivity);
                return false;
            }
            return true;
        } catch (Exception e) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.error_while_checking_data), Env.currentActivity);
            return false;
        }
    }

    /**
     * Both icons are handled in onClick. They are kept only as locals because nothing else needs
     * them after their listeners are set. An exception is printed and leaves the later fields
     * unbound.
     */
    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            teacherNameInput = findViewById(R.id.etTeacherName);
            instituteNameInput = findViewById(R.id.etInstituteName);
            addressInput = findViewById(R.id.etAddress);
            phoneInput = findViewById(R.id.etPhoneNumber);
            AppCompatImageView doneImage = findViewById(R.id.imvDone);
            AppCompatImageView backImage = findViewById(R.id.imvCross);

            backImage.setOnClickListener(this);
            doneImage.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvCross:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvDone:
                // Validation runs before the connectivity check, so an offline user still sees
                // field errors first. The dialog is shown before submitReferral, which is
                // responsible for dismissing it.
                if (validateInputs()) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        submitReferral();
                    } else {
                        Util.showNoInternetToast();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entry_to_refer_new_teacher);
        // Runs initViews at once, because onCreate is already on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
