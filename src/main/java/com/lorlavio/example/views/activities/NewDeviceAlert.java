/*
 * Lets a user whose device is not yet approved either log out or send an approval request for this
 * device. Request reads a device identifier and posts it with the stored JWT. On a 200 response it
 * records the request time, request id and pending flags in Config, then moves to RequestAccess
 * after two seconds. RequestAccess later reads the same Config values to decide when access is
 * granted.
 */
package com.lorlavio.example.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * NewDeviceAlert is For request for multiple device.
 */
public class NewDeviceAlert extends BaseActivity {

    private MaterialButton logOutButton, requestButton;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Method for initial views and listeners.
     */
    private void setupViews() {
        try {
            logOutButton = findViewById(R.id.mbLogOut);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            requestButton = findViewById(R.id.mbRequest);
            logOutButton.setOnClickListener(this);
            requestButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for send request for new device.
     *
     * @param imei uuid of current device.
     */
    private void requestNewDevice(String imei) {
        // The stored JWT authenticates the call; the callback runs later and closes the progress
        // dialog shown by onClick.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> callRequest = apiInterface.newDevice(Config.getJwtToken(), imei);
        callRequest.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                // The body is checked before isSuccessful, so a null body always takes the
                // error-body branch.
                if (response.body() != null && response.isSuccessful()) {
                    GenericData genericData = response.body();
                    if (genericData != null) {
                        // A successful body with any code other than 200 only closes the dialog
                        // and shows no message.
                        if (genericData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Device_Register_Successfully), Env.currentActivity);
                            // These four values form the pending-request state that RequestAccess
                            // checks. The current time in milliseconds starts its wait, and the
                            // request id is sent back when the server is asked about the request.
                            Config.setRequestTime(System.currentTimeMillis());
                            Config.setNewDeviceRequest(true);
                            Config.setRequestId(genericData.getRequest_id());
                            Config.setNewDevice(false);
                            // Waits 2 seconds so the success snackbar is seen, then opens
                            // RequestAccess and finishes this screen.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(Env.currentActivity, RequestAccess.class);
                                    startActivity(intent);
                                    Util.startAct(Env.currentActivity);
                                    finish();
                                }
                            }, 2000);
                        }
                    }

                } else {
                    Util.dismissProDialog();
                    try {
                        // The error body is read as a JSON object with an error field, and that
                        // text is shown. A body that cannot be read or is not such JSON is only
                        // printed, and no message appears.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        String error = jsonObject.getString("error");
                        Util.showErrorSnackBar(coordinatorLayout, error, Env.currentActivity);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // Prints the failure's cause, which may be null, before showing a generic retry
                // message.
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbLogOut:

                // Logout is handed to Util with this activity; the progress dialog is shown first
                // and is not closed here.
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    Util.logoutUser(Env.currentActivity, NewDeviceAlert.this);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }

                break;
            case R.id.mbRequest:
                // An empty identifier shows the phone-permission message and sends no request.
                String uuid = Util.getUniqueIMEIId(Env.currentActivity);

                if (!TextUtils.isEmpty(uuid)) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        requestNewDevice(uuid);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.phone_permission), Env.currentActivity);

                }

                break;
        }
    }

    /**
     * initial method for set up initial data.
     *
     * @param savedInstanceState bundle object.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_device_alert);
        // onCreate runs on the main thread, so setupViews runs at once, after the layout has been
        // set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });

    }

}
