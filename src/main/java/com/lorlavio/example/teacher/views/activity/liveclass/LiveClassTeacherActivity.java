/*
 * Shows a teacher's live classes for the selected batch in a two-tab pager of scheduled and
 * streamed classes, fed either from a per-batch JSON cache in shared preferences or from the view
 * model's API call. initViews chooses the source: with an empty cache it calls loadLiveClasses,
 * otherwise it renders the cache at once and, when online, checkLiveClassRefresh asks the server
 * whether the cached timestamp is stale and reloads if so. onDataLoaded writes the fetched lists
 * and timestamp back to the cache and rebuilds the pager through setupViewPager. onClick handles
 * creating, going back and deleting selected classes; deletion reloads the list after a delay, and
 * onActivityResult routes result codes 104 and 106 to the matching tab's fragment.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.liveclass.LiveClassViewPagerAdapter;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.model.LiveClassViewModel;
import com.lorlavio.example.teacher.views.fragment.liveclass.ScheduledFragment;
import com.lorlavio.example.teacher.views.fragment.liveclass.StreamedFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassTeacherActivity extends BaseActivity {

    /**
     * Exists only after setupViewPager has run, so onActivityResult and the delete dialog check it
     * for null before asking it for the current fragment.
     */
    private LiveClassViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FloatingActionButton createButton;
    private ImageButton backButton;
    /**
     * Assigned only in loadLiveClasses and hidden in onDataLoaded, which therefore depends on
     * loadLiveClasses having run first.
     */
    private SkeletonScreen skeletonScreen;
    private ImageView deleteImageView;
    private CoordinatorLayout coordinatorLayout;

    private void initViews() {
        try {
            tabLayout = findViewById(R.id.tabLiveClass);
            viewPager = findViewById(R.id.vpLiveClass);
            createButton = findViewById(R.id.fbCreateNew);
            backButton = findViewById(R.id.imbBack);
            deleteImageView = findViewById(R.id.imbDelete);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);


            backButton.setOnClickListener(this::onClick);
            deleteImageView.setOnClickListener(this::onClick);
            // The delete icon appears only for admins or users allowed to create live classes;
            // onClick applies the same check to the create button, which stays visible to
            // everyone.
            if (Config.getIsAdmin() || Config.getIsLiveClassCreate())
                deleteImageView.setVisibility(View.VISIBLE);
            else
                deleteImageView.setVisibility(View.GONE);

            this.setupCreateButton();

            // Each batch has its own cache keys, built from the selected batch id plus a suffix.
            // onDataLoaded stores an empty string when the scheduled list is empty, so a batch
            // with only streamed classes always takes this network path instead of the cache.
            if (TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_teacher", ""))) {
                loadLiveClasses();
            } else {
                try {
                    // The cached lists are shown whether or not the refresh check runs. If the
                    // server then asks for a refresh, loadLiveClasses builds the pager a second
                    // time.
                    if (Util.hasInternet(Env.currentActivity)) {

                        checkLiveClassRefresh();
                    }

                    // The TypeToken keeps the generic element type, so Gson builds ScheduledBean
                    // objects rather than untyped maps.
                    List<LiveClassData.ScheduledBean> scheduledBeanList = new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_teacher", ""), new TypeToken<List<LiveClassData.ScheduledBean>>() {
                    }.getType());

                    List<LiveClassData.streamedBean> streamedBeanList = new ArrayList<>();


                    // The streamed cache is optional; when it is empty the list stays empty, so
                    // the pager always receives a non-null streamed list on this path.
                    if (!TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", "")))
                        streamedBeanList.addAll(new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", ""), new TypeToken<List<LiveClassData.streamedBean>>() {
                        }.getType()));

                    setupViewPager(scheduledBeanList, streamedBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkLiveClassRefresh() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        // Sends the server timestamp saved by onDataLoaded, or 1 when none has been saved yet, and
        // lets the server decide through isRefresh whether the cache is out of date.
        Call<GenericData> call = apiInterface.checkRefresh(Config.getJwtToken(), "liveclass", Config.preferences.getLong(Config.getSelectedBatchId() + "_liveclass_teacher_ts", 1), Config.getSelectedBatchId());

        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData result = response.body();
                // Only a successful body with code 200 and the refresh flag set triggers a reload.
                // Any other reply, or a failure, leaves the cached view in place.
                if (result != null && response.isSuccessful() && result.getCode() == 200) {
                    if (result.isRefresh()) {
                        loadLiveClasses();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    private void onDataLoaded(LiveClassData data) {

        // The skeleton is hidden before any checks, so the placeholder clears even when data is
        // null.
        skeletonScreen.hide();
        // The cache is written only when a scheduled list came back. An empty list is stored as an
        // empty string, which makes initViews fetch again next time instead of showing the cache.
        if (data != null && data.getScheduled() != null) {
            if (data.getScheduled().size() > 0) {
                String json = new Gson().toJson(data.getScheduled());
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_teacher", json);
            } else {
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_teacher", "");
            }
            if (data.getStreamed().size() > 0) {
                String json = new Gson().toJson(data.getStreamed());
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", json);
            } else {
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", "");
            }

            Config.editor.commit();
            // This timestamp is what checkLiveClassRefresh later sends to ask whether the data has
            // changed.
            Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_teacher_ts", data.getTs());
            Config.editor.commit();
        }
        if (data != null)
            this.setupViewPager(data.getScheduled(), data.getStreamed());
    }

    private void setupCreateButton() {
        try {
            // The activity is the listener; onClick dispatches on the view id.
            createButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(List<LiveClassData.ScheduledBean> scheduledBeanList, List<LiveClassData.streamedBean> streamedBeanList) {
        try {

            // A new adapter replaces the previous one on every load, and the pagerAdapter field is
            // what onActivityResult and the delete dialog read.
            pagerAdapter = new LiveClassViewPagerAdapter(getSupportFragmentManager(), scheduledBeanList, streamedBeanList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLiveClasses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Binds a placeholder layout over the pager, which stays until onDataLoaded hides
                // it.
                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();
                LiveClassViewModel liveClassViewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                liveClassViewModel.init(false);
                // With this activity as lifecycle owner, results arrive only while it is active,
                // and each one goes to onDataLoaded.
                liveClassViewModel.getLiveClassFromAPI().observe(this, r -> {
                    this.onDataLoaded(r);
                });
            } else {
                // When offline, no skeleton is shown and no pager is built on this path, so a
                // first visit without a cache and without internet leaves the tabs empty.
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before any pager exists, result 104 or 106 just triggers a full load; returning here
        // skips the fragment routing below, which needs the adapter.
        if (pagerAdapter == null) {
            if (resultCode == 104 || resultCode == 106) loadLiveClasses();
            return;
        }
        // For example, result 104 moves to page 0 and passes the result to the fragment there only
        // if it is a ScheduledFragment. Result 106 does the same for page 1 and StreamedFragment,
        // and any other code is ignored.
        if (resultCode == 104) {
            viewPager.setCurrentItem(0, true);
            Fragment frag = pagerAdapter.getCurrentFrag(tabLayout.getSelectedTabPosition());
            if (frag instanceof ScheduledFragment)
                frag.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 106) {
            viewPager.setCurrentItem(1, true);
            Fragment frag = pagerAdapter.getCurrentFrag(tabLayout.getSelectedTabPosition());
            if (frag instanceof StreamedFragment)
                frag.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbCreateNew:
                if (Config.getIsLiveClassCreate() || Config.getIsAdmin()) {
                    // The new-class screen is started with request code 104; the branches in
                    // onActivityResult test the result code, not this request code.
                    this.startActivityForResult(new Intent(Env.currentActivity, NewLiveClassActivity.class), 104);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbDelete:
                // A single listener serves both the Yes and No buttons, and the which argument
                // tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                List<LiveClassData.ScheduledBean> beanList = new ArrayList<>();
                                List<LiveClassData.streamedBean> streamedBeanList = new ArrayList<>();
                                // Only the fragment on the visible page is consulted, so classes
                                // selected on the other tab are not deleted. A scheduled page
                                // contributes both its scheduled and upcoming lists.
                                Fragment frag = pagerAdapter != null ? pagerAdapter.getCurrentFrag(viewPager.getCurrentItem()) : null;
                                if (frag instanceof ScheduledFragment) {
                                    ScheduledFragment fragment = (ScheduledFragment) frag;
                                    beanList.addAll(fragment.scheduledList);
                                    beanList.addAll(fragment.upComingList);
                                } else if (frag instanceof StreamedFragment) {
                                    streamedBeanList.addAll(((StreamedFragment) frag).streamedBeanList);
                                }
                                // Ids come from items whose isSelect flag is set. For example, two
                                // checked scheduled classes give an idList of size 2, sent in one
                                // request.
                                List<String> idList = new ArrayList<>();
                                for (LiveClassData.ScheduledBean b : beanList) {
                                    if (b.isSelect()) {
                                        idList.add(b.get_id());
                                    }

                                }
                                for (LiveClassData.streamedBean ob : streamedBeanList) {
                                    if (ob.isSelect()) {
                                        idList.add(ob.get_id());
                                    }
                                }

                                // An empty selection shows a snackbar and never reaches the
                                // server.
                                if (idList.size() > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        // The progress dialog shown here is dismissed in both
                                        // callbacks of deleteLiveClasses.
                                        Util.showProDialog(Env.currentActivity);
                                        deleteLiveClasses(idList);
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }

                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_class), Env.currentActivity);
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
        }
    }


    private void deleteLiveClasses(List<String> idList) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.deleteAllLiveClass(Config.getJwtToken(), idList);

        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                Util.dismissProDialog();
                // On success the list reloads after 1500 ms. A failure only dismisses the dialog,
                // leaving the displayed list unchanged.
                if (response.body() != null && response.isSuccessful()) {

                    GenericData data = response.body();
                    if (response.isSuccessful()) {
                        // Posting to the main looper keeps loadLiveClasses, which touches views
                        // and observes LiveData, on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadLiveClasses();
                            }
                        }, 1500);

                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_class);

        // onCreate already runs on the UI thread, so runOnUiThread runs initViews immediately. It
        // comes after setContentView because initViews looks views up in that layout.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
