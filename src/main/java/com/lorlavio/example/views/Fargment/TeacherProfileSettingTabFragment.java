/*
 * Shows a teacher's three device-setting switches and the logout, rate and share buttons, and
 * keeps the switches in step with the server. onViewCreated binds the views, attaches the switch
 * listeners and then fetches the profile, whose callback sets the switches through
 * applyDeviceSettings. A toggle made by the user fills the shared settingsParams map with one key
 * and a string true/false value, and callServer then posts it after a connectivity check. Both
 * network calls are queued asynchronously through Retrofit, and their failures are reported in a
 * snackbar on the coordinator layout.
 */
package com.lorlavio.example.views.Fargment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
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

public class TeacherProfileSettingTabFragment extends BaseFragment {


    private SwitchMaterial suggestedNotificationsSwitch;
    private SwitchMaterial vibrationSwitch;
    private SwitchMaterial diagnosticsSwitch;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Shared by all three switch listeners and read by updateSettings; each listener clears it
     * before adding its entry, so every update request carries only the setting that just changed.
     */
    private HashMap<String,String> settingsParams = new HashMap<>();

    /**
     * These keys are read from resources when the fragment is constructed, so Env.currentActivity
     * must already be non-null at that point or construction throws a NullPointerException.
     */
    private final String vibrationSettingKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_vibration);
    private final String suggestedNotificationsKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_notifications);
    private final String diagnosticsKey = Env.currentActivity.getResources().getString(R.string.setting_api_enable_diagnostics);



    /**
     * Sends the current settingsParams only when the device is online; otherwise it shows a toast,
     * and the switch keeps its new visual state without being saved.
     */
    private void callServer(){
        if(Util.hasInternet(Env.currentActivity)) updateSettings();
        else Util.showNoInternetToast();
    }

    /**
     * Requests the teacher profile with the stored JWT and dismisses the progress dialog on every
     * outcome. A failure or a non-200 code shows an error snackbar only when Config.getUserName()
     * is empty. Device settings are applied only when both the user and its device_settings are
     * present.
     */
    private void loadProfileSettings(){
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<UserProfileResponseData> profileCall = apiInterface.userProfileResponseTeacher(Config.getJwtToken());
            profileCall.enqueue(new Callback<UserProfileResponseData>() {
                @Override
                public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    if(TextUtils.isEmpty(Config.getUserName())){
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                    }
                }

                @Override
                public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                    UserProfileResponseData json = response.body();
                    Util.dismissProDialog();
                    if (json == null || json.getCode() != 200) {
                        if(TextUtils.isEmpty(Config.getUserName())){
                            Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                        }
                    } else {
                        if(json.getUser()!=null
                                && json.getUser().getDevice_settings()!=null){
                            applyDeviceSettings(json.getUser().getDevice_settings());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupListeners, because the switch fields stay null until they are found
     * here. The three buttons send their clicks to this fragment's onClick.
     */
    private void bindViews(View view){
        vibrationSwitch = view.findViewById(R.id.sVibrateOnNotification);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        diagnosticsSwitch = view.findViewById(R.id.sDiagnosticReport);
        suggestedNotificationsSwitch = view.findViewById(R.id.sSuggestedNotifications);

        // The cast assumes the layout declares these ids as MaterialButton views; any other view
        // type throws ClassCastException.
        Button btnLogout = (MaterialButton) view.findViewById(R.id.btnLogout);
        Button btnRateUs = (MaterialButton) view.findViewById(R.id.btnRateUs);
        Button btnShareUs = (MaterialButton) view.findViewById(R.id.btnShareUs);

        btnLogout.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShareUs.setOnClickListener(this);
    }

    /**
     * Posts whatever settingsParams holds at the moment the call is built. Retrofit gives a null
     * body for a non-2xx HTTP status, so that case and a body code other than 200 both show the
     * error snackbar, and only code 200 shows the success message.
     */
    private void updateSettings(){

        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> updateCall = apiInterface.teacherProfileUpdateResponse(Config.getJwtToken(),settingsParams);
            updateCall.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    t.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass rc = response.body();
                    if (rc == null || rc.getCode() != 200) {
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                    } else {
                        Util.showSuccessSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.Setting_Update_Successfully),Env.currentActivity);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error),Env.currentActivity);
        }
    }

    /**
     * The isPressed check separates a touch by the user from the programmatic setChecked calls in
     * applyDeviceSettings, so loading the saved settings never sends them back to the server. For
     * example, if the user turns vibration on, the map becomes the single entry
     * vibrationSettingKey mapped to the R.string._true text, and callServer posts it.
     */
    private void setupListeners(){
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()){
                   settingsParams.clear();
                   settingsParams.put(vibrationSettingKey,(isChecked?Env.currentActivity.getResources().getString(R.string._true):Env.currentActivity.getResources().getString(R.string._false)));
                   callServer();
                }
            }
        });

        diagnosticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    settingsParams.clear();
                    settingsParams.put(diagnosticsKey,(isChecked?Env.currentActivity.getResources().getString(R.string._true):Env.currentActivity.getResources().getString(R.string._false)));
                    callServer();
                }
            }
        });

        suggestedNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    settingsParams.clear();
                    settingsParams.put(suggestedNotificationsKey,(isChecked?Env.currentActivity.getResources().getString(R.string._true):Env.currentActivity.getResources().getString(R.string._false)));
                    callServer();
                }
            }
        });
    }

    /**
     * Copies the three server booleans onto the switches. The listeners are already attached at
     * this point, but they ignore these changes because the switches are not pressed.
     */
    private void applyDeviceSettings(UserProfileResponseData.UserBean.DeviceSettingsBean settings){
        try {
            if(settings!=null){
                vibrationSwitch.setChecked(settings.isEnable_vibration());
                diagnosticsSwitch.setChecked(settings.isEnable_diagnostics());
                suggestedNotificationsSwitch.setChecked(settings.isEnable_suggested_notifications());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only logout checks connectivity: it shows the progress dialog and then hands off to
        // Util.logoutUser with both Env.currentActivity and the hosting activity. Rate and share
        // call their helpers directly.
        switch (view.getId()){

            case R.id.btnLogout:
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    Util.logoutUser(Env.currentActivity, getActivity());
                } else {
                    Util.showNoInternetToast();
                }
                break;

            case R.id.btnRateUs:
                Util.rateApplication();
                break;

            case R.id.btnShareUs:
                Util.shareApplication();
                break;

        }
    }

    /**
     * BaseFragment hook that supplies the fragment's view; passing false leaves attaching the
     * inflated layout to the container to the framework.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_profile_setting_tab, container, false);
    }

    /**
     * The steps run in a fixed order: views are bound first, then listeners are attached, and only
     * after that are the saved settings loaded, so that the switches exist when the asynchronous
     * response arrives.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
        if(Util.hasInternet(Env.currentActivity)) loadProfileSettings();
        else Util.showNoInternetToast();
    }

}
