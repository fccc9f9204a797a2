/*
 * Lets a teacher edit college name, stream, school name and 12th and 10th percentages, prefilled
 * from an educational-info object passed in the intent, and saves only changed values. onCreate
 * binds the views and fills them. The save button runs submitChanges, which validates percentages
 * and builds a map of changed fields that updateProfile sends with the stored JWT. On a successful
 * response, applyChangesToBean writes the sent values back into the local object, and
 * profileUpdated makes the back action return RESULT_OK.
 */
package com.lorlavio.example.teacher.views.activity.editProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherEducationalDetailEditingActivity extends BaseActivity {
    private TextInputEditText collegeNameInput, streamInput, schoolNameInput, marks12Input, marks10Input;
    private MaterialButton saveButton;
    private CoordinatorLayout coordinatorLayout;
    private ImageButton backButton;
    /**
     * Maps field name to new value for the current save; all values, marks included, are sent as
     * strings. submitChanges fills it, and updateProfile and then applyChangesToBean read it.
     */
    private HashMap<String, String> updatedFields = new HashMap<>();
    private boolean profileUpdated = false;
    /**
     * Received through the intent extra "EducationalInfo". When it is null, every non-empty input
     * counts as changed and nothing is written back after a save.
     */
    private UserProfileResponseData.UserBean.EducationalInfoBean educationalInfo;

    /**
     * Only trimmed, non-empty inputs that differ from the stored values are recorded, so clearing
     * a field sends nothing. An invalid percentage returns before any request and discards text
     * fields already collected; the map is cleared on the next attempt.
     */
    private void submitChanges() {
        updatedFields.clear();
        if (!collegeNameInput.getText().toString().trim().equals("")) {
            if (educationalInfo == null || educationalInfo.getCollege_name() == null) {
                updatedFields.put("college_name", collegeNameInput.getText().toString().trim());
            } else if (!collegeNameInput.getText().toString().trim().equals(educationalInfo.getCollege_name())) {
                updatedFields.put("college_name", collegeNameInput.getText().toString().trim());
            }
        }

        if (!streamInput.getText().toString().trim().equals("")) {
            if (educationalInfo == null || educationalInfo.getCollege_stream() == null) {
                updatedFields.put("college_stream", streamInput.getText().toString().trim());
            } else if (!streamInput.getText().toString().trim().equals(educationalInfo.getCollege_stream())) {
                updatedFields.put("college_stream", streamInput.getText().toString().trim());
            }
        }

        if (!schoolNameInput.getText().toString().trim().equals("")) {
            if (educationalInfo == null || educationalInfo.getSchool_name() == null) {
                updatedFields.put("school_name", schoolNameInput.getText().toString().trim());
            } else if (!schoolNameInput.getText().toString().trim().equals(educationalInfo.getSchool_name())) {
                updatedFields.put("school_name", schoolNameInput.getText().toString().trim());
            }
        }

        if (!marks12Input.getText().toString().trim().equals("")) {
            if (!isValidPercentage(marks12Input.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_12th_Percentage), Env.currentActivity);
                return;
            }
            // A stored mark of zero or less counts as no value. Otherwise the comparison is on
            // strings: a stored 85.0 reads as "85.0", so typing "85" counts as a change and is
            // sent even though the number is equal.
            if (educationalInfo == null || !(educationalInfo.getMarks_12() > 0)) {
                updatedFields.put("marks_12", marks12Input.getText().toString().trim());
            } else if (!marks12Input.getText().toString().trim().equals("" + educationalInfo.getMarks_12())) {
                updatedFields.put("marks_12", marks12Input.getText().toString().trim());
            }
        }

        if (!marks10Input.getText().toString().trim().equals("")) {
            if (!isValidPercentage(marks10Input.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_10th_Percentage), Env.currentActivity);
                return;
            }
            if (educationalInfo == null || !(educationalInfo.getMarks_10() > 0)) {
                updatedFields.put("marks_10", marks10Input.getText().toString().trim());
            } else if (!marks10Input.getText().toString().trim().equals("" + educationalInfo.getMarks_10())) {
                updatedFields.put("marks_10", marks10Input.getText().toString().trim());
            }
        }

        // Unlike the basic-info screen, this path shows a plain toast when offline. The progress
        // dialog is dismissed in updateProfile's callbacks or in its catch block.
        if (updatedFields.size() > 0) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                updateProfile();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Please_Provide_Proper_Values), Env.currentActivity);
        }
    }

    /**
     * Accepts values above 0 and up to 100. "85.5" and "100" pass, while "0" and "100.1" fail; a
     * non-numeric string such as "abc" throws NumberFormatException, which is caught and treated
     * as invalid.
     */
    private boolean isValidPercentage(String percentageString) {
        try {
            float percentage = Float.parseFloat(percentageString);
            return percentage > 0 && percentage <= 100;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run before populateFields, which writes into these views. The click listeners route to
     * this activity's onClick.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        collegeNameInput = findViewById(R.id.tvCollegeName);
        streamInput = findViewById(R.id.tvStreamInCollege);
        schoolNameInput = findViewById(R.id.tvSchoolName);
        marks12Input = findViewById(R.id.tv12Marks);
        marks10Input = findViewById(R.id.tv10Marks);

        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs asynchronously, and Retrofit runs the callbacks on the main thread. Success needs a
     * parsed body whose code is 200; an HTTP error status yields a null body and the error branch.
     * The catch covers failures while building or queuing the call.
     */
    private void updateProfile() {
        try {
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call = apiService.teacherProfileUpdateResponse(Config.getJwtToken(), updatedFields);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(final Call<ResponceClass> call, final Response<ResponceClass> response) {
                    /* Called when http call get successfully finished, doesn't necessary be success request */
                    Util.dismissProDialog();
                    ResponceClass objRespo = response.body();
                    if (objRespo != null && objRespo.getCode() == 200) {
                        profileUpdated = true;
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                        // Updating the local object makes an immediate second save with the same
                        // inputs report no changes.
                        applyChangesToBean();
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
     * Called only with a non-null educationalInfo. Marks of zero or less are left blank, mirroring
     * how submitChanges treats them as absent.
     */
    private void populateFields() {
        try {
            if (educationalInfo.getCollege_name() != null) {
                collegeNameInput.setText(educationalInfo.getCollege_name());
            }
            if (educationalInfo.getCollege_stream() != null) {
                streamInput.setText(educationalInfo.getCollege_stream());
            }
            if (educationalInfo.getSchool_name() != null) {
                schoolNameInput.setText(educationalInfo.getSchool_name());
            }
            if (educationalInfo.getMarks_12() > 0) {
                marks12Input.setText(educationalInfo.getMarks_12() + "");
            }
            if (educationalInfo.getMarks_10() > 0) {
                marks10Input.setText(educationalInfo.getMarks_10() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks come back from the map as strings and are parsed to float. Each parse has its own try
     * block, so one bad value does not stop the other field from updating; both values already
     * passed isValidPercentage.
     */
    private void applyChangesToBean() {
        try {
            if (educationalInfo != null) {
                if (updatedFields.containsKey("college_name")) {
                    educationalInfo.setCollege_name(updatedFields.get("college_name"));
                }
                if (updatedFields.containsKey("college_stream")) {
                    educationalInfo.setCollege_stream(updatedFields.get("college_stream"));
                }
                if (updatedFields.containsKey("school_name")) {
                    educationalInfo.setSchool_name(updatedFields.get("school_name"));
                }
                if (updatedFields.containsKey("marks_12")) {
                    try {
                        float marks_12 = Float.parseFloat(updatedFields.get("marks_12"));
                        educationalInfo.setMarks_12(marks_12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (updatedFields.containsKey("marks_10")) {
                    try {
                        float marks_10 = Float.parseFloat(updatedFields.get("marks_10"));
                        educationalInfo.setMarks_10(marks_10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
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
        setContentView(R.layout.activity_student_educational_detail_editing);
        // onCreate runs on the main thread, where runOnUiThread executes immediately, so initViews
        // completes before populateFields uses the views.
        TeacherEducationalDetailEditingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        try {
            // A missing extra leaves educationalInfo null and the form empty.
            educationalInfo = (UserProfileResponseData.UserBean.EducationalInfoBean) getIntent().getSerializableExtra("EducationalInfo");
            if (educationalInfo != null) {
                populateFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
