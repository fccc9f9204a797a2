/*
 * Shows six institute security switches to admins and a plain layout to everyone else. The view is
 * inflated in onCreateViewPost, and bindViews runs through runOnUiThread: it seeds each switch
 * from cached Config flags and, for an admin who is online, calls loadInstituteSettings to fetch
 * fresh values. Change listeners are attached only after that seeding, whether the load succeeds,
 * fails or is skipped, so programmatic setChecked calls never send a request. After that, each
 * toggle calls updateInstituteSettings, which posts all six states and writes them to Config only
 * on a code of 200.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecurityFragment extends BaseFragment {
    /**
     * Each switch mirrors one Config flag and one settings key sent to the server; they are
     * assigned in bindViews and read by the listeners and updateInstituteSettings.
     */
    private SwitchMaterial singleDeviceSwitch, emulatorSwitch, screenshotSwitch, developerSwitch, singleDeviceCheckSwitch, testSwitch;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout normalLayout, adminAccessLayout;

    /**
     * Fetches the teacher profile, copies the institute fields and six settings flags into Config,
     * then pushes those flags onto the switches before enabling the listeners.
     */
    private void loadInstituteSettings() {
        try {

            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            final Call<UserProfileResponseData> call = apiService.userProfileResponseTeacher(Config.getJwtToken());
            call.enqueue(new Callback<UserProfileResponseData>() {
                @Override
                public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                    try {
                        // Retrofit gives a null body for non-2xx HTTP responses, so the null check
                        // below also covers those.
                        UserProfileResponseData responceClass = response.body();
                        Util.dismissProDialog();
                        // Success is judged by the code field inside the body, not by the HTTP
                        // status.
                        if (responceClass != null && responceClass.getCode() == 200) {

                            if (responceClass.getUser() !=null && responceClass.getUser().getInstitute_id() !=null ){
                                Config.setInstitudeId(responceClass.getUser().getInstitute_id().get_id());
                                Config.setInstituteName(responceClass.getUser().getInstitute_id().getName());
                                Config.setInstituteAddress(responceClass.getUser().getInstitute_id().getAddress());
                                Config.setInstitudeImage(responceClass.getUser().getInstitute_id().getPicture());

                                // If getSettings() returns null, the NullPointerException is
                                // caught below, and that handler still attaches the listeners.
                                Config.setDeveloperMode(responceClass.getUser().getInstitute_id().getSettings().isDev_mode_protection());
                                Config.setScreenShotMode(responceClass.getUser().getInstitute_id().getSettings().isScreenshot_protection());
                                Config.setSingleDeviceMode(responceClass.getUser().getInstitute_id().getSettings().isStudent_single_device());
                                Config.setEmulatorMode(responceClass.getUser().getInstitute_id().getSettings().isEmulator_protection());
                                Config.setSingleDeviceModeCheck(responceClass.getUser().getInstitute_id().getSettings().isSingle_device_permission());
                                Config.setTestMinimizeMode(responceClass.getUser().getInstitute_id().getSettings().isTest_minimise_protection());

                                // These setChecked calls run while no listeners are set, so
                                // refreshing from the server does not trigger an update request.
                                developerSwitch.setChecked(Config.getDeveloperMode());
                                singleDeviceSwitch.setChecked(Config.getSingleDeviceMode());
                                emulatorSwitch.setChecked(Config.getEmulatorMode());
                                screenshotSwitch.setChecked(Config.getScreenShotMode());
                                singleDeviceCheckSwitch.setChecked(Config.getSingleDeviceModeCheck());
                                testSwitch.setChecked(Config.getTestMinimizeMode());
                                // Listeners are attached only now, after every switch holds the
                                // server value.
                                attachSwitchListeners();

                            }
                        } else {
                            // The server error is shown only when no user name is cached;
                            // otherwise the cached values shown by bindViews stand, and the
                            // switches stay usable.
                            if (TextUtils.isEmpty(Config.getUserName()))
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            attachSwitchListeners();
                        }
                    } catch (Exception e) {
                        // Even on a parsing or view error the listeners are attached, so the admin
                        // can still toggle the switches.
                        e.printStackTrace();
                        attachSwitchListeners();
                    }
                }

                @Override
                public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                    // On a network failure the switches keep the cached Config values from
                    // bindViews and become interactive.
                    Util.dismissProDialog();
                    attachSwitchListeners();
                    if (TextUtils.isEmpty(Config.getUserName()))
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);

                }
            });
        } catch (Exception ex) {
            // Covers exceptions thrown while building the client or queuing the call, before any
            // callback runs.
            Util.dismissProDialog();
            attachSwitchListeners();
            ex.printStackTrace();
        }
    }

    /**
     * Finds the views, shows the cached flags, and picks the admin or the normal layout by
     * Config.getIsAdmin().
     */
    private void bindViews(View view) {
        try {
            singleDeviceSwitch = view.findViewById(R.id.swtDevice);
            normalLayout = view.findViewById(R.id.llnormal);
            adminAccessLayout = view.findViewById(R.id.llAdminAccess);
            testSwitch = view.findViewById(R.id.swtTest);

            emulatorSwitch = view.findViewById(R.id.swtEmulator);
            screenshotSwitch = view.findViewById(R.id.swtScreenshot);
            developerSwitch = view.findViewById(R.id.swtDevelope);
            singleDeviceCheckSwitch = view.findViewById(R.id.swtDeviceCheck);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);


            // Seeding from Config gives an immediate state before, or without, the network
            // refresh; no listener is set yet, so nothing is sent.
            developerSwitch.setChecked(Config.getDeveloperMode());
            singleDeviceSwitch.setChecked(Config.getSingleDeviceMode());
            emulatorSwitch.setChecked(Config.getEmulatorMode());
            screenshotSwitch.setChecked(Config.getScreenShotMode());
            testSwitch.setChecked(Config.getTestMinimizeMode());
            singleDeviceCheckSwitch.setChecked(Config.getSingleDeviceModeCheck());

            if (Config.getIsAdmin()) {
                adminAccessLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                // Online admins wait for loadInstituteSettings to attach the listeners; offline
                // admins get them at once with the cached values.
                if (Util.hasInternet(Env.currentActivity)) {
                    loadInstituteSettings();
                } else {
                    Util.showNoInternetToast();
                    attachSwitchListeners();
                }
            } else {
                // Non-admins never get listeners; their switches sit in the hidden admin layout.
                adminAccessLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the full current state of all six switches, not just the one toggled, so the server
     * always receives a complete settings set.
     */
    private void updateInstituteSettings() {
        try {
            // Values are the strings "true" or "false"; for example, with only the screenshot
            // switch on, screenshot_protection is "true" and the other five keys are "false".
            HashMap<String, String> map = new HashMap<>();
            map.put("dev_mode_protection", String.valueOf(developerSwitch.isChecked()));
            map.put("screenshot_protection", String.valueOf(screenshotSwitch.isChecked()));
            map.put("emulator_protection", String.valueOf(emulatorSwitch.isChecked()));
            map.put("student_single_device", String.valueOf(singleDeviceSwitch.isChecked()));
            map.put("single_device_permission", String.valueOf(singleDeviceCheckSwitch.isChecked()));
            map.put("test_minimise_protection", String.valueOf(testSwitch.isChecked()));

            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            // The request is authorised with the cached JWT from Config.
            final Call<ResponceClass> call = apiService.teacherProfileInstituteUpdateResponse(Config.getJwtToken(), map);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass responceClass = response.body();
                    // Config is updated only after a confirmed success; on any failure the switch
                    // keeps its toggled position while Config keeps the old value, until the
                    // screen is rebuilt and seeded again.
                    if (responceClass != null && responceClass.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
                        Config.setSingleDeviceMode(singleDeviceSwitch.isChecked());
                        Config.setEmulatorMode(emulatorSwitch.isChecked());
                        Config.setScreenShotMode(screenshotSwitch.isChecked());
                        Config.setDeveloperMode(developerSwitch.isChecked());
                        Config.setSingleDeviceModeCheck(singleDeviceCheckSwitch.isChecked());
                        Config.setTestMinimizeMode(testSwitch.isChecked());

                    } else {
                        // A non-200 code or an empty body reaches here.
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    // On a transport failure, Config is left untouched.
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception ex) {
            // Reached if the call cannot be built or queued, for instance if a switch field is
            // still null.
            ex.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    /**
     * Gives every switch the same handler: any toggle, by the user or by a later setChecked, sends
     * a full update when online and only shows a toast when offline.
     */
    private void attachSwitchListeners() {
        try {
            // The checked value b is ignored; updateInstituteSettings reads every switch directly.
            singleDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        // Offline, the switch stays in its new position without a request, so the
                        // display can differ from the server until the next load.
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            // Same handler as above; emulatorSwitch maps to emulator_protection.
            emulatorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            // Same handler; screenshotSwitch maps to screenshot_protection.
            screenshotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            // Same handler; developerSwitch maps to dev_mode_protection.
            developerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            // Same handler; singleDeviceCheckSwitch maps to single_device_permission.
            singleDeviceCheckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

            // Same handler; testSwitch maps to test_minimise_protection.
            testSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        updateInstituteSettings();
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No click handling is done here; the switches are driven only by their change listeners.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_security, container, false);
        // runOnUiThread runs bindViews at once when already on the UI thread and posts it
        // otherwise, so views are bound before any network work begins.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews(view);
            }
        });
        // The inflated view is returned right away; its switches are filled in by bindViews.
        return view;
    }
}
