/*
 * Lets a teacher edit name, email, gender and joining date, prefilled from a profile object passed
 * in the launching intent, and saves only what changed. onCreate binds the views and then fills
 * them from that object. The save button runs submitChanges, which builds a map of changed fields;
 * updateProfile sends that map to the server, and on success applyChangesToBean copies it back
 * into the local object. The date picker keeps two forms of the chosen date: a UTC ISO string for
 * the request and a local display string for the field. After a successful save, the back action
 * returns RESULT_OK.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

import android.app.Activity;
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
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherBasicInfoEditingActivity extends BaseActivity {
    private TextInputEditText nameInput, emailInput, joiningDateInput;
    private AutoCompleteTextView genderInput;
    private MaterialButton saveButton;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Profile received through the intent extra "basicInfo". It may be null, in which case every
     * non-empty field counts as changed. It is updated in place after each successful save, so
     * later comparisons use the saved values.
     */
    private UserProfileResponseData.UserBean userBean;
    /**
     * Maps field name to new value for one save. submitChanges clears and refills it, and
     * updateProfile sends it. Its contents at response time are what applyChangesToBean applies.
     */
    private HashMap<String, String> updatedFields = new HashMap<>();
    private ArrayList<String> genderOptions = new ArrayList<>();
    /**
     * Set once any save succeeds; onBackPressed then finishes with RESULT_OK instead of the
     * default back behaviour.
     */
    private boolean profileUpdated = false;
    /**
     * UTC ISO form of the date last chosen in the picker. It is only set there, and only sent when
     * the displayed date differs from the stored one.
     */
    private String joiningDateUtc;


    /**
     * Records only trimmed, non-empty inputs that differ from the stored values, so clearing a
     * field never sends a blank. An invalid non-empty email stops the whole save before any
     * request.
     */
    private void submitChanges() {
        updatedFields.clear();
        if (!emailInput.getText().toString().trim().equals("")) {
            if (!Util.isValidEmail(emailInput.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_Email_Address), Env.currentActivity);
                return;
            } else if (userBean == null || userBean.getEmail() == null) {
                updatedFields.put("email", emailInput.getText().toString().trim());
            } else if (!emailInput.getText().toString().trim().equals(userBean.getEmail())) {
                updatedFields.put("email", emailInput.getText().toString().trim());
            }
        }

        if (!nameInput.getText().toString().trim().equals("")) {
            if (userBean == null || userBean.getName() == null)
                updatedFields.put("name", nameInput.getText().toString().trim());
            else if (!nameInput.getText().toString().trim().equals(userBean.getName()))
                updatedFields.put("name", nameInput.getText().toString().trim());
        }

        // The display text is compared with the stored date converted to the same d-MMMM-yyyy
        // pattern. The value sent is the UTC string from the picker, because the display text is
        // not in the server's format.
        if (!joiningDateInput.getText().toString().trim().equals("")) {
            if (userBean == null || userBean.getJoining_date() == null)
                updatedFields.put("joining_date", joiningDateUtc);
            else if (!joiningDateInput.getText().toString().trim().equals(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", userBean.getJoining_date())))
                updatedFields.put("joining_date", joiningDateUtc);
        }
        if (!genderInput.getText().toString().trim().equals("")) {
            if (userBean == null || userBean.getGender() == null)
                updatedFields.put("gender", genderInput.getText().toString().trim());
            else if (!genderInput.getText().toString().trim().equals(userBean.getGender()))
                updatedFields.put("gender", genderInput.getText().toString().trim());
        }

        // Nothing is sent when no field changed. The progress dialog shown here is dismissed in
        // updateProfile's callbacks or in its catch block.
        if (updatedFields.size() > 0) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                updateProfile();
            } else {
                Util.showNoInternetToast();
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Pleas_provide_proper_data), Env.currentActivity);
        }
    }

    /**
     * Must run before populateFields and setupGenderAdapter, which use these views and the gender
     * options added here. The click listeners all route to this activity's onClick.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        nameInput = findViewById(R.id.tvUsername);
        genderInput = findViewById(R.id.tvGender);
        emailInput = findViewById(R.id.tvEmail);
        joiningDateInput = findViewById(R.id.tvJoiningDate);

        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        joiningDateInput.setOnClickListener(this);

        // The gender sent on save is the field's text, which is one of these localized strings
        // when picked from the list.
        genderOptions.add(getResources().getString(R.string.Male));
        genderOptions.add(getResources().getString(R.string.Female));
        genderOptions.add(getResources().getString(R.string.Others));

        setupGenderAdapter();
    }

    /**
     * Sends updatedFields with the stored JWT asynchronously; Retrofit delivers the callbacks on
     * the main thread, so they can touch views. Success needs both a parsed body and a code of 200
     * inside it; an HTTP error status gives a null body and lands in the error branch.
     */
    private void updateProfile() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call = apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(), updatedFields);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(final Call<ResponceClass> call, final Response<ResponceClass> response) {
                    /* Called when http call get successfully finished, doesn't necessary be success request */
                    Util.dismissProDialog();
                    ResponceClass objRespo = response.body();
                    if (objRespo != null && objRespo.getCode() == 200) {
                        profileUpdated = true;
                        // Copies the sent values into userBean, so a second save without edits
                        // reports no changes.
                        applyChangesToBean();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(final Call<ResponceClass> call, Throwable throwable) {
                    /* Called when http call get fails request */
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Called only when userBean is non-null. The joining date arrives as an ISO UTC string and is
     * shown in the d-MMMM-yyyy form that submitChanges compares against.
     */
    private void populateFields() {
        try {
            if (userBean.getName() != null)
                nameInput.setText(userBean.getName());
            if (userBean.getGender() != null) {
                genderInput.setText(userBean.getGender());
                setupGenderAdapter();
            }
            if (userBean.getEmail() != null)
                emailInput.setText(userBean.getEmail());
            if (userBean.getJoining_date() != null)
                joiningDateInput.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", userBean.getJoining_date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupGenderAdapter() {
        try {
            ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.item_batches_for_list, R.id.batch_name_info, genderOptions);
            genderInput.setAdapter(classAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the joining date as the UTC ISO string that was sent, the same format that
     * populateFields and submitChanges parse. The name is also written to Config.
     */
    private void applyChangesToBean() {
        try {
            if (userBean != null) {
                if (updatedFields.containsKey("name")) {
                    userBean.setName(updatedFields.get("name"));
                    Config.setUserName(updatedFields.get("name"));
                }
                if (updatedFields.containsKey("joining_date"))
                    userBean.setJoining_date(updatedFields.get("joining_date"));
                if (updatedFields.containsKey("gender"))
                    userBean.setGender(updatedFields.get("gender"));
                if (updatedFields.containsKey("email"))
                    userBean.setEmail(updatedFields.get("email"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens on today's date. DatePicker months are zero-based, so 1 is added: picking 5 March 2020
     * gives monthOfYear 2 and the string "5-3-2020", which matches the "d-M-yyyy" input pattern of
     * both conversions.
     */
    private void showDatePicker() {
        try {
            final Calendar c = Calendar.getInstance();
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mMonth = c.get(Calendar.MONTH);
            int mYear = c.get(Calendar.YEAR);

            DatePickerDialog datePickerDialog = new DatePickerDialog(Env.currentActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    joiningDateUtc = Util.changeDateFormatUTC("d-M-yyyy", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    joiningDateInput.setText(Util.changeDateFormatLocal("d-M-yyyy", "d-MMMM-yyyy", dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.setTitle(getResources().getString(R.string.Please_Select_Date));
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned only after a successful save; the result intent carries no data.
        if (profileUpdated) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvJoiningDate:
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
        setContentView(R.layout.activity_student_basic_info_edtitng_actiivty);
        // onCreate already runs on the main thread, where runOnUiThread executes the action at
        // once, so initViews finishes before the fields are populated below.
        TeacherBasicInfoEditingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            // A missing extra, or a failed cast caught below, leaves userBean null and the form
            // empty.
            userBean = (UserProfileResponseData.UserBean) getIntent().getSerializableExtra("basicInfo");
            if (userBean != null) {
                populateFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
