/*
 * Lets a teacher edit their date of birth, address and six-digit PIN code, and sends only the
 * values that changed to the server. The current values arrive as a serialized PersonalInfoBean
 * extra and prefill the inputs. Saving compares each non-empty input with that bean, collects the
 * differences in pendingChanges and posts the map with the JWT token. On a 200 reply the same map
 * is written back into the bean and profileUpdated is set, so leaving the screen returns
 * RESULT_OK. The date picker keeps two forms of the date: a readable one in the input and a
 * server-format one in dob.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherPersonalInfoEditingActivity extends BaseActivity {

    /**
     * Set only after a successful update; decides whether going back reports RESULT_OK to the
     * caller.
     */
    private boolean profileUpdated = false;

    /**
     * Maps field name to new value for one save attempt. It is cleared at the start of each save
     * and read again by the success callback to update the bean, so its contents at response time
     * are what get copied back.
     */
    private HashMap<String, String> pendingChanges = new HashMap<>();

    /**
     * Date of birth in the server's ISO-style pattern, written by the date picker; this, not the
     * displayed text, is what gets sent.
     */
    private String dob;

    private TextInputEditText dateOfBirthInput, addressInput, pinCodeInput;
    private APIInterface apiInterface;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Values passed in by the caller. They are used both to prefill the inputs and as the baseline
     * for change detection, and they are updated after a successful save so later saves compare
     * against the new values.
     */
    private UserProfileResponseData.UserBean.PersonalInfoBean personalInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_personal_info_editing);

        // Activity.runOnUiThread runs the action at once when already on the UI thread, as in
        // onCreate, so the views exist before populateFields uses them below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            Intent intent = getIntent();
            // A missing extra leaves personalInfo null: the inputs start empty and every non-empty
            // input counts as a change.
            personalInfo = (UserProfileResponseData.UserBean.PersonalInfoBean) intent.getSerializableExtra("PersonalInfo");
            if (personalInfo != null) {
                populateFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds pendingChanges from the three inputs and sends them if there are any. Blank inputs
     * are skipped, so clearing a field never removes a stored value.
     */
    private void saveProfile() {
        try {
            pendingChanges.clear();

            if (!dateOfBirthInput.getText().toString().trim().equals("")) {

                if (personalInfo != null && personalInfo.getDob() != null) {

                    String inputDate = dateOfBirthInput.getText().toString().trim();

                    // Renders the stored date in the same d-MMMM-yyyy pattern the input shows, so
                    // an untouched input compares equal and no dob is queued.
                    String originalDate = Util.changeDateFormatLocal(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "d-MMMM-yyyy",
                            personalInfo.getDob()
                    );

                    if (!inputDate.equals(originalDate)) {
                        // Queues the server-format value held in dob, not the displayed text.
                        pendingChanges.put("dob", dob);
                    }
                } else {
                    // With no baseline date, any non-empty input is treated as new.
                    pendingChanges.put("dob", dob);
                }

            }

            if (!addressInput.getText().toString().trim().equals("")) {

                if (personalInfo != null && personalInfo.getAddress() != null) {

                    // Exact, case-sensitive comparison of the trimmed input with the stored
                    // address; a stored value with surrounding spaces counts as changed even when
                    // the visible text matches.
                    if (!addressInput.getText().toString().trim().equals(personalInfo.getAddress())) {
                        String s = addressInput.getText().toString().trim();
                        pendingChanges.put("address", s);
                    }
                } else {
                    String s = addressInput.getText().toString().trim();
                    pendingChanges.put("address", s);
                }
            }

            if (pinCodeInput.getText().toString().trim().length() > 0) {
                // A non-empty PIN must be exactly six characters. For example, 12345 shows the
                // error and returns before anything is sent, even if the date or address changed.
                if (pinCodeInput.getText().toString().trim().length() != 6) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Enter_6_digit_PIN_Code), Env.currentActivity);
                    return;
                }

                if (personalInfo != null && personalInfo.getAddress_pin_code() != null) {

                    if (!pinCodeInput.getText().toString().trim().equals(personalInfo.getAddress_pin_code())) {
                        String pin = pinCodeInput.getText().toString().trim();
                        pendingChanges.put("address_pin_code", pin);
                    }

                } else {
                    String pin = pinCodeInput.getText().toString().trim();
                    pendingChanges.put("address_pin_code", pin);
                }
            }

            // The progress dialog shown here is dismissed in each outcome of sendProfileUpdate.
            if (pendingChanges.size() > 0) {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    sendProfileUpdate();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.No_changes_detected),
                        Env.currentActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendProfileUpdate() {
        try {
            // Posts the map asynchronously; Retrofit on Android delivers the callbacks on the main
            // thread, so they can touch views directly.
            apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(), pendingChanges).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();

                    ResponceClass res = response.body();
                    // Success requires a parsed body whose own code is 200; an HTTP success with
                    // another code, or an empty body, is reported as a server error.
                    if (res != null && res.getCode() == 200) {
                        profileUpdated = true;
                        // Syncs the bean so a second save with the same inputs reports no changes.
                        applyUpdatesToPersonalInfo();

                        Util.showSuccessSnackBar(coordinatorLayout,
                                getResources().getString(R.string.Updated_Successfully),
                                Env.currentActivity);
                    } else {

                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.server_error),
                                Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    t.printStackTrace();

                    Util.showErrorSnackBar(coordinatorLayout,
                            getResources().getString(R.string.server_error),
                            Env.currentActivity);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if building or enqueueing the call throws, so the dialog opened by
            // saveProfile still has to be closed here.
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.server_error),
                    Env.currentActivity);
        }
    }

    private void initViews() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            dateOfBirthInput = findViewById(R.id.tvDateOfBirth);
            addressInput = findViewById(R.id.tvAddress);
            pinCodeInput = findViewById(R.id.tvAddressPinCode);
            MaterialButton btnSave = findViewById(R.id.saveBtn);
            ImageButton backBtn = findViewById(R.id.backBtn);
            btnSave.setOnClickListener(this);
            backBtn.setOnClickListener(this);

            dateOfBirthInput.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills each input only when the bean has that value; the date is reformatted from the stored
     * ISO pattern to d-MMMM-yyyy for display.
     */
    private void populateFields() {
        try {
            if (personalInfo.getDob() != null) {
                dateOfBirthInput.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", personalInfo.getDob()));
            }

            if (personalInfo.getAddress() != null) {
                addressInput.setText(personalInfo.getAddress());
            }
            if (personalInfo.getAddress_pin_code() != null) {
                pinCodeInput.setText(personalInfo.getAddress_pin_code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each sent key back into the bean. Because dob was queued in the server pattern,
     * getDob keeps the form that populateFields and saveProfile expect.
     */
    private void applyUpdatesToPersonalInfo() {
        try {
            if (personalInfo != null) {
                if (pendingChanges.containsKey("dob")) {
                    personalInfo.setDob(pendingChanges.get("dob"));
                }
                if (pendingChanges.containsKey("address")) {
                    personalInfo.setAddress(pendingChanges.get("address"));
                }
                if (pendingChanges.containsKey("address_pin_code")) {
                    personalInfo.setAddress_pin_code(pendingChanges.get("address_pin_code"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        try {
            // The picker opens on today's date.
            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            DatePickerDialog dpd = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker DatePicker, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, hence the +1. Picking 5 January 1990 gives
                    // month 0 and the string 5-1-1990, which becomes the server pattern for dob
                    // and d-MMMM-yyyy text for the input.
                    dob = Util.changeDateFormatUTC("d-M-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dayOfMonth + "-" + String.valueOf((monthOfYear + 1)) + "-" + year);
                    dateOfBirthInput.setText(Util.changeDateFormatLocal("d-M-yyyy", "d-MMMM-yyyy", dayOfMonth + "-" + String.valueOf((monthOfYear + 1)) + "-" + year));
                }
            }, year, month, day);
            dpd.setTitle(getResources().getString(R.string.Please_Select_Date));
            // Dates after the current moment cannot be picked.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent only after a successful save; otherwise the
        // inherited back handling runs.
        if (profileUpdated) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back button, the date input and the save button, the three views given
        // this listener in initViews.
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;

            case R.id.tvDateOfBirth:
                showDatePicker();
                break;
            case R.id.saveBtn:
                saveProfile();
                break;
        }
    }
}
