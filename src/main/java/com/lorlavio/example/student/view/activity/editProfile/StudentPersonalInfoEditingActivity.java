/*
 * Lets a student edit personal details (parents' names, date of birth, address and PIN code) and
 * sends only the fields that differ from the PersonalInfo passed in. onCreate finds the views and
 * builds the Retrofit interface, then fills the inputs from the extra. The date of birth comes
 * from a date picker, which keeps two forms: a readable one shown in the input and a
 * server-pattern string in selectedDob, which is the one sent. Save builds a changed-field map,
 * checks the PIN length and posts the map to the student profile endpoint. Success copies the map
 * into personalInfo and makes back navigation return RESULT_OK.
 */
package com.lorlavio.example.student.view.activity.editProfile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.userProfile.profile.PersonalInfo;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentPersonalInfoEditingActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextInputEditText fatherNameInput, motherNameInput, dobInput, addressInput, pinCodeInput;
    /**
     * Snapshot from the intent, or null when no extra was passed. It is updated after each
     * successful save so later comparisons use the saved values.
     */
    private PersonalInfo personalInfo;
    /**
     * Maps field name to new value. It is cleared per submit and read again by applyChangesToInfo
     * once the response arrives.
     */
    private HashMap<String, String> changedFields = new HashMap<>();
    /**
     * Server-pattern date that only the date picker sets. The dob entry sends this value, not the
     * input text, so it stays null until a date is picked.
     */
    private String selectedDob;
    /**
     * Set only after a confirmed save; it decides whether going back returns RESULT_OK.
     */
    private boolean profileUpdated = false;
    /**
     * Created once in initViews and reused for every save.
     */
    private APIInterface apiInterface;

    /**
     * Every field follows the same rule: a non-blank trimmed input is sent when it differs from
     * the stored value or nothing is stored. Clearing an input therefore never clears stored data.
     */
    private void submitChanges() {
        try {
            // Entries left by an earlier aborted submit must not be sent with this one.
            changedFields.clear();

            if (!fatherNameInput.getText().toString().trim().equals("")) {
                if (personalInfo != null && personalInfo.getFather_name() != null) {
                    if (!fatherNameInput.getText().toString().trim().equals(personalInfo.getFather_name()))
                        changedFields.put("father_name", fatherNameInput.getText().toString().trim());
                } else {
                    changedFields.put("father_name", fatherNameInput.getText().toString().trim());
                }
            }

            if (!motherNameInput.getText().toString().trim().equals("")) {
                if (personalInfo != null && personalInfo.getMother_name() != null) {
                    if (!motherNameInput.getText().toString().trim().equals(personalInfo.getMother_name()))
                        changedFields.put("mother_name", motherNameInput.getText().toString().trim());
                } else {
                    changedFields.put("mother_name", motherNameInput.getText().toString().trim());
                }
            }

            if (!dobInput.getText().toString().trim().equals("")) {
                if (personalInfo != null && personalInfo.getDob() != null) {
                    // The stored date is reformatted into the input's display pattern, so an
                    // untouched field compares equal and is not resent. When the text differs, the
                    // picked date in selectedDob is what goes into the map.
                    String hello = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "d-MMMM-yyyy", personalInfo.getDob());
                    if (!dobInput.getText().toString().trim().equals(hello))
                        changedFields.put("dob", selectedDob);
                } else {
                    changedFields.put("dob", selectedDob);
                }
            }

            if (!addressInput.getText().toString().trim().equals("")) {
                if (personalInfo != null && personalInfo.getAddress() != null) {
                    if (!addressInput.getText().toString().trim().equals(personalInfo.getAddress()))
                        changedFields.put("address", addressInput.getText().toString().trim());
                } else {
                    changedFields.put("address", addressInput.getText().toString().trim());
                }
            }

            if (pinCodeInput.getText().toString().trim().length() > 0) {
                // Only the length is checked. "12345" aborts the submit before any request, even
                // with other fields already in the map, while "123456" passes.
                if (pinCodeInput.getText().toString().trim().length() != 6) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Enter_6_digit_PIN_Code), Env.currentActivity);
                    return;
                }
                if (personalInfo != null && personalInfo.getAddress_pin_code() != null) {
                    if (!pinCodeInput.getText().toString().trim().equals(personalInfo.getAddress_pin_code()))
                        changedFields.put("address_pin_code", pinCodeInput.getText().toString().trim());
                } else {
                    changedFields.put("address_pin_code", pinCodeInput.getText().toString().trim());
                }
            }

            // With nothing changed no request is made. The progress dialog shown here is dismissed
            // on every exit of sendUpdateRequest.
            if (changedFields.size() > 0) {
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    sendUpdateRequest();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected), Env.currentActivity);
            }
        } catch (Exception exception) {
            // Exceptions anywhere in the submit are logged and swallowed, so the user gets no
            // message for them.
            exception.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Building the client here means sendUpdateRequest relies on initViews having run
            // first.
            apiInterface = APIClient.getClient().create(APIInterface.class);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            dobInput = findViewById(R.id.tvDateOfBirth);
            fatherNameInput = findViewById(R.id.tvFatherName);
            motherNameInput = findViewById(R.id.tvMotherName);
            addressInput = findViewById(R.id.tvAddress);
            pinCodeInput = findViewById(R.id.tvAddressPinCode);

            MaterialButton saveButton = findViewById(R.id.saveBtn);
            saveButton.setOnClickListener(this);
            ImageButton backButton = findViewById(R.id.backBtn);
            backButton.setOnClickListener(this);
            // Clicks on the date input go to onClick, which opens the picker.
            dobInput.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendUpdateRequest() {
        try {
            // Always the student update endpoint, called with the JWT token and the changed map.
            // The callback runs after submitChanges has returned.
            Call<ResponceClass> call = apiInterface.studentProfileUpdateResponse(Config.getJwtToken(), changedFields);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass responseClass = response.body();
                    // Retrofit gives a null body for unsuccessful HTTP statuses, so only a parsed
                    // body reporting code 200 counts as success.
                    if (responseClass != null && responseClass.getCode() == 200) {
                        profileUpdated = true;
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                        // Copying the sent values into personalInfo makes an immediate second save
                        // report no changes instead of resending them.
                        applyChangesToInfo();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception exception) {
            // Exceptions while queueing the call end here, and the dialog opened by submitChanges
            // is still dismissed.
            exception.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Needs personalInfo non-null and the views found, which onCreate ensures. The names are
     * skipped when null or empty, the other fields only when null.
     */
    private void populateFields() {
        try {
            if (!TextUtils.isEmpty(personalInfo.getFather_name())) {
                fatherNameInput.setText(personalInfo.getFather_name());
            }
            if (!TextUtils.isEmpty(personalInfo.getMother_name())) {
                motherNameInput.setText(personalInfo.getMother_name());
            }
            if (personalInfo.getDob() != null) {
                String hello = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", personalInfo.getDob());
                dobInput.setText(hello);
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
     * The dob stored here is the server-pattern string from selectedDob. A later submit can
     * therefore reformat it for comparison the same way populateFields does.
     */
    private void applyChangesToInfo() {
        try {
            if (personalInfo != null) {
                if (changedFields.containsKey("dob"))
                    personalInfo.setDob(changedFields.get("dob"));

                if (changedFields.containsKey("father_name"))
                    personalInfo.setFather_name(changedFields.get("father_name"));

                if (changedFields.containsKey("mother_name"))
                    personalInfo.setMother_name(changedFields.get("mother_name"));

                if (changedFields.containsKey("address"))
                    personalInfo.setAddress(changedFields.get("address"));

                if (changedFields.containsKey("address_pin_code"))
                    personalInfo.setAddress_pin_code(changedFields.get("address_pin_code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        try {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);
            final DatePickerDialog datePickerDialog = new DatePickerDialog(Env.currentActivity,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, so one is added. Picking 5 March
                            // 2001 gives monthOfYear 2 and the text "5-3-2001". That text is
                            // passed with source pattern d-M-yyyy into the server pattern for
                            // selectedDob and into d-MMMM-yyyy for display.
                            selectedDob = Util.changeDateFormatUTC("d-M-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            dobInput.setText(Util.changeDateFormatLocal("d-M-yyyy", "d-MMMM-yyyy", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            // Capping at the current time keeps future dates out of the picker.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a successful save, default back handling applies and no RESULT_OK is set here.
        if (profileUpdated) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDateOfBirth:
                showDatePicker();
                break;
            case R.id.saveBtn:
                submitChanges();
                break;
            case R.id.backBtn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_personal_info_editing);

        // onCreate already runs on the UI thread, so runOnUiThread executes initViews at once,
        // before populateFields needs the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            // The extra is optional. Without it the form starts empty and every non-blank entry is
            // treated as new.
            personalInfo = (PersonalInfo) getIntent().getSerializableExtra("PersonalInfo");
            if (personalInfo != null) {
                populateFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
