/*
 * Shows the student's live classes for the selected batch in a tabbed pager of scheduled and
 * streamed lists. Both lists and a timestamp are cached in shared preferences under keys prefixed
 * with the selected batch id. On start, if no scheduled list is cached, it loads from the server
 * through LiveClassViewModel. Otherwise it shows the cache at once and, when online, asks
 * checkRefresh whether the data changed since the stored timestamp, reloading only then. In
 * onResume, when emulator mode is configured, two emulator detectors run and a dialog is shown if
 * either reports an emulator.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.framgia.android.emulator.EmulatorDetector;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.liveclass.LiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.model.LiveClassViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    private LiveClassViewModel viewModel;
    private LiveClassStudentViewPagerAdapter pagerAdapter;
    private List<WatchLiveClassData.ScheduledBean> scheduledList = new ArrayList<>();
    private SkeletonScreen skeletonScreen;

    /**
     * Sends route "liveclass_alt/v2", the stored timestamp (1 if none is saved) and the batch id.
     * Only a 200 with the refresh flag set reloads from the server. Failures and other responses
     * just dismiss the progress dialog, leaving the cached pager in place.
     */
    private void fetchRefreshStatus() {
        APIClient.getClient().create(APIInterface.class).checkRefresh(Config.getJwtToken(), "liveclass_alt/v2", Config.preferences.getLong(Config.getSelectedBatchId() + "_liveclass_student_ts", 1L), Config.getSelectedBatchId()).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable error) {
                System.out.println(error.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData mRes = response.body();
                if (mRes != null && response.isSuccessful() && mRes.getCode() == 200) {
                    if (mRes.isRefresh()) {
                        loadLiveClasses();
                    }
                }
            }
        });
    }

    private void initViews() {
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.live_classes));
            tabLayout = findViewById(R.id.tabLiveClass);
            backButton = findViewById(R.id.imbBack);
            viewPager = findViewById(R.id.vpLiveClass);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);

            backButton.setOnClickListener(this::onClick);
            // An empty string means nothing usable is cached. This is also the case after a server
            // result with no scheduled classes, because handleLiveClassData stores "" for it.
            if (TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_student", ""))) {
                loadLiveClasses();
            } else {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // The refresh check is asynchronous, so the cached pager below is built
                        // first and may be rebuilt when a reload arrives.
                        fetchRefreshStatus();
                    }

                    List<WatchLiveClassData.ScheduledBean> mData = new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_student", ""), new TypeToken<List<WatchLiveClassData.ScheduledBean>>() {}.getType());
                    List<WatchLiveClassData.StreamedBean> streamedData = new ArrayList<>();
                    // The streamed cache is optional. Without it, the pager gets an empty streamed
                    // list.
                    if (!TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_stream_student", ""))) {
                        streamedData = new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_stream_student", ""), new TypeToken<List<WatchLiveClassData.StreamedBean>>() {}.getType());
                    }
                    setupPager(mData, streamedData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the skeleton shown by loadLiveClasses; skeletonScreen is only set there. Stores the
     * scheduled list as JSON, or "" when empty, together with the server timestamp. The streamed
     * list is stored only when non-empty, so an empty one leaves the earlier streamed cache
     * untouched. It then rebuilds the pager from the fresh data. Null data shows the server error
     * snackbar.
     */
    private void handleLiveClassData(WatchLiveClassData mData) {
        skeletonScreen.hide();
        if (mData != null) {
            scheduledList.clear();
            scheduledList.addAll(mData.getScheduled());
            if (scheduledList.size() > 0) {
                String json = new Gson().toJson(scheduledList);
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_student", json);
            } else {
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_student", "");
            }
            Config.editor.commit();
            Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_student_ts", mData.getTs());
            Config.editor.commit();

            if (mData.getStreamed().size() > 0) {
                String streamjson = new Gson().toJson(mData.getStreamed());
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_student", streamjson);
                Config.editor.commit();

                Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_student_ts", mData.getTs());
                Config.editor.commit();
            }

            setupPager(mData.getScheduled(), mData.getStreamed());
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Creates a new adapter on every call and re-links the tabs. An offscreen limit of 2 keeps the
     * neighbouring pages alive. Exceptions are logged and the old pager stays.
     */
    private void setupPager(List<WatchLiveClassData.ScheduledBean> upcomingList, List<WatchLiveClassData.StreamedBean> streamedList) {
        try {
            pagerAdapter = new LiveClassStudentViewPagerAdapter(getSupportFragmentManager(), upcomingList, streamedList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only when online: shows a skeleton over the pager, gets the activity-scoped
     * LiveClassViewModel, initialises it with the batch id, and sends each emission of the server
     * LiveData to handleLiveClassData. Offline it only shows a toast, and the pager keeps whatever
     * it had.
     */
    private void loadLiveClasses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(viewPager).load(R.layout.item_class_details_skeleton).show();
                viewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                viewModel.init(Config.getSelectedBatchId());
                viewModel.getLiveClassFromServer().observe(this, data -> {
                    handleLiveClassData(data);
                });

            }else{
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    public void openBatchList() {
        try{
            // Result code 150 tells the calling screen to go back to the batch list.
            setResult(150);
            finish();
            Util.endAct(Env.currentActivity);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String batchId = "";
        if (getIntent().hasExtra("batch_id")) {
            batchId = getIntent().getStringExtra("batch_id");
        }
        setContentView(R.layout.activity_watch_live_class);
        // Already on the UI thread, so initViews runs at once, after setContentView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detection runs on every resume while emulator mode is enabled. Results are posted to the
        // UI thread before showing the dialog.
        if (Config.getEmulatorMode()) {
            EmulatorDetector.with(Env.currentActivity).setCheckTelephony(false).setDebug(false).detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                @Override
                public void onResult(boolean isEmulator) {
                    if (isEmulator) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                            }
                        });
                    } else {
                        // The second detector is consulted only when the first one reports no
                        // emulator.
                        if (com.nekolaboratory.EmulatorDetector.isEmulator(Env.currentActivity)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
