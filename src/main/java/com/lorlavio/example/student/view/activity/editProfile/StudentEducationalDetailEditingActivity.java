/*
 * Lets a user edit the educational part of a profile (college name, stream, school name, 12th and
 * 10th percentages) and sends only the values that differ from the EducationalInfo passed in.
 * onCreate finds the views, then reads that extra and fills the inputs from it. Save runs
 * submitChanges. It builds a map of changed fields, checks both percentages and, if anything
 * changed and a connection exists, shows a progress dialog and posts the map through Retrofit. A
 * success response copies the map back into the held EducationalInfo and sets a flag that back
 * navigation reports as RESULT_OK.
 */
package com.lorlavio.example.student.view.activity.editProfile;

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
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.userProfile.profile.EducationalInfo;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both buttons register this activity as their click listener, and onClick dispatches by view id.
 */
public class StudentEducationalDetailEditingActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextInputEditText collegeNameInput, collegeStreamInput, schoolNameInput, marks12Input, marks10Input;
    private MaterialButton saveButton;
    /**
     * Snapshot from the launching intent. When no extra was passed it is null and every non-blank
     * input counts as changed. After each successful save it is updated, so later comparisons use
     * the saved values.
     */
    private EducationalInfo educationalInfo;
    private ImageButton backButton;
    /**
     * Maps field name to trimmed new value, and these keys are what the server receives. It is
     * cleared at the start of each submit and read again by applyChangesToInfo when the response
     * arrives.
     */
    private HashMap<String, String> changedFields = new HashMap<>();
    /**
     * Set only after a confirmed save; it decides whether going back returns RESULT_OK.
     */
    private boolean profileUpdated = false;

    /**
     * A text field enters the map only when its trimmed input is non-blank and either differs from
     * the stored value or nothing is stored. A blank input therefore never clears a stored value.
     * For example, stored "ABC" with input " ABC " trims to equal text and is skipped.
     */
    private void submitChanges() {
        // Entries left by an earlier aborted or failed submit must not be sent with this one.
        changedFields.clear();

        if (!collegeNameInput.getText().toString().trim().equals("")) {
            if (educationalInfo != null && educationalInfo.getCollege_name() != null) {
                if (!collegeNameInput.getText().toString().trim().equals(educationalInfo.getCollege_name()))
                    changedFields.put("college_name", collegeNameInput.getText().toString().trim());
            } else {
                changedFields.put("college_name", collegeNameInput.getText().toString().trim());
            }
        }

        if (!collegeStreamInput.getText().toString().trim().equals("")) {
            if (educationalInfo != null && educationalInfo.getCollege_stream() != null) {
                if (!collegeStreamInput.getText().toString().trim().equals(educationalInfo.getCollege_stream()))
                    changedFields.put("college_stream", collegeStreamInput.getText().toString().trim());
            } else {
                changedFields.put("college_stream", collegeStreamInput.getText().toString().trim());
            }
        }

        if (!schoolNameInput.getText().toString().trim().equals("")) {
            if (educationalInfo != null && educationalInfo.getSchool_name() != null) {
                if (!schoolNameInput.getText().toString().trim().equals(educationalInfo.getSchool_name()))
                    changedFields.put("school_name", schoolNameInput.getText().toString().trim());
            } else {
                changedFields.put("school_name", schoolNameInput.getText().toString().trim());
            }
        }

        if (!marks12Input.getText().toString().trim().equals("")) {
            // An invalid 12th percentage aborts the whole submit before the 10th is checked and
            // before any request, even though the text fields are already in the map.
            if (!isValidPercentage(marks12Input.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_12th_Percentage), Env.currentActivity);
                return;
            }
            // A stored mark of zero or less counts as absent, matching populateFields, which then
            // leaves the input empty. The comparison is textual against the stored value's string
            // form. An input left exactly as populateFields wrote it compares equal, while any
            // other spelling of the number is sent.
            if (educationalInfo != null && educationalInfo.getMarks_12() > 0) {
                if (!marks12Input.getText().toString().trim().equals(educationalInfo.getMarks_12() + ""))
                    changedFields.put("marks_12", marks12Input.getText().toString().trim());
            } else {
                changedFields.put("marks_12", marks12Input.getText().toString().trim());
            }
        }

        if (!marks10Input.getText().toString().trim().equals("")) {
            if (!isValidPercentage(marks10Input.getText().toString().trim())) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_Enter_Proper_10th_Percentage), Env.currentActivity);
                return;
            }
            if (educationalInfo != null && educationalInfo.getMarks_10() > 0) {
                if (!marks10Input.getText().toString().trim().equals(educationalInfo.getMarks_10() + ""))
                    changedFields.put("marks_10", marks10Input.getText().toString().trim());
            } else {
                changedFields.put("marks_10", marks10Input.getText().toString().trim());
            }
        }

        // With nothing changed no request is made. The progress dialog shown here is dismissed on
        // every exit of sendUpdateRequest.
        if (changedFields.size() > 0) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                sendUpdateRequest();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_changes_detected_Please_Provide_Proper_Values), Env.currentActivity);
        }
    }

    /**
     * Accepts numbers above 0 up to 100. "100" passes, while "0" and "100.5" fail; "abc" fails
     * through the parse exception.
     */
    private boolean isValidPercentage(String percentageValue) {
        try {
            float number = Float.parseFloat(percentageValue);
            return number > 0 && number <= 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        collegeNameInput = findViewById(R.id.tvCollegeName);
        collegeStreamInput = findViewById(R.id.tvStreamInCollege);
        schoolNameInput = findViewById(R.id.tvSchoolName);
        marks12Input = findViewById(R.id.tv12Marks);
        marks10Input = findViewById(R.id.tv10Marks);

        saveButton = findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
    }

    /**
     * Uses the teacher endpoint when the configured user type is "T" and the student endpoint
     * otherwise, sending the JWT token and the changed map. The callback runs later, after
     * submitChanges has returned.
     */
    private void sendUpdateRequest() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call;
            if (Config.getUserType().equals("T"))
                call = apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(), changedFields);
            else
                call = apiInterface.studentProfileUpdateResponse(Config.getJwtToken(), changedFields);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    // Retrofit gives a null body for unsuccessful HTTP statuses, so only a parsed
                    // body reporting code 200 counts as success.
                    ResponceClass responceClass = response.body();
                    if (responceClass != null && responceClass.getCode() == 200) {
                        profileUpdated = true;
                        // Copying the sent values into educationalInfo makes a second save without
                        // edits report no changes instead of resending them.
                        applyChangesToInfo();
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
        } catch (Exception exception) {
            // Exceptions while building or queueing the call end here, and the dialog opened by
            // submitChanges is still dismissed.
            exception.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Needs educationalInfo non-null and the views already found, which onCreate ensures.
     */
    private void populateFields() {
        try {
            if (educationalInfo.getCollege_name() != null)
                collegeNameInput.setText(educationalInfo.getCollege_name());
            if (educationalInfo.getCollege_stream() != null)
                collegeStreamInput.setText(educationalInfo.getCollege_stream());
            if (educationalInfo.getSchool_name() != null)
                schoolNameInput.setText(educationalInfo.getSchool_name());
            if (educationalInfo.getMarks_12() > 0)
                marks12Input.setText(educationalInfo.getMarks_12() + "");
            if (educationalInfo.getMarks_10() > 0)
                marks10Input.setText(educationalInfo.getMarks_10() + "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Marks come back from the map as text and are parsed to float; a parse failure skips only
     * that mark. Nothing happens when no profile was passed in.
     */
    private void applyChangesToInfo() {
        try {
            if (educationalInfo != null) {
                if (changedFields.containsKey("college_name"))
                    educationalInfo.setCollege_name(changedFields.get("college_name"));

                if (changedFields.containsKey("college_stream"))
                    educationalInfo.setCollege_stream(changedFields.get("college_stream"));

                if (changedFields.containsKey("school_name"))
                    educationalInfo.setSchool_name(changedFields.get("school_name"));

                if (changedFields.containsKey("marks_12")) {
                    try {
                        float marks12 = Float.parseFloat(changedFields.get("marks_12"));
                        educationalInfo.setMarks_12(marks12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (changedFields.containsKey("marks_10")) {
                    try {
                        float marks10 = Float.parseFloat(changedFields.get("marks_10"));
                        educationalInfo.setMarks_10(marks10);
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
            educationalInfo = (EducationalInfo) getIntent().getSerializableExtra("EducationalInfo");
            if (educationalInfo != null)
                populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
