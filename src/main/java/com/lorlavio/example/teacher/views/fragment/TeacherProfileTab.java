/*
 * Shows a teacher's own profile in three groups (basic, personal and educational), fetched from
 * the same user-profile endpoint with the stored JWT. When the view is created, the views are
 * bound first, then callServer fetches only when online; offline it shows a toast and leaves the
 * fields as they are. A successful response updates user name, image, fingerprint enrolment, phone
 * number and email in Config, keeps the user bean in userBean and renders each group, skipping any
 * group whose bean is null. Three edit buttons open the matching editing screens from the host
 * activity, passing the relevant bean once it has been loaded.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.annotation.SuppressLint;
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
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherBasicInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherEducationalDetailEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherPersonalInfoEditingActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("NonConstantResourceId")
public class TeacherProfileTab extends BaseFragment {

    private TextInputEditText usernameInput, genderInput, emailInput, joiningDateInput, fingerPrintInput;
    private TextInputEditText dateOfBirthInput, addressInput, pinCodeInput;
    private TextInputEditText collegeNameInput, streamInput, schoolNameInput;
    private TextInputEditText marks12Input, marks10Input;
    private MaterialButton basicEditButton, personalEditButton, educationalEditButton;
    /**
     * The user bean from the last successful fetch. It is null until then, so the edit screens
     * open without extras and showProfileDetails does nothing.
     */
    private UserProfileResponseData.UserBean userBean;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Requests the profile asynchronously; Retrofit delivers the callbacks on the main thread. A
     * failure or a non-200 code shows an error only when Config has no stored user name, so later
     * failures stay silent.
     */
    private void fetchProfile() {
        try {
            APIClient.getClient().create(APIInterface.class)
                    .userProfileResponseTeacher(Config.getJwtToken())
                    .enqueue(new Callback<UserProfileResponseData>() {
                        @Override
                        public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                            Util.dismissProDialog();
                            if (TextUtils.isEmpty(Config.getUserName())) {
                                Util.showErrorSnackBar(coordinatorLayout,
                                        Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        }

                        @Override
                        public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                            try {
                                UserProfileResponseData data = response.body();
                                Util.dismissProDialog();
                                // A null body covers non-2xx HTTP responses; a non-200 code in the
                                // body is treated the same way.
                                if (data == null || data.getCode() != 200) {
                                    if (TextUtils.isEmpty(Config.getUserName())) {
                                        Util.showErrorSnackBar(coordinatorLayout,
                                                getResources().getString(R.string.server_error), Env.currentActivity);
                                    }
                                } else {
                                    if (data.getUser() != null) {
                                        // Config is updated before rendering, so other screens see
                                        // the new name, image, enrolment flag and phone number
                                        // even if rendering later throws.
                                        Config.setUserName(data.getUser().getName());
                                        Config.setUserImage(data.getUser().getProfileimage());
                                        Config.setFpEnroll(data.getUser().isEnrolled());
                                        Config.setUserNo(data.getUser().getPhone_number());
                                        // A null email leaves the previously stored email in
                                        // Config instead of clearing it.
                                        if (data.getUser().getEmail() != null)
                                            Config.setEmail(data.getUser().getEmail());
                                        userBean = data.getUser();
                                        showProfileDetails();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Binds every field and the three edit buttons, and makes this fragment their click listener.
     * It must run before callServer, because the response handler writes into these views.
     */
    private void bindViews(View view) {
        try {
            usernameInput = view.findViewById(R.id.tvUsername);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            genderInput = view.findViewById(R.id.tvGender);
            emailInput = view.findViewById(R.id.tvEmail);
            joiningDateInput = view.findViewById(R.id.tvJoiningDate);
            fingerPrintInput = view.findViewById(R.id.tvFingerPrint);

            dateOfBirthInput = view.findViewById(R.id.tvDateOfBirth);
            addressInput = view.findViewById(R.id.tvAddress);
            pinCodeInput = view.findViewById(R.id.tvAddressPinCode);

            collegeNameInput = view.findViewById(R.id.tvCollegeName);
            streamInput = view.findViewById(R.id.tvStreamInCollege);
            schoolNameInput = view.findViewById(R.id.tvSchoolName);
            marks12Input = view.findViewById(R.id.tv12Marks);
            marks10Input = view.findViewById(R.id.tv10Marks);

            basicEditButton = view.findViewById(R.id.basicProfileEditBtn);
            personalEditButton = view.findViewById(R.id.personalInfoEditBtn);
            educationalEditButton = view.findViewById(R.id.educationalInfoEditBtn);

            basicEditButton.setOnClickListener(this);
            personalEditButton.setOnClickListener(this);
            educationalEditButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads userBean without a null check; showProfileDetails is the only caller and checks it
     * first.
     */
    private void showBasicInfo() {
        try {
            if (!TextUtils.isEmpty(userBean.getName()))
                usernameInput.setText(userBean.getName());

            if (!TextUtils.isEmpty(userBean.getGender()))
                genderInput.setText(userBean.getGender());

            if (!TextUtils.isEmpty(userBean.getEmail()))
                emailInput.setText(userBean.getEmail());

            // Converts the server timestamp using the input pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
            // and the output pattern d-MMMM-yyyy. Under those patterns, 5 March 2021 renders as
            // "5-March-2021", with the month name taken from the device locale.
            if (!TextUtils.isEmpty(userBean.getJoining_date())) {
                @SuppressLint("SimpleDateFormat")
                String joiningDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", userBean.getJoining_date());
                joiningDateInput.setText(joiningDate);
            }

            // The fingerprint field always gets a value: the Yes string when enrolled, otherwise
            // No.
            if (userBean.isEnrolled())
                fingerPrintInput.setText(getResources().getString(R.string.Yes));
            else
                fingerPrintInput.setText(getResources().getString(R.string.No));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEducationalInfo(UserProfileResponseData.UserBean.EducationalInfoBean educationalInfoBean) {
        try {
            if (!TextUtils.isEmpty(educationalInfoBean.getCollege_name()))
                collegeNameInput.setText(educationalInfoBean.getCollege_name());

            if (!TextUtils.isEmpty(educationalInfoBean.getCollege_stream()))
                streamInput.setText(educationalInfoBean.getCollege_stream());

            if (!TextUtils.isEmpty(educationalInfoBean.getSchool_name()))
                schoolNameInput.setText(educationalInfoBean.getSchool_name());

            // A mark of 0 or less is treated as not entered, and the field is left unchanged. For
            // example, 87 is shown as "87%".
            if (educationalInfoBean.getMarks_12() > 0)
                marks12Input.setText(educationalInfoBean.getMarks_12() + "%");

            if (educationalInfoBean.getMarks_10() > 0)
                marks10Input.setText(educationalInfoBean.getMarks_10() + "%");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPersonalInfo(UserProfileResponseData.UserBean.PersonalInfoBean personalInfoBean) {
        try {
            // Uses the same timestamp-to-display conversion as the joining date. An empty date of
            // birth leaves the field untouched.
            if (!TextUtils.isEmpty(personalInfoBean.getDob())) {
                @SuppressLint("SimpleDateFormat")
                String dateOfBirth = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "d-MMMM-yyyy", personalInfoBean.getDob());
                dateOfBirthInput.setText(dateOfBirth);
            }

            if (!TextUtils.isEmpty(personalInfoBean.getAddress()))
                addressInput.setText(personalInfoBean.getAddress());

            if (!TextUtils.isEmpty(personalInfoBean.getAddress_pin_code()))
                pinCodeInput.setText(personalInfoBean.getAddress_pin_code());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Basic info is always rendered. The personal and educational groups are rendered only when
     * their nested beans are present, so a missing group keeps its fields as they were.
     */
    private void showProfileDetails() {
        try {
            if (userBean != null) {
                showBasicInfo();

                if (userBean.getPersonal_info() != null)
                    showPersonalInfo(userBean.getPersonal_info());

                if (userBean.getEducational_info() != null)
                    showEducationalInfo(userBean.getEducational_info());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the institute tab, there is no cached fallback here, and no try block: when offline,
     * only a toast is shown.
     */
    public void callServer() {
        if (Util.hasInternet(Env.currentActivity)) {
            fetchProfile();
        } else {
            Util.showNoInternetToast();
        }
    }

    @Override
    @SuppressLint({"NonConstantResourceId", "IntentReset"})
    public void onClick(View view) {
        // Each edit button attaches its extra only when the data exists: the whole userBean as
        // "basicInfo", or the nested bean as "PersonalInfo" or "EducationalInfo".
        switch (view.getId()) {
            case R.id.basicProfileEditBtn:
                Intent basicEditIntent = new Intent(Env.currentActivity, TeacherBasicInfoEditingActivity.class);
                if (userBean!=null) {
                    basicEditIntent.putExtra("basicInfo", userBean);
                }

                // The screen is started from the host activity, so request codes 1001 to 1003 are
                // delivered to the activity's onActivityResult rather than to this fragment.
                getActivity().startActivityForResult(basicEditIntent, 1001);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.personalInfoEditBtn:
                Intent personalEditIntent = new Intent(Env.currentActivity, TeacherPersonalInfoEditingActivity.class);
                if(userBean!=null && userBean.getPersonal_info()!=null)
                    personalEditIntent.putExtra("PersonalInfo", userBean.getPersonal_info());

                getActivity().startActivityForResult(personalEditIntent, 1002);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.educationalInfoEditBtn:
                Intent educationalEditIntent = new Intent(Env.currentActivity, TeacherEducationalDetailEditingActivity.class);
                if(userBean!=null && userBean.getEducational_info()!=null)
                    educationalEditIntent.putExtra("EducationalInfo", userBean.getEducational_info());

                getActivity().startActivityForResult(educationalEditIntent, 1003);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the profile tab layout without attaching it, since the fragment framework
        // attaches the returned view.
        return inflater.inflate(R.layout.fragment_teacher__profile__profile_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // This already runs on the main thread, so bindViews executes immediately. That
            // guarantees the fields exist before callServer starts the request.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindViews(view);
                }
            });
            callServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
