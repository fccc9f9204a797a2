/*
 * Shows a teacher's institute profile in a tab: name, ticker, contact number, address, pin code,
 * email, social links, logo and up to five student-home banner images. When the view is created,
 * the views are bound first, then callServer either requests the user profile with the stored JWT
 * or, when offline, fills name, address and logo from values already held in Config. A successful
 * response copies the institute's id, name, address, picture and protection settings into Config,
 * keeps the institute bean in instituteInfo and fills the form from it. The two edit buttons read
 * that same instituteInfo to pass it to the editing screens, which are started from the host
 * activity.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherInstituteInfoEditingActivity;
import com.lorlavio.example.teacher.views.activity.editProfile.TeacherProfileStudentHomeEditingActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lint suppression is needed because onClick switches on R.id values, which are not
 * compile-time constants in library modules.
 */
@SuppressLint("NonConstantResourceId")
public class TeacherProfileInstituteTab extends BaseFragment {

    /**
     * Shows the institute picture, either from the live response or from the picture path kept in
     * Config.
     */
    private CircleImageView coachingLogo;
    private TextInputEditText nameInput, tickerInput, contactNumberInput;
    private TextInputEditText addressInput, pinCodeInput;
    private TextInputEditText facebookInput, instagramInput, telegramInput, youtubeInput, websiteInput,emailInput;
    private APIInterface apiInterface;
    /**
     * Options shared by every image load in this tab: memory and disk caching, and EXIF
     * orientation applied. They are built in bindViews, so they must exist before any image is
     * displayed.
     */
    private DisplayImageOptions displayOptions;
    private MaterialButton instituteEditButton, studentHomeEditButton;
    private ImageView banner1View, banner2View, banner3View, banner4View, banner5View;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The institute bean from the last successful fetch. It stays null until a response arrives,
     * so onClick attaches no extra before then, and populateInstituteFields does nothing while it
     * is null.
     */
    private UserProfileResponseData.UserBean.InstituteIdBean instituteInfo;

    /**
     * Sends the teacher-profile request asynchronously with the JWT from Config. Retrofit on
     * Android delivers both callbacks on the main thread, so they can touch the views directly.
     */
    private void fetchInstituteProfile() {
        try {
            APIClient.getClient().create(APIInterface.class)
                    .userProfileResponseTeacher(Config.getJwtToken())
                    .enqueue(new Callback<UserProfileResponseData>() {
                        @Override
                        public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                            Util.dismissProDialog();
                            // The error snackbar appears only when Config holds no user name. Once
                            // a name is stored from an earlier load, a failed request passes
                            // silently and the fields keep whatever they already show.
                            if (TextUtils.isEmpty(Config.getUserName())) {
                                Util.showErrorSnackBar(coordinatorLayout,
                                        Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        }

                        @Override
                        public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                            try {
                                // Reading the body returns null for non-2xx HTTP responses, which
                                // the next check treats the same as an application code other than
                                // 200.
                                UserProfileResponseData data = response.body();
                                Util.dismissProDialog();
                                if (data == null || data.getCode() != 200) {
                                    if (TextUtils.isEmpty(Config.getUserName())) {
                                        Util.showErrorSnackBar(coordinatorLayout,
                                                getResources().getString(R.string.server_error), Env.currentActivity);
                                    }
                                } else {
                                    // A user without an institute bean is accepted silently:
                                    // Config and the form are left unchanged.
                                    if (data.getUser() != null && data.getUser().getInstitute_id() != null) {
                                        // Storing these four values in Config is what lets
                                        // showCachedInstituteInfo fill name, address and logo on a
                                        // later offline visit.
                                        Config.setInstitudeId(data.getUser().getInstitute_id().get_id());
                                        Config.setInstituteName(data.getUser().getInstitute_id().getName());
                                        Config.setInstituteAddress(data.getUser().getInstitute_id().getAddress());
                                        Config.setInstitudeImage(data.getUser().getInstitute_id().getPicture());
                                        // instituteInfo is assigned before the settings are read.
                                        // If getSettings() throws, the catch below skips
                                        // populateInstituteFields, but onClick can still pass the
                                        // bean.
                                        instituteInfo = data.getUser().getInstitute_id();
                                        // Copies six boolean protection flags from the institute
                                        // settings into Config. The order matters only in that all
                                        // of them run before the form is filled.
                                        Config.setDeveloperMode(data.getUser().getInstitute_id().getSettings().isDev_mode_protection());
                                        Config.setScreenShotMode(data.getUser().getInstitute_id().getSettings().isScreenshot_protection());
                                        Config.setSingleDeviceMode(data.getUser().getInstitute_id().getSettings().isStudent_single_device());
                                        Config.setEmulatorMode(data.getUser().getInstitute_id().getSettings().isEmulator_protection());
                                        Config.setSingleDeviceModeCheck(data.getUser().getInstitute_id().getSettings().isSingle_device_permission());
                                        Config.setTestMinimizeMode(data.getUser().getInstitute_id().getSettings().isTest_minimise_protection());

                                        // Fills the form only after Config and instituteInfo are
                                        // updated, since it reads the bean, not the response.
                                        populateInstituteFields();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // The dialog is dismissed here as well, because an exception while building or
            // enqueuing the call means no callback will ever run to dismiss it.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Looks up every field and button in the inflated layout and registers this fragment as their
     * click listener. It also builds the image options used later, so it must run before
     * callServer.
     */
    private void bindViews(View view) {
        try {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .build();
            apiInterface = APIClient.getClient().create(APIInterface.class);

            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            facebookInput = view.findViewById(R.id.tvfacebook);
            facebookInput = view.findViewById(R.id.tvfacebook);
            youtubeInput = view.findViewById(R.id.tvyoutube);
            websiteInput = view.findViewById(R.id.tvWebsite);
            telegramInput = view.findViewById(R.id.tvTelegram);
            emailInput = view.findViewById(R.id.tvEmail);
            instagramInput = view.findViewById(R.id.tvinstagram);
            coachingLogo = view.findViewById(R.id.ivCoachingLogo);
            instituteEditButton = view.findViewById(R.id.instituteInfoEditBtn);
            studentHomeEditButton = view.findViewById(R.id.studentHomeEditBtn);

            banner1View = view.findViewById(R.id.ivBanner1);
            banner2View = view.findViewById(R.id.ivBanner2);
            banner3View = view.findViewById(R.id.ivBanner3);
            banner4View = view.findViewById(R.id.ivBanner4);
            banner5View = view.findViewById(R.id.ivBanner5);

            nameInput = view.findViewById(R.id.tvUsername);
            tickerInput = view.findViewById(R.id.tvTicker);
            contactNumberInput = view.findViewById(R.id.tvContactNumber);
            addressInput = view.findViewById(R.id.tvAddress);
            pinCodeInput = view.findViewById(R.id.tvAddressPinCode);

            // Clicks from both buttons go to this fragment's onClick, which tells them apart by
            // view id.
            instituteEditButton.setOnClickListener(this);
            studentHomeEditButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline fallback that fills only name, address and logo from Config. Empty values are
     * skipped, so each field keeps its current text instead of being blanked.
     */
    private void showCachedInstituteInfo() {
        // The stored picture value is a path relative to a fixed server base, which is prepended
        // here. The same base is used for the live logo and the banners.
        if (!TextUtils.isEmpty(Config.getInstitudeImage()))
            ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + Config.getInstitudeImage(), coachingLogo, displayOptions);

        if (!TextUtils.isEmpty(Config.getInstituteName()))
            nameInput.setText(Config.getInstituteName());

        if (!TextUtils.isEmpty(Config.getInstituteAddress()))
            addressInput.setText(Config.getInstituteAddress());

    }

    /**
     * Copies each non-empty value from instituteInfo into its field, so blank server values never
     * overwrite existing text. The work runs inside one try, so any exception stops it at that
     * point and leaves the later fields and images untouched.
     */
    private void populateInstituteFields() {
        try {
            if (instituteInfo != null) {
                if (!TextUtils.isEmpty(instituteInfo.getName()))
                    nameInput.setText(instituteInfo.getName());

                if (!TextUtils.isEmpty(instituteInfo.getTicker()))
                    tickerInput.setText(instituteInfo.getTicker());

                if (!TextUtils.isEmpty(instituteInfo.getAddress()))
                    addressInput.setText(instituteInfo.getAddress());

                if (!TextUtils.isEmpty(instituteInfo.getAddress_pin_code()))
                    pinCodeInput.setText(instituteInfo.getAddress_pin_code());

                // Contact info and social media are nested beans read without their own null
                // checks. If either is null, the exception ends population here.
                if (!TextUtils.isEmpty(instituteInfo.getContact_info().getEmail()))
                    emailInput.setText(instituteInfo.getContact_info().getEmail());

                if (!TextUtils.isEmpty(instituteInfo.getSocial_media().getWebsite()))
                    websiteInput.setText(instituteInfo.getSocial_media().getWebsite());

                if (!TextUtils.isEmpty(instituteInfo.getSocial_media().getTelegram()))
                    telegramInput.setText(instituteInfo.getSocial_media().getTelegram());

                if (!TextUtils.isEmpty(instituteInfo.getSocial_media().getYoutube()))
                    youtubeInput.setText(instituteInfo.getSocial_media().getYoutube());

                if (!TextUtils.isEmpty(instituteInfo.getSocial_media().getInstagram()))
                    instagramInput.setText(instituteInfo.getSocial_media().getInstagram());

                if (!TextUtils.isEmpty(instituteInfo.getSocial_media().getFacebook()))
                    facebookInput.setText(instituteInfo.getSocial_media().getFacebook());

                // The stored number is shown with a fixed dialing prefix and a space. For example,
                // a stored 9876543210 is displayed as "+91 9876543210".
                if (!TextUtils.isEmpty(instituteInfo.getContact_number()))
                    contactNumberInput.setText("+91 " + instituteInfo.getContact_number());

                // Each image path loads asynchronously into its own ImageView. A banner with an
                // empty path keeps whatever its view showed before.
                if (!TextUtils.isEmpty(instituteInfo.getPicture()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getPicture(), coachingLogo, displayOptions);

                if (!TextUtils.isEmpty(instituteInfo.getStudent_home_banner_1()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getStudent_home_banner_1(), banner1View, displayOptions);

                if (!TextUtils.isEmpty(instituteInfo.getStudent_home_banner_2()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getStudent_home_banner_2(), banner2View, displayOptions);

                if (!TextUtils.isEmpty(instituteInfo.getStudent_home_banner_3()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getStudent_home_banner_3(), banner3View, displayOptions);

                if (!TextUtils.isEmpty(instituteInfo.getStudent_home_banner_4()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getStudent_home_banner_4(), banner4View, displayOptions);

                if (!TextUtils.isEmpty(instituteInfo.getStudent_home_banner_5()))
                    ImageLoader.getInstance().displayImage("https://api2.lorlavio.example/" + instituteInfo.getStudent_home_banner_5(), banner5View, displayOptions);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for loading, called from onViewCreated once the views are bound. It chooses
     * between a live fetch and the cached Config values based on connectivity.
     */
    public void callServer() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                fetchInstituteProfile();
            } else {
                Util.showNoInternetToast();
                // When offline, the toast and the cached fill both run, so the user sees partial
                // data instead of an empty form.
                showCachedInstituteInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"NonConstantResourceId", "IntentReset"})
    public void onClick(View view) {
        // Each button opens its editing screen. The bean is attached as the "instituteInfo" extra
        // only if a fetch has already succeeded; otherwise the screen starts without it.
        switch (view.getId()) {
            case R.id.instituteInfoEditBtn:
                Intent instituteInfoEditIntent = new Intent(Env.currentActivity, TeacherInstituteInfoEditingActivity.class);
                if (instituteInfo != null)
                    instituteInfoEditIntent.putExtra("instituteInfo", instituteInfo);
                // The screen is started through the host activity, so the result for request code
                // 1011 (1012 for the student-home editor) goes to the activity's onActivityResult,
                // not to this fragment.
                getActivity().startActivityForResult(instituteInfoEditIntent, 1011);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.studentHomeEditBtn:
                Intent studentHomeEditIntent = new Intent(Env.currentActivity, TeacherProfileStudentHomeEditingActivity.class);
                if (instituteInfo != null)
                    studentHomeEditIntent.putExtra("instituteInfo", instituteInfo);
                getActivity().startActivityForResult(studentHomeEditIntent, 1012);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates this tab's layout without attaching it, since the fragment framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_teacher_profile_institute_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // onViewCreated already runs on the main thread, so runOnUiThread executes bindViews
            // at once. That guarantees the views are bound before callServer below uses them.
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
