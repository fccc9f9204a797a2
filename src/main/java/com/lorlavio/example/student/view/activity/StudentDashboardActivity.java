/*
 * Hosts the student's main screen: a bottom navigation bar swaps home, store, batch and profile
 * fragments into one frame, and helper methods start the batch feature screens. On creation it
 * wires the views, selects the home tab and syncs the FCM token. It then downloads the app package
 * list and protection flags into Config, and that data decides whether a single-device check runs.
 * Notification extras carrying a type route straight to a feature once home is set up. Razorpay
 * results arrive through the listener interface: success sends the payment to the server for
 * verification, and error shows the reason and opens the batch tab.
 */
package com.lorlavio.example.student.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayVerifyOrderRequest;
import com.lorlavio.example.student.dao.ApplicationPackageData;
import com.lorlavio.example.student.view.activity.batch.StudyMaterialStudentActivity;
import com.lorlavio.example.student.view.activity.chat.ChatListStudentActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.student.view.fragment.HomeFragment;
import com.lorlavio.example.student.view.fragment.batch.ClassListStudentFragment;
import com.lorlavio.example.student.view.fragment.profile.StudentProfileFragment;
import com.lorlavio.example.student.view.fragment.store.StoreStudentV2Fragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.views.activities.NewDeviceAlert;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDashboardActivity extends BaseActivity implements PaymentResultWithDataListener {
    private FrameLayout frameLayout;
    private BottomNavigationView bottomNav;
    /**
     * Intent extras captured in onCreate; initViews reads them after the home tab is shown, to
     * route notification taps.
     */
    private Bundle extras;
    /**
     * Anchor for the snackbars shown here; it is assigned in initViews, so code running before
     * that sees null.
     */
    CoordinatorLayout coordinatorLayout;
    public static final int RequestPermissionCode = 1;
    /**
     * Set in onCreate before initViews runs, so onHomeLoaded can log the home screen with it.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void onClick(View v) {
    }


    /**
     * True for two seconds after a first back press; a second press inside that window finishes
     * the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Fragment most recently opened through the tabs or the helper methods; onActivityResult
     * forwards results to it when it is the store or profile fragment.
     */
    private Fragment currentFragment = null;
    /**
     * Each tab branch sets an icon on the tapped item and unfilled icons on the other three by
     * menu index (0 home, 1 store, 2 batch, 3 profile, as the resets show), then opens a fresh
     * fragment. Returning true lets the bar show the item as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.batch:
                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    bottomNav.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                    bottomNav.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNav.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                    // An empty id is passed here; openBatchClasses passes a real batch id instead.
                    currentFragment = new ClassListStudentFragment("");
                    OpenFragment(currentFragment);
                    return true;

                case R.id.home:
                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_home_filled));
                    bottomNav.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNav.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                    bottomNav.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    currentFragment = new HomeFragment();
                    OpenFragment(currentFragment);
                    return true;

                case R.id.profile:
                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_filled));
                    bottomNav.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNav.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                    bottomNav.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));

                    currentFragment = new StudentProfileFragment();
                    OpenFragment(currentFragment);
                    return true;

                case R.id.store:
                    // The store opens only after three checks pass: developer options off, no
                    // emulator detected, and appInstalledOrNot returning an empty name. A
                    // non-empty name is shown in a settings dialog instead.
                    if (Util.isDeveloperOption()) {
                        Util.showPermissionDenied();
                    } else {
                        if (Util.isEmulatorDetect()) {
                            Util.showPermissionDenied();
                        } else {
                            String name = Util.appInstalledOrNot();
                            if (!TextUtils.isEmpty(name)) {
                                Util.showOKSettingIntentDialog(name);
                            } else {
                                item.setIcon(getResources().getDrawable(R.drawable.ic_nv_store_filled));
                                bottomNav.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                                bottomNav.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                                bottomNav.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                                currentFragment = new StoreStudentV2Fragment();
                                OpenFragment(currentFragment);
                            }
                        }
                    }
                    return true;
            }
            // Ids outside the four tabs are rejected, so the bar keeps its previous selection.
            return false;
        }
    };


    @Override
    public void onBackPressed() {
        // Example: a press at t=0 sets the flag and shows the toast. A press at t=1.5 s finds the
        // flag set and finishes. A press at t=2.5 s finds it cleared and starts the cycle again.
        if (backPressedOnce) {
            finish();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();

        // The Handler binds to the calling thread's looper, here the main one, so the reset runs
        // on the UI thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    private boolean fromLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        // True only when the launching intent carries login=true. Then fetchAppPackages uses the
        // login-time device check, and onResume skips its own check until checkDeviceId clears
        // this flag.
        fromLogin = getIntent().hasExtra("login") && getIntent().getBooleanExtra("login", false);

        setContentView(R.layout.activity_student_dashboard);
        analytics = FirebaseAnalytics.getInstance(this);
        // onCreate already runs on the UI thread, so runOnUiThread executes initViews immediately,
        // after setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a pending request when the screen leaves the
        // foreground.
        Util.dismissProDialog();
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String desc = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject errorObject = null;
            if (jsonObject.has("error")) {
                errorObject = jsonObject.getJSONObject("error");
            }
            if (errorObject != null && errorObject.has("description")) {
                desc = errorObject.getString("description");
            }
            Util.showErrorSnackBar(coordinatorLayout, desc, Env.currentActivity);
            openBatchClasses("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // The success snackbar appears before the server check. That check only starts when a
        // connection exists; offline, the payment stays unverified and only a toast is shown.
        Util.showSuccessSnackBar(coordinatorLayout, "Payment has been successfully made.", Env.currentActivity);
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // The string Razorpay passes to onPaymentSuccess becomes the purchase id of the
            // verification request.
            verifyPayment(paymentData, s);
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after login the device check is left to fetchAppPackages. Otherwise each resume
        // repeats Util.checkDevice while the single-device flag stored in Config is on.
        if (!fromLogin) {
            if (Util.hasInternet(Env.currentActivity)) {
                if (Config.getSingleDeviceMode()) {
                    Util.checkDevice(coordinatorLayout, Util.getUniqueIMEIId(Env.currentActivity));
                }
            } else {
                Util.showNoInternetToast();
            }
        }
    }

    /**
     * Opens the live class screen for the selected batch, behind the same developer-option,
     * emulator and installed-app checks as the store tab. Without a selected batch id it shows a
     * snackbar instead. Request code 110 is passed, but onActivityResult acts only on the result
     * code.
     */
    public void openLiveClass() {
        try {
            if (Util.isDeveloperOption()) {
                Util.showPermissionDenied();
            } else {
                if (Util.isEmulatorDetect()) {
                    Util.showPermissionDenied();
                } else {
                   String name = Util.appInstalledOrNot();
                   if (!TextUtils.isEmpty(name)) {
                       Util.showOKSettingIntentDialog(name);
                   } else {
                       String batchId = Config.getSelectedBatchId();
                       if (!TextUtils.isEmpty(batchId)) {
                           Intent intent = new Intent(Env.currentActivity, LiveClassActivity.class);
                           intent.putExtra("batch_id", Config.getSelectedBatchId());
                           startActivityForResult(intent, 110);
                           Util.startAct(Env.currentActivity);
                       } else {
                           Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                       }
                   }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the bar to the profile tab and shows a new StudentProfileFragment; exceptions are
     * only printed.
     */
    public void openProfile() {
        try {
            bottomNav.setSelectedItemId(R.id.profile);
            currentFragment = new StudentProfileFragment();
            OpenFragment(currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gated like openLiveClass, then starts the test screen with the batch id, name and image from
     * Config. It is started without a request code, so its result never reaches onActivityResult.
     */
    private void openTestActivity() {
        try {
            if (Util.isDeveloperOption()) {
                Util.showPermissionDenied();
            } else {
                if (Util.isEmulatorDetect()) {
                    Util.showPermissionDenied();
                } else {
                   String name = Util.appInstalledOrNot();
                   if (!TextUtils.isEmpty(name)) {
                       Util.showOKSettingIntentDialog(name);
                   } else {
                       String batchId = Config.getSelectedBatchId();
                       if (!TextUtils.isEmpty(batchId)) {
                           Intent intent = new Intent(Env.currentActivity, TestV2StudentActivity.class);
                           intent.putExtra("batch_id", Config.getSelectedBatchId());
                           intent.putExtra("batchName", Config.getSelectedBatchName());
                           intent.putExtra("image", Config.getSelectedBatchImage());
                           Env.currentActivity.startActivity(intent);
                           Util.startAct(Env.currentActivity);
                       } else {
                           Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                       }
                   }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from initViews, after the home tab is chosen. The FCM token is sent only when one
     * is stored. The package fetch, the analytics screen name and the store update check happen
     * only while online.
     */
    private void onHomeLoaded() {
        try {
            if (Util.hasInternet(Env.currentActivity)){
                if (!TextUtils.isEmpty(Config.getFcmToken())) {
                    updateFcmToken();
                }
            }
            if (Util.hasInternet(Env.currentActivity)) {
                fetchAppPackages();
                analytics.setCurrentScreen(this,"Student Home",null);
                Util.checkPlayStoreUpdate(Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFcmToken() {
        try {
            // The stored token goes out as a plain-text request body next to the stored JWT.
            RequestBody fcmToken = RequestBody.create(MediaType.parse("text/plain"), Config.getFcmToken());
            APIInterface apii = APIClient.getClient().create(APIInterface.class);

            apii.updateFCMStudent(Config.getJwtToken(), fcmToken).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    // Both outcomes close the progress dialog; no result is shown to the user.
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        response.body().getCode();
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable throwable) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the verification request from the Razorpay order id, payment id and signature plus
     * the given purchase id. It hands the request to a PaymentVerifyCallback that keeps this
     * activity, the payment data and the id. The method is package-private so
     * RetryPaymentVerifyRunnable, which reaches it through that callback, can call it again with
     * the same values.
     */
    final void verifyPayment(PaymentData paymentData, final String paymentid) {
        APIInterface apii = APIClient.getClient().create(APIInterface.class);
        RazorPayVerifyOrderRequest verify_order_state = new RazorPayVerifyOrderRequest();
        verify_order_state.setPurchase_id(paymentid);
        verify_order_state.setRazorpay_order_id(paymentData.getOrderId());
        verify_order_state.setRazorpay_payment_id(paymentData.getPaymentId());
        verify_order_state.setRazorpay_signature(paymentData.getSignature());
        final PaymentVerifyCallback callback = new PaymentVerifyCallback(this, paymentData, paymentid);
        apii.verifyOrderBatch(Config.getJwtToken(),verify_order_state).enqueue(callback);
    }

    private void checkDeviceId(String deviceId) {
        // An empty device id sends nothing and leaves fromLogin unchanged, so later resumes still
        // skip their device check.
        if (TextUtils.isEmpty(deviceId)){
            return;
        }

        try {
            APIInterface apii = APIClient.getClient().create(APIInterface.class);
            // Sends the device id and the device name with the stored JWT.
            apii.checkDevice(Config.getJwtToken(), deviceId, Util.getDeviceName()).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    if (response.body() != null && response.isSuccessful()) {
                        // Any successful reply ends the login phase, so later onResume calls run
                        // the regular Util.checkDevice path.
                        fromLogin = false;
                        GenericData genericData = response.body();
                        if (genericData != null) {
                            // Only code 200 with pass false counts as a new device: the flag is
                            // stored, the NewDeviceAlert screen opens and this dashboard finishes.
                            // Any other code, or pass true, keeps the user here.
                            if (genericData.getCode() == 200) {
                                if (!genericData.isPass()) {
                                    Config.setNewDevice(true);
                                    Env.currentActivity.startActivity(new Intent(Env.currentActivity, NewDeviceAlert.class));
                                    finish();
                                }
                            }
                        }

                    } else {
                        Util.dismissProDialog();
                        try {
                            // An unsuccessful reply is read as a JSON body whose error field
                            // becomes the snackbar text; parse or read failures are only printed.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            Util.showErrorSnackBar(coordinatorLayout, jObjError.getString("error"), Env.currentActivity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // Network failures show the generic server-error message.
                    System.out.println(t.getCause());
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the app package list and the protection settings and stores them in Config, where
     * the gating and device checks read them.
     */
    private void fetchAppPackages() {
        try {

            APIInterface apii = APIClient.getClient().create(APIInterface.class);
            apii.getAppsPackage(Config.getJwtToken()).enqueue(new Callback<ApplicationPackageData>() {
                @Override
                public void onResponse(Call<ApplicationPackageData> call, Response<ApplicationPackageData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            ApplicationPackageData applicationPackageData = response.body();
                            // The package list is kept in Config as a Gson JSON string rather than
                            // as objects.
                            String myJSONList = new Gson().toJson(applicationPackageData.getData());
                            Config.setAppPackageList(myJSONList);
                            // Six flags come from the nested settings object; the single-device
                            // flag read just below is the one written here.
                            Config.setEmulatorMode(applicationPackageData.getSettings().getSettings().isEmulator_protection());
                            Config.setSingleDeviceMode(applicationPackageData.getSettings().getSettings().isStudent_single_device());
                            Config.setScreenShotMode(applicationPackageData.getSettings().getSettings().isScreenshot_protection());
                            Config.setDeveloperMode(applicationPackageData.getSettings().getSettings().isDev_mode_protection());
                            Config.setSingleDeviceModeCheck(applicationPackageData.getSettings().getSettings().isSingle_device_permission());
                            Config.setTestMinimizeMode(applicationPackageData.getSettings().getSettings().isTest_minimise_protection());

                            // With single-device mode on, a login launch uses checkDeviceId, which
                            // may open NewDeviceAlert and finish this screen. Other launches use
                            // Util.checkDevice with the snackbar anchor.
                            if (Config.getSingleDeviceMode()) {
                                if (fromLogin) {
                                    if (Util.hasInternet(Env.currentActivity)){
                                        checkDeviceId(Util.getUniqueIMEIId(Env.currentActivity));
                                    } else {
                                        Util.showNoInternetToast();
                                    }
                                } else {
                                    if (Util.hasInternet(Env.currentActivity)){
                                        if (Config.getSingleDeviceMode()) {
                                            Util.checkDevice(coordinatorLayout, Util.getUniqueIMEIId(Env.currentActivity));
                                        }
                                    } else {
                                        Util.showNoInternetToast();
                                    }
                                }
                            }
                        }
                    } else {
                        // Server errors show a snackbar, and the flags in Config keep their
                        // previous values.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ApplicationPackageData> call, Throwable t) {
                    // Transport failures are only printed and leave Config unchanged.
                    System.out.println(t.getCause());
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a notification tap to a batch feature. A missing id, batch_id, batch_type or
     * batch_name key becomes an empty string, and a missing batch type defaults to free.
     */
    private void handleNotificationIntent(Bundle b) {
        try {
            String dest = b.getString("type");
            String id = "";
            if (b.containsKey("id")) {
                id = b.getString("id");
            }
            String batchid = "";
            if (b.containsKey("batch_id")) {
                batchid = b.getString("batch_id");
            }
            String batch_type = "";
            if (b.containsKey("batch_type")) {
                batch_type = b.getString("batch_type");
            }
            String batch_name = "";
            if (b.containsKey("batch_name")) {
                batch_name = b.getString("batch_name");
            }
            // The batch selection and enrolment are stored before routing because the open methods
            // below read them from Config. Example: type=test with batch_id=42 sets the selected
            // id to 42, then openTestActivity passes 42 to the test screen.
            Config.setSelectedBatchId(batchid);
            Config.setSelectedBatchName(batch_name);
            Config.setIsEnrolledInBatch(true);
            if (!TextUtils.isEmpty(batch_type)) {
                Config.setSelectedBatchType(batch_type);
            } else {
                Config.setSelectedBatchType("free");
            }

            int position = -1;
            // initViews calls this only when type is present. A type outside this list leaves
            // position at -1, which matches no branch below.
            switch (dest) {
                case "material":
                    position = 0;
                    break;
                case "test":
                    position = 1;
                    break;
                case "announcement":
                    position = 2;
                    break;
                case "liveclass":
                    position = 3;
                    break;
                case "dailyquiz":
                    position = 4;
                    break;
                case "fee":
                    position = 5;
                    break;
                case "chat":
                    position = 6;
                    break;
            }

            switch (position){
                case 0:
                    openStudyMaterial();
                    break;
                case 1:
                    openTestActivity();
                    break;
                case 2:
                    openAnnouncements();
                    break;
                case 3:
                    openLiveClass();
                    break;
                case 5:
                    // The fee screen opens directly, without the batch, emulator or installed-app
                    // checks the other routes make.
                    startActivity(new Intent(Env.currentActivity, MoneyStudentActivity.class));
                    Util.startAct(Env.currentActivity);
                    break;
                case 6:
                    openChat();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The views must be found before the listener is attached, and the
     * listener must be attached before home is selected, so that the selection opens HomeFragment.
     * Notification routing runs last, so a feature screen opens on top of home.
     */
    private void initViews() {
        try {
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
            bottomNav = (BottomNavigationView) findViewById(R.id.bottomAppBar);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
            bottomNav.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            bottomNav.setSelectedItemId(R.id.home);
            onHomeLoaded();
            if (extras != null) {
                if (extras.containsKey("type")) {
                    handleNotificationIntent(extras);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both enrolment and a selected batch; failures use OK dialogs rather than snackbars,
     * and there are no developer-option or emulator checks.
     */
    private void openAnnouncements() {
        try {
            if (Config.getIsEnrolledInBatch()) {

                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    Intent intent = new Intent(Env.currentActivity, StudentAnnouncementListActivity.class);
                    intent.putExtra("batchId", Config.getSelectedBatchId());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog("Please select your batch first");
                }
            } else {
                Util.showOKDialog("You are not enrolled in this batch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the batch tab and shows a class list for the given id. It is called after a payment
     * error with an empty id, and for result code 150 with the selected batch id.
     */
    final void openBatchClasses(String id) {
        try {
            bottomNav.setSelectedItemId(R.id.batch);
            currentFragment = new ClassListStudentFragment(id);
            OpenFragment(currentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same enrolment and batch checks as openAnnouncements; the chat list is started with no
     * extras.
     */
    private void openChat() {
        try {
            if (Config.getIsEnrolledInBatch()) {
                if (!TextUtils.isEmpty(Config.getSelectedBatchId())) {
                    startActivity(new Intent(Env.currentActivity, ChatListStudentActivity.class));
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog("Please select your batch first");
                }
            } else {
                Util.showOKDialog("You are not enrolled in this batch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gated like openLiveClass, then starts the study material screen for a result with request
     * code 102. It passes the batch id under batchid_view and the name under batch_name.
     */
    private void openStudyMaterial() {
        try {
            if (Util.isDeveloperOption()) {
                Util.showPermissionDenied();
            } else {
                if (Util.isEmulatorDetect()) {
                    Util.showPermissionDenied();
                } else {
                    String name = Util.appInstalledOrNot();
                    if (!TextUtils.isEmpty(name)) {
                        Util.showOKSettingIntentDialog(name);
                    } else {
                        String batchId = Config.getSelectedBatchId();
                        if (!TextUtils.isEmpty(batchId)) {
                            Intent intent = new Intent(Env.currentActivity, StudyMaterialStudentActivity.class);
                            intent.putExtra("batchid_view", Config.getSelectedBatchId());
                            intent.putExtra("batch_name", Config.getSelectedBatchName());
                            startActivityForResult(intent, 102);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Please select your batch first", Env.currentActivity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posting defers the transaction until the current callback returns, so it runs after the
     * listener and the setSelectedItemId call have finished. The Handler uses the calling thread's
     * looper, so this must be called from a thread that has one, such as the UI thread. Each call
     * replaces the frame's fragment and adds the swap to the back stack.
     */
    public void OpenFragment(final Fragment fragment) {
        try {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                            beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result code 150 from any child screen opens the class list for the selected batch, whatever
     * the request code. Other results go only to a current store or profile fragment: with
     * resultCode -1 while the store is shown, the store fragment receives it, and with any other
     * fragment the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 150) {
            openBatchClasses(Config.getSelectedBatchId());
        } else {
            if (currentFragment instanceof StoreStudentV2Fragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            } else if (currentFragment instanceof StudentProfileFragment){
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
