/*
 * Shows a student's profile in a tab. When the view is created it finds the layout's text fields
 * and edit buttons, then, if the device has internet, requests the profile through Retrofit using
 * the JWT stored in Config. A reply with code 200 and a user is copied into Config and kept in the
 * user field, and the populate methods spread it over the basic, personal and educational fields.
 * The three edit buttons open editing screens, passing the matching part of user once it has
 * loaded. Views must be bound before the request is sent, since the callback writes into them.
 */
package com.lorlavio.example.student.view.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.userProfile.profile.EducationalInfo;
import com.lorlavio.example.student.dao.userProfile.profile.PersonalInfo;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.student.dao.userProfile.profile.User;
import com.lorlavio.example.student.view.activity.editProfile.StudentBasicInfoEditingActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentEducationalDetailEditingActivity;
import com.lorlavio.example.student.view.activity.editProfile.StudentPersonalInfoEditingActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for its three edit buttons, so onClick tells them apart by
 * view id.
 */
public class StudentProfileProfileTab extends BaseFragment {

    /**
     * Last profile returned by the server; it is null until the first successful reply and is read
     * by the populate methods and by onClick.
     */
    private User user;
    private APIInterface apiInterface;
    private TextInputEditText usernameInput, genderInput, emailInput, joiningDateInput, fingerPrintInput, dateOfBirthInput;
    private TextInputEditText fatherNameInput, motherNameInput, addressPinCodeInput, addressInput, collegeNameInput, collegeStreamInput;
    private TextInputEditText schoolNameInput, marks12Input, marks10Input;
    /**
     * Host for the error snackbar shown when the request fails and no user name is cached.
     */
    private CoordinatorLayout coordinatorLayout;
    private MaterialButton basicProfileEditButton, personalInfoEditButton, educationalInfoEditButton;

    @Nullable
    @Override
    public View onCreateViewPost(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the fragment manager adds the returned
        // view to container itself.
        return inflater.inflate(R.layout.student_profile_profile_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Binding comes first because callServer's callback fills the fields found here, and
            // the snackbar needs coordinatorLayout.
            bindViews(view);
            callServer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the authenticated profile request asynchronously; Retrofit on Android runs the
     * callback on the main thread, so it can touch views directly.
     */
    private void fetchProfile() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<StudentProfileResponse> call = apiInterface.userProfileResponseStudent(Config.getJwtToken());
            call.enqueue(new Callback<StudentProfileResponse>() {
                @Override
                public void onResponse(Call<StudentProfileResponse> call, Response<StudentProfileResponse> response) {
                    try {
                        // The progress dialog is dismissed first on each path (good reply, error
                        // reply or network failure), so an exception later in the callback cannot
                        // leave it showing.
                        Util.dismissProDialog();
                        StudentProfileResponse profileResponse = response.body();
                        // A reply counts only if the body parsed, its own code field is 200 and it
                        // carries a user; an HTTP error status gives a null body and falls to the
                        // else branch.
                        if (profileResponse != null && profileResponse.getCode() == 200 && profileResponse.getUser() != null) {
                            // Caches name, id, phone, institute, image and fingerprint enrollment
                            // in Config, storing the phone number under both UserNo and Mobile.
                            // These writes run before user is assigned, so if one throws (for
                            // instance when institute_id is null), the catch leaves user unchanged
                            // and the fields unfilled.
                            Config.setUserName(profileResponse.getUser().getName());
                            Config.setUserId(profileResponse.getUser().get_id());
                            Config.setUserNo(profileResponse.getUser().getPhone_number());
                            Config.setInstituteName(profileResponse.getUser().getInstitute_id().getName());
                            Config.setUserImage(profileResponse.getUser().getProfileimage());
                            Config.setInstitudeId(profileResponse.getUser().getInstitute_id().get_id());
                            Config.setFpEnroll(profileResponse.getUser().isEnrolled());
                            Config.setMobile(profileResponse.getUser().getPhone_number());
                            // Email is written only when present, so an email cached earlier is
                            // kept otherwise.
                            if (profileResponse.getUser().getEmail() != null)
                                Config.setEmail(profileResponse.getUser().getEmail());
                            user = profileResponse.getUser();
                            populateProfile();
                        } else {
                            // The error appears only when no user name is cached yet; after any
                            // earlier successful fetch, a failed refresh stays silent.
                            if (TextUtils.isEmpty(Config.getUserName())) {
                                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        }
                    } catch (Exception ex) {
                        String msg = ex.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<StudentProfileResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    if (TextUtils.isEmpty(Config.getUserName())) {
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Finds every field and button in the inflated layout and registers this fragment as the
     * listener for the three edit buttons.
     */
    private void bindViews(View view) {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            usernameInput = view.findViewById(R.id.tvUsername);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            genderInput = view.findViewById(R.id.tvGender);
            emailInput = view.findViewById(R.id.tvEmail);
            joiningDateInput = view.findViewById(R.id.tvJoiningDate);
            fingerPrintInput = view.findViewById(R.id.tvFingerPrint);

            dateOfBirthInput = view.findViewById(R.id.tvDateOfBirth);
            fatherNameInput = view.findViewById(R.id.tvFatherName);
            motherNameInput = view.findViewById(R.id.tvMotherName);
            addressPinCodeInput = view.findViewById(R.id.tvAddressPinCode);
            addressInput = view.findViewById(R.id.tvAddress);

            collegeNameInput = view.findViewById(R.id.tvCollegeName);
            collegeStreamInput = view.findViewById(R.id.tvStreamInCollege);
            schoolNameInput = view.findViewById(R.id.tvSchoolName);
            marks12Input = view.findViewById(R.id.tv12Marks);
            marks10Input = view.findViewById(R.id.tv10Marks);

            basicProfileEditButton = view.findViewById(R.id.basicProfileEditBtn);
            personalInfoEditButton = view.findViewById(R.id.personalInfoEditBtn);
            educationalInfoEditButton = view.findViewById(R.id.educationalInfoEditBtn);

            basicProfileEditButton.setOnClickListener(this);
            personalInfoEditButton.setOnClickListener(this);
            educationalInfoEditButton.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the basic section from user. Each text is set only when it is non-empty, so a blank
     * value leaves whatever the field already shows instead of clearing it.
     */
    private void populateBasicInfo() {
        try {
            if (!TextUtils.isEmpty(user.getName()))
                usernameInput.setText(user.getName());
            if (!TextUtils.isEmpty(user.getGender()))
                genderInput.setText(user.getGender());
            if (!TextUtils.isEmpty(user.getEmail()))
                emailInput.setText(user.getEmail());
            // The joining date is converted by the given patterns from the server's timestamp form
            // to day, full month name and year; for example, 2021-07-04T09:30:00.000Z would read
            // 4-July-2021 in an English locale.
            if (!TextUtils.isEmpty(user.getJoining_date()))
                joiningDateInput.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", user.getJoining_date()));
            // Unlike the text fields, the fingerprint field is set on every call, to Yes or No
            // from the enrollment flag.
            if (user.isEnrolled())
                fingerPrintInput.setText(getResources().getString(R.string.Yes));
            else
                fingerPrintInput.setText(getResources().getString(R.string.No));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void populateEducationalInfo(EducationalInfo educationalInfo) {
        try {
            if (!TextUtils.isEmpty(educationalInfo.getCollege_name()))
                collegeNameInput.setText(educationalInfo.getCollege_name());
            if (!TextUtils.isEmpty(educationalInfo.getCollege_stream()))
                collegeStreamInput.setText(educationalInfo.getCollege_stream());
            if (!TextUtils.isEmpty(educationalInfo.getSchool_name()))
                schoolNameInput.setText(educationalInfo.getSchool_name());
            // Marks are shown only when above zero, so a stored 0 leaves the field as it was; a
            // positive value becomes text by string concatenation.
            if (educationalInfo.getMarks_12() > 0)
                marks12Input.setText(educationalInfo.getMarks_12() + "");
            if (educationalInfo.getMarks_10() > 0)
                marks10Input.setText(educationalInfo.getMarks_10() + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void populatePersonalInfo(PersonalInfo personalInfo) {
        try {
            // The date of birth uses the same pattern conversion as the joining date.
            if (!TextUtils.isEmpty(personalInfo.getDob()))
                dateOfBirthInput.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", personalInfo.getDob()));
            if (!TextUtils.isEmpty(personalInfo.getFather_name()))
                fatherNameInput.setText(personalInfo.getFather_name());
            if (!TextUtils.isEmpty(personalInfo.getMother_name()))
                motherNameInput.setText(personalInfo.getMother_name());
            if (!TextUtils.isEmpty(personalInfo.getAddress()))
                addressInput.setText(personalInfo.getAddress());
            if (!TextUtils.isEmpty(personalInfo.getAddress_pin_code()))
                addressPinCodeInput.setText(personalInfo.getAddress_pin_code());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point after a successful fetch. It does nothing while user is null, and the personal
     * and educational sections are skipped when the reply omits them, leaving those fields
     * untouched.
     */
    private void populateProfile() {
        try {
            if (user != null) {
                populateBasicInfo();
                if (user.getPersonal_info() != null) {
                    populatePersonalInfo(user.getPersonal_info());
                }
                if (user.getEducational_info() != null) {
                    populateEducationalInfo(user.getEducational_info());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Call Server
    public void callServer() {
        // Without connectivity no request is made and only a toast appears, so the fields stay as
        // the layout left them.
        if (Util.hasInternet(Env.currentActivity)) {
            fetchProfile();
        } else
            Util.showToast(getResources().getString(R.string.no_internet));
    }


    /**
     * Opens the editing screen for the tapped section with a distinct request code: 1001 for
     * basic, 1002 for personal and 1003 for educational.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.basicProfileEditBtn:
                intent = new Intent(Env.currentActivity, StudentBasicInfoEditingActivity.class);
                // Before the profile loads, user is null and the editor opens with no extra; once
                // it has loaded, the whole User goes under basicInfo.
                if (user != null) {
                    intent.putExtra("basicInfo", user);
                }
                // Started through the host activity, so the result for this request code reaches
                // the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 1001);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.personalInfoEditBtn:
                intent = new Intent(Env.currentActivity, StudentPersonalInfoEditingActivity.class);
                if (user != null) {
                    // Only the personal part is passed, and only when both user and that part
                    // exist.
                    if (user.getPersonal_info() != null)
                        intent.putExtra("PersonalInfo", user.getPersonal_info());
                }
                getActivity().startActivityForResult(intent, 1002);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.educationalInfoEditBtn:
                intent = new Intent(Env.currentActivity, StudentEducationalDetailEditingActivity.class);
                if (user != null) {
                    // Likewise, only the educational part is passed, under EducationalInfo, when
                    // it exists.
                    if (user.getEducational_info() != null)
                        intent.putExtra("EducationalInfo", user.getEducational_info());
                }
                getActivity().startActivityForResult(intent, 1003);
                Util.startAct(Env.currentActivity);
                break;

        }
    }
}
