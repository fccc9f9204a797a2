/*
 * Edits the basic profile fields: name, gender, email and joining date. onCreate binds the views
 * through initViews, then reads a User from the "basicInfo" extra and fills the fields from it. On
 * save, submitChanges validates the email and puts into the shared changes map only the non-empty
 * fields that differ from the User. If at least one field changed, updateProfile sends that map to
 * the teacher or student endpoint, chosen by Config's user type. On success, applyChangesToUser
 * copies the same map back into the User and sets profileUpdated, which makes back navigation
 * return RESULT_OK. The joining date is kept twice: joiningDate holds the server format and the
 * input field shows a display format.
 */
package com.lorlavio.example.student.view.activity.editProfile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.lorlavio.example.student.dao.userProfile.profile.User;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentBasicInfoEditingActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextInputEditText nameInput;
    private AutoCompleteTextView genderInput;
    private TextInputEditText emailInput;
    private TextInputEditText joiningDateInput;

    private MaterialButton saveButton;
    private ImageButton backButton;

    private User user;
    /**
     * Server-format date written only by the date picker; submitChanges sends this value, never
     * the displayed text.
     */
    private String joiningDate;
    /**
     * Field name mapped to its new value. It is rebuilt on every save, sent as the request body
     * and read again by applyChangesToUser after a successful response.
     */
    private HashMap<String, String> changes = new HashMap<>();
    private ArrayList<String> genderOptions = new ArrayList<>();
    /**
     * Becomes true after any successful save and is never reset, so a later failed save still
     * returns RESULT_OK on back.
     */
    private boolean profileUpdated = false;

    private void submitChanges() {

        // Cleared so that fields from an earlier save are not sent again.
        changes.clear();
        /*
         * EMAIL VERIFICATION
         * */
        if (!emailInput.getText().toString().trim().equals("")) {

            if (Util.isValidEmail(emailInput.getText().toString().trim())) {

                // With no stored email, any valid email counts as a change.
                if (user != null && user.getEmail() != null) {

                    if (!emailInput.getText().toString().trim().equals(user.getEmail())) {
                        changes.put("email", emailInput.getText().toString().trim());
                    }

                } else {
                    changes.put("email", emailInput.getText().toString().trim());
                }

            } else {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.Please_Enter_Proper_Email_Address), Env.currentActivity);
                return;
            }
        }

        /*
         * USERNAME VERIFICATION
         * */
        if (!nameInput.getText().toString().trim().equals("")) {

            if (user != null && user.getName() != null) {

                if (!nameInput.getText().toString().trim().equals(user.getName())) {
                    changes.put("name", nameInput.getText().toString().trim());
                }

            } else {
                changes.put("name", nameInput.getText().toString().trim());
            }

        }

        /*
         * JOINING DATE VERIFICATION
         * */
        if (!joiningDateInput.getText().toString().trim().equals("")) {

            if (user != null && user.getJoining_date() != null) {

                // The displayed text is compared with the stored timestamp converted to the same
                // d-MMMM-yyyy display pattern; only when they differ is the server-format
                // joiningDate added.
                if (!joiningDateInput.getText().toString().trim().equals(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", user.getJoining_date()))) {
                    changes.put("joining_date", joiningDate);
                }

            } else {
                changes.put("joining_date", joiningDate);
            }
        }


        // Gender is compared as plain text with the stored value, whether it was typed or picked
        // from the dropdown.
        if (!genderInput.getText().toString().trim().equals("")) {

            if (user != null && user.getGender() != null) {

                if (!genderInput.getText().toString().trim().equals(user.getGender())) {
                    changes.put("gender", genderInput.getText().toString().trim());
                }

            } else {
                changes.put("gender", genderInput.getText().toString().trim());
            }

        }

        // The request goes out only when at least one field changed. The progress dialog shown
        // here is dismissed in every path of updateProfile.
        if (changes.size() > 0) {

            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                updateProfile();
            } else {
                Util.showNoInternetToast();
            }

        } else {
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.No_changes_detected_Pleas_provide_proper_data), Env.currentActivity);
        }

    }

    private void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        nameInput = (TextInputEditText) findViewById(R.id.tvUsername);
        genderInput = (AutoCompleteTextView) findViewById(R.id.tvGender);
        emailInput = (TextInputEditText) findViewById(R.id.tvEmail);
        joiningDateInput = (TextInputEditText) findViewById(R.id.tvJoiningDate);
        saveButton = (MaterialButton) findViewById(R.id.saveBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);

        saveButton.setOnClickListener(this);    
        backButton.setOnClickListener(this);
        joiningDateInput.setOnClickListener(this);

        // These three resource strings are the only dropdown suggestions; setupGenderAdapter reads
        // this list.
        genderOptions.add(getResources().getString(R.string.Male));
        genderOptions.add(getResources().getString(R.string.Female));
        genderOptions.add(getResources().getString(R.string.Others));

        setupGenderAdapter();

    }

    private void updateProfile() {

        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

            Call<ResponceClass> responseCall;
            // User type "T" selects the teacher endpoint and any other value the student one; both
            // receive the same changes map.
            if (Config.getUserType().equals("T")) {
                responseCall = apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(), changes);
            } else {
                responseCall = apiInterface.studentProfileUpdateResponse(Config.getJwtToken(), changes);
            }

            responseCall.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {

                    Util.dismissProDialog();

                    ResponceClass rc = response.body();

                    // Success needs a non-null body with code 200. Only then is the local User
                    // updated, so the User and the server stay in step.
                    if (rc != null && rc.getCode() == 200) {

                        profileUpdated = true;
                        applyChangesToUser();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);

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

        } catch (Exception e) {
            // An exception while building or enqueueing the call still dismisses the dialog opened
            // by submitChanges.
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }

    }

    private void populateFields() {

        try {

            // user is not null-checked here; onCreate calls this only after checking it.
            if (user.getName() != null) {
                nameInput.setText(user.getName());
            }

            if (user.getGender() != null) {
                genderInput.setText(user.getGender());
                setupGenderAdapter();
            }

            if (user.getEmail() != null) {
                emailInput.setText(user.getEmail());
            }

            if (user.getJoining_date() != null) {
                // Converts the stored server timestamp into the d-MMMM-yyyy form that
                // submitChanges later compares against.
                String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", user.getJoining_date());
                joiningDateInput.setText(date);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupGenderAdapter() {

        try {

            // Dropdown rows reuse the item_batches_for_list layout, with the text placed in its
            // batch_name_info view.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getBaseContext(), R.layout.item_batches_for_list,
                    R.id.batch_name_info, genderOptions);
            genderInput.setAdapter(arrayAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyChangesToUser() {

        try {

            if (user != null) {

                // The name is also written to Config so the stored user name matches the saved
                // profile.
                if (changes.containsKey("name")) {
                    user.setName(changes.get("name"));
                    Config.setUserName(changes.get("name"));
                }

                if (changes.containsKey("joining_date")) {
                    // Stored in the server format, the same one populateFields and submitChanges
                    // parse.
                    user.setJoining_date(changes.get("joining_date"));
                }

                if (changes.containsKey("gender")) {
                    user.setGender(changes.get("gender"));
                }

                if (changes.containsKey("email")) {
                    user.setEmail(changes.get("email"));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showDatePicker() {
        try {
            // The dialog opens on today's date. Calendar.MONTH is zero-based, which matches what
            // DatePickerDialog expects.
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);

            DatePickerDialog dialog = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int date) {

                    // month is zero-based, hence the +1. For example, day 5 of month index 2
                    // becomes "5-3-yyyy" before being reformatted to the server pattern.
                    joiningDate = Util.changeDateFormatLocal("d-M-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date + "-" + (month + 1) + "-" + year);
                    // Built from the same d-M-yyyy string as joiningDate, so the displayed date
                    // and the value sent always agree.
                    joiningDateInput.setText(Util.changeDateFormatLocal("d-M-yyyy", "d-MMMM-yyyy", date + "-" + (month + 1) + "-" + year));
                }
            }, year, month, date);

            dialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // RESULT_OK with an empty intent tells the caller that at least one save succeeded;
        // otherwise the default back behaviour applies.
        if (profileUpdated) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.backBtn) {
            // Routed through onBackPressed so the toolbar back button returns the same result as
            // the system back.
            onBackPressed();
        } else if(id == R.id.saveBtn) {
            submitChanges();
        } else if (id == R.id.tvJoiningDate) {
                showDatePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_basic_info_edtitng_actiivty);

        // initViews must bind the views before populateFields writes to them; since this already
        // runs on the UI thread, it completes before the try block below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {

            // If the extra is missing, the fields stay empty and any non-empty input counts as a
            // change.
            user = (User) getIntent().getSerializableExtra("basicInfo");

            if (user != null) {
                populateFields();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
