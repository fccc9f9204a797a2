/*
 * Hosts the teacher's main screen, where a bottom navigation bar swaps one fragment at a time into
 * the frame layout. currentFragment records the last fragment opened, so activity results can be
 * forwarded to it. onCreate sets the layout and the analytics instance, then runs initViews, which
 * wires the listener and selects the home tab. It then does network work: it sends the stored FCM
 * token to the profile endpoint, logs the screen name and checks for a store update. Back needs
 * two presses within two seconds to finish, and onResume makes the activity the app-wide
 * connectivity listener.
 */
package com.lorlavio.example.teacher.views.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.application.YourApplication;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.receiver.ConnectivityReceiver;
import com.lorlavio.example.teacher.views.fragment.TeacherHomeFragment;
import com.lorlavio.example.teacher.views.fragment.TeacherProfileFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ClassListTeacherFragment;
import com.lorlavio.example.teacher.views.fragment.store.StoreTeacherFragment;
import com.lorlavio.example.teacher.views.fragment.store.StoreTeacherV2Fragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherDashboardActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Assigned in onCreate before initViews runs. checkInternetAndUpdate depends on that order,
     * because a null here throws inside its try block and the update check is skipped.
     */
    private FirebaseAnalytics firebaseAnalytics;

    private FrameLayout frameLayout;
    private BottomNavigationView bottomNavigationView;
    private CoordinatorLayout coordinatorLayout;

    public ConnectivityReceiver myReceiver;
    /**
     * Set by the navigation listener and openProfile just before OpenFragment runs. Null until the
     * first tab selection, and onActivityResult forwards results only to this fragment.
     */
    private Fragment currentFragment = null;
    /**
     * Set by the first back press and cleared 2000 ms later by the runnable posted in
     * onBackPressed.
     */
    boolean backPressedOnce = false;
    public static final int RequestPermissionCode = 1;

    /**
     * The listener must be attached before setSelectedItemId, because selecting home calls the
     * listener, which opens the first fragment. In the other order the frame would stay empty. Any
     * exception here is printed and the remaining steps are skipped.
     */
    private void initViews() {

        try {

            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            frameLayout = findViewById(R.id.frameLayout);
            bottomNavigationView = findViewById(R.id.bottomAppBar);
            coordinatorLayout = findViewById(R.id.coordinator);

            bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            bottomNavigationView.setSelectedItemId(R.id.home);

            checkInternetAndUpdate();

            // From API 24, CONNECTIVITY_ACTION is delivered only to receivers registered at
            // runtime, so registration is done here only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                registerReceiver(myReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The two connectivity checks are separate. The token is sent only when online and a non-empty
     * token is stored, while the screen log and the store update check need only a connection. An
     * exception in either block skips everything after it.
     */
    private void checkInternetAndUpdate() {

        try {

            if (Util.hasInternet(Env.currentActivity)) {

                if (!TextUtils.isEmpty(Config.getFcmToken()))
                    updateFcmToken();
            }

            if (Util.hasInternet(Env.currentActivity)) {

                firebaseAnalytics.setCurrentScreen(this,
                        "Teacher Home", null);

                Util.checkPlayStoreUpdate(Env.currentActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the stored token as a text/plain body and enqueues the profile update, authenticated
     * with the JWT. The call is asynchronous, so this returns at once. Both callbacks only dismiss
     * the shared progress dialog, so success and failure look the same to the user.
     */
    private void updateFcmToken() {

        try {

            RequestBody fcm = RequestBody.create(MediaType.parse("text/plain"), Config.getFcmToken());

            APIClient.getClient().create(APIInterface.class).profileupdate(Config.getJwtToken(), fcm).enqueue(new Callback<GenericData>() {

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData responseModel = response.body();

                    if (response.isSuccessful() && (responseModel != null)) {

                        responseModel.getCode();
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces whatever is in the frame and pushes an unnamed back-stack entry, so every tab tap
     * adds one entry. Exceptions are printed, and the old fragment then stays in place.
     */
    public void OpenFragment(Fragment fragment) {

        try {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The custom enter and exit animations are applied only above API 19 (KITKAT).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                transaction.setCustomAnimations(R.anim.fragment_open_enter, R.anim.fragment_close_exit);
            }
            transaction.replace(R.id.frameLayout, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Results reach a fragment only when currentFragment is one of the four listed types. For any
     * other type, or for null before the first tab opens, the result ends here after the
     * superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (currentFragment instanceof StoreTeacherFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof TeacherHomeFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof ClassListTeacherFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment instanceof TeacherProfileFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    // A second back press within 2 seconds closes the activity
    @Override
    public void onBackPressed() {

        // The superclass handler is never called, so the back key does not pop fragment back-stack
        // entries; only this timer decides. For example, a press at 0 s shows the toast and a
        // press at 1.5 s finishes the activity.
        if (backPressedOnce)
            finish();
        else {

            backPressedOnce = true;

            Toast.makeText(this, getResources().
                    getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
            // The Handler is built on the UI thread, so the reset runs there after 2000 ms. A
            // second press at 2.5 s therefore shows the toast again instead of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Each case fills the chosen tab's icon and sets the other three unfilled by menu position (0
     * home, 1 store, 2 batch, 3 profile). It then opens a fresh fragment and returns true so the
     * tab shows as selected. An unknown item id returns false and the selection is refused.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {

                case R.id.home:

                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_home_filled));
                    bottomNavigationView.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNavigationView.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                    bottomNavigationView.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    // A new instance is made on every tap, so selecting the same tab again resets
                    // that page's state.
                    currentFragment = new TeacherHomeFragment();
                    OpenFragment(currentFragment);
                    return true;
                case R.id.profile:

                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_filled));
                    bottomNavigationView.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNavigationView.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                    bottomNavigationView.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    currentFragment = new TeacherProfileFragment();
                    OpenFragment(currentFragment);
                    return true;
                case R.id.store:

                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_store_filled));
                    bottomNavigationView.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                    bottomNavigationView.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                    bottomNavigationView.getMenu().getItem(2).setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    currentFragment = new StoreTeacherV2Fragment();
                    OpenFragment(currentFragment);
                    return true;
                case R.id.batch:

                    item.setIcon(getResources().getDrawable(R.drawable.ic_nv_batch_unfill));
                    bottomNavigationView.getMenu().getItem(3).setIcon(getResources().getDrawable(R.drawable.ic_nv_profile_unfill));
                    bottomNavigationView.getMenu().getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_nv_store_unfill));
                    bottomNavigationView.getMenu().getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_nv_home_unfill));
                    currentFragment = new ClassListTeacherFragment();
                    OpenFragment(currentFragment);
                    return true;
            }
            return false;
        }
    };

    /**
     * runOnUiThread is called on the main thread here, so initViews runs at once, before onCreate
     * returns and after firebaseAnalytics is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initViews();
            }
        });
    }

    /**
     * Chooses the success or the error snackbar style from isConnected and shows it in the
     * coordinator layout.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if (isConnected)
            Util.showSuccessSnackBar(coordinatorLayout, getResources().
                    getString(R.string.no_internet), Env.currentActivity);
        else
            Util.showErrorSnackBar(coordinatorLayout, getResources().
                    getString(R.string.no_internet), Env.currentActivity);
    }

    /**
     * Registers the listener again on every resume, so connectivity callbacks reach whichever
     * activity resumed last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        YourApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * Clicks routed to this activity are ignored.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Public so that other code can switch to the profile tab. It highlights the profile item and
     * opens a new profile fragment, and any exception is printed and ignored.
     */
    public void openProfile() {

        try {
            bottomNavigationView.setSelectedItemId(R.id.profile);
            currentFragment = new TeacherProfileFragment();
            OpenFragment(currentFragment);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
