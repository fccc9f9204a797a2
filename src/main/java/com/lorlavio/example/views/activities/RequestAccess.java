/*
 * Lets a user with a pending device-approval request check whether access has been granted, then
 * moves on to the student dashboard. When single-device mode and its check flag are both on in
 * Config, the server is asked about the stored request id for this device. Otherwise approval is
 * decided locally from the request time saved by NewDeviceAlert. Either approval path clears the
 * pending-request state in Config and opens the dashboard after two seconds.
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
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAccess extends BaseActivity {

    private MaterialButton checkButton;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Asks the server for the status of requestId for this device, authenticated with the stored
     * JWT; the result arrives asynchronously, and each callback closes the progress dialog.
     */
    private void checkNewDevice(String requestId, String imei) {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> callRequest = apiInterface.checkNewDevice(Config.getJwtToken(), requestId, imei);
            callRequest.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    if (response.body() != null && response.isSuccessful()) {
                        GenericData genericData = response.body();

                        if (genericData != null) {
                            // Outcomes by body code: 200 with pass set approves the device, 231 or
                            // 232 without pass shows the server's reason, and any other
                            // combination only closes the dialog.
                            if (genericData.getCode() == 200) {
                                if (genericData.isPass()) {
                                    Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Device_Register_Successfully), Env.currentActivity);
                                    // Resets the pending state stored by NewDeviceAlert, so the
                                    // device no longer counts as new or awaiting approval.
                                    Config.setRequestTime(0l);
                                    Config.setNewDeviceRequest(false);
                                    Config.setNewDevice(false);
                                    // After 2 seconds, opens the dashboard and finishes so that
                                    // back does not return here.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Intent intent = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 2000);
                                }
                            } else if (genericData.getCode() == 231 || genericData.getCode() == 232) {
                                if (!genericData.isPass()) {
                                    Util.showErrorSnackBar(coordinatorLayout, genericData.getReason(), Env.currentActivity);
                                }
                            }
                        }

                    } else {
                        Util.dismissProDialog();
                        try {
                            // An unsuccessful response is read as JSON with an error field; a body
                            // that cannot be read or is not JSON is only printed.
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
                    System.out.println(t.getCause());
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mbCheck:
                // Both flags must be true for the server check; otherwise the local timer below
                // decides.
                if (Config.getSingleDeviceMode() && Config.getSingleDeviceModeCheck()) {
                    String uuid = Util.getUniqueIMEIId(Env.currentActivity);

                    // Without an identifier no request is made, and the phone-permission message
                    // is shown instead.
                    if (!TextUtils.isEmpty(uuid)) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            checkNewDevice(Config.getRequestId(), uuid);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.phone_permission), Env.currentActivity);

                    }
                } else {

                    // More than 300000 ms (five minutes) since the stored request time counts as
                    // approved. For a request at time T, a tap at T+200000 shows the pending
                    // message and a tap at T+300001 proceeds; a stored time of 0 always passes.
                    if ((System.currentTimeMillis() - Config.getRequestTime()) > 300000l) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Device_Register_Successfully), Env.currentActivity);
                        // Clears the same pending-request values as the server path.
                        Config.setRequestTime(0l);
                        Config.setNewDeviceRequest(false);
                        Config.setNewDevice(false);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 2000);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Your_Request_is_still_pending), Env.currentActivity);
                    }
                }


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_access);
        // Views are wired directly in onCreate after the layout is set, and clicks go to this
        // activity's onClick.
        checkButton = findViewById(R.id.mbCheck);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        checkButton.setOnClickListener(this);
    }


}
