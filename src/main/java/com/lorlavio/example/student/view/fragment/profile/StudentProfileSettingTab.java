/*
 * Shows the student's device-setting switches and account buttons, loads the switch states from
 * the server, and sends each user toggle back as a one-entry update. View creation posts initViews
 * to the UI thread. initViews binds the views, registers this fragment as the button click
 * listener, attaches the switch listeners and then starts the profile fetch. The fetched device
 * settings set the switches, and because the listeners act only on pressed switches, those changes
 * made by code send nothing back. The pendingSettings map is shared: the switch listeners fill it
 * and updateSettings sends it.
 */
package com.lorlavio.example.student.view.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.userProfile.profile.DeviceSettings;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.student.view.activity.AboutUsActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfileSettingTab extends BaseFragment {

    private SwitchMaterial vibrationSwitch;
    private SwitchMaterial diagnosticSwitch;
    private SwitchMaterial suggestedNotificationsSwitch;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the setting key and string value for the next update request; each switch listener
     * clears it before adding its own entry, so a request never carries more than one setting.
     */
    private HashMap<String,String> pendingSettings = new HashMap<>();
    /**
     * These keys are read from resources while the fragment is being constructed, so
     * Env.currentActivity must already be set at that point, or construction throws a
     * NullPointerException.
     */
    private final String vibrationKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_vibration);
    private final String notificationsKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_notifications);
    private final String diagnosticsKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_diagnostics);

    /**
     * Gate for updates: with no connection a toast appears, and pendingSettings keeps its entry
     * unsent until the next press replaces it.
     */
    private void callServer() {
        if(Util.hasInternet(Env.currentActivity))
            updateSettings();
        else
            Util.showToast(getResources().getString(R.string.no_internet));
    }

    /**
     * Requests the student profile with the stored JWT and, on a valid reply, pushes its device
     * settings into the switches; the callback runs asynchronously after initViews has returned.
     */
    private void fetchProfileSettings() {
        try {
            APIClient.getClient().create(APIInterface.class).userProfileResponseStudent(Config.getJwtToken())
                    .enqueue(new Callback<StudentProfileResponse>() {
                        @Override
                        public void onFailure(Call<StudentProfileResponse> call, Throwable t) {
                            Util.dismissProDialog();
                            // The server error is shown only when Config holds no user name; when
                            // a name is stored, a failure shows nothing here.
                            if(TextUtils.isEmpty(Config.getUserName()))
                                Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);

                        }

                        @Override
                        public void onResponse(Call<StudentProfileResponse> call, Response<StudentProfileResponse> response) {
                            try {
                                Util.dismissProDialog();
                                StudentProfileResponse profileResponse = response.body();
                                // All four checks must pass before the settings are applied: a
                                // body, code 200, a user and that user's device settings; for
                                // example, a 200 reply whose user has no device_settings goes to
                                // the else branch.
                                if (profileResponse != null && profileResponse.getCode() == 200
                                        && profileResponse.getUser() != null && profileResponse.getUser().getDevice_settings() != null) {
                                    applyDeviceSettings(profileResponse.getUser().getDevice_settings());
                                } else {
                                    if (TextUtils.isEmpty(Config.getUserName()))
                                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call; network failures
            // arrive through onFailure instead.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * The switch listeners are attached before the fetch starts, so they are already in place when
     * the fetched values set the switches, and their isPressed check filters those changes out.
     */
    private void initViews(View v) {
        try {
            vibrationSwitch = v.findViewById(R.id.sVibrateOnNotification);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            diagnosticSwitch = v.findViewById(R.id.sDiagnosticReport);
            suggestedNotificationsSwitch = v.findViewById(R.id.sSuggestedNotifications);

            Button logoutBtn = (MaterialButton) v.findViewById(R.id.btnLogout);
            Button rateUsBtn = (MaterialButton) v.findViewById(R.id.btnRateUs);
            Button shareUsBtn = (MaterialButton) v.findViewById(R.id.btnShareUs);
            Button aboutUsBtn = (MaterialButton) v.findViewById(R.id.btnAbout);

            // All four buttons forward to this fragment's onClick, which tells them apart by view
            // id.
            logoutBtn.setOnClickListener(this);
            rateUsBtn.setOnClickListener(this);
            shareUsBtn.setOnClickListener(this);
            aboutUsBtn.setOnClickListener(this);

            // Set up switch listeners
            setupListeners();

            // Fetch profile settings
            if(Util.hasInternet(Env.currentActivity))
                fetchProfileSettings();
            else
                Util.showToast(getResources().getString(R.string.no_internet));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current pendingSettings map with the JWT and reports the outcome in a snackbar:
     * success only for a body with code 200, otherwise the server error.
     */
    private void updateSettings(){
        try {
            APIClient.getClient().create(APIInterface.class)
                    .studentProfileUpdateResponse(Config.getJwtToken(),pendingSettings)
                    .enqueue(new Callback<ResponceClass>() {
                        @Override
                        public void onFailure(Call<ResponceClass> call, Throwable t) {
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                        }

                        @Override
                        public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                            Util.dismissProDialog();
                            ResponceClass updateResponse = response.body();
                            if(updateResponse!=null&&updateResponse.getCode()==200)
                                Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.Setting_Update_Successfully),Env.currentActivity);
                            else
                                Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                        }
                    });

        } catch (Exception e) {
            // Exceptions from building or enqueuing the request are reported the same way as a
            // failed call.
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error),Env.currentActivity);
        }
    }

    /**
     * All three listeners follow one pattern: ignore changes not made by a press, replace
     * pendingSettings with this switch's key and the resource string for true or false, then try
     * to send it.
     */
    private void setupListeners() {
        try {
            // Vibration switch listener
            vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed is true only while the user is touching the switch, so the
                    // setChecked calls in applyDeviceSettings do not reach the server.
                    if (buttonView.isPressed()) {
                        pendingSettings.clear();
                        pendingSettings.put(vibrationKey,isChecked?getResources().getString(R.string._true):getResources().getString(R.string._false ));
                        callServer();
                    }
                }
            });

            // Diagnostic switch listener
            diagnosticSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        pendingSettings.clear();
                        pendingSettings.put(diagnosticsKey,isChecked?getResources().getString(R.string._true):getResources().getString(R.string._false ));
                        callServer();
                    }
                }
            });
            // Writes under the key read from setting_api_enable_notifications, while its displayed
            // state comes from isEnable_suggested_notifications.
            suggestedNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        pendingSettings.clear();
                        pendingSettings.put(notificationsKey,isChecked?getResources().getString(R.string._true):getResources().getString(R.string._false ));
                        callServer();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the three server flags onto the switches; a null argument leaves them as they are.
     */
    private void applyDeviceSettings(DeviceSettings deviceSettings) {
        try {
            if (deviceSettings != null) {
                vibrationSwitch.setChecked(deviceSettings.isEnable_vibration());
                diagnosticSwitch.setChecked(deviceSettings.isEnable_diagnostics());
                suggestedNotificationsSwitch.setChecked(deviceSettings.isEnable_suggested_notifications());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to container; runOnUiThread runs initViews at once when
        // called on the UI thread and queues it otherwise.
        View v = inflater.inflate(R.layout.student_profile_setting_tab_fragment, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(v);
            }
        });

        return v;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any other id passes through with no action.
        switch (view.getId()) {
            case R.id.btnLogout:
                // Logout is attempted only with a connection; otherwise a no-internet toast
                // appears.
                if (Util.hasInternet(Env.currentActivity)){
                    Util.logoutUser(Env.currentActivity, getActivity());
                }else{
                    Util.showNoInternetToast();
                }
                break;

            case R.id.btnRateUs:
                Util.rateApplication();
                break;

            case R.id.btnShareUs:
                Util.shareApplication();
                break;

            case R.id.btnAbout:
                // Opens AboutUsActivity, then calls Util.startAct on the current activity once the
                // start request is made.
                Intent intent = new Intent(Env.currentActivity, AboutUsActivity.class);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }
}
