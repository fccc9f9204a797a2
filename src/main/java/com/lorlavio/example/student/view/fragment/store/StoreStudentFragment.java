/*
 * Shows the course store as a vertical list of all courses plus an auto-advancing ViewPager slider
 * over the same courses. Data comes from StoreViewModel's LiveData and is cached as JSON in
 * Config. A later creation with a non-empty cache parses and shows that cache without any network
 * request. Pull-to-refresh and an activity result of 110 fetch again. Row taps send paid,
 * unpurchased courses to the details screen and everything else to the playlist. A Timer drives
 * the slider; it is replaced on each setup and cancelled when the view is destroyed.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.AllCourseAdapter;
import com.lorlavio.example.student.adapter.store.StoreSliderAdapter;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.model.StoreViewModel;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreStudentFragment extends BaseFragment {

    /**
     * Static, so the value is shared by every instance and survives fragment recreation; it holds
     * the next slide index the timer will show.
     */
    private static int sliderPosition = 0;
    /**
     * Page count of the current slider, used by the timer to wrap the index.
     */
    private static int sliderSize = 0;
    private RecyclerView recyclerView;
    private TextView noLiveClassText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat mainLayout;
    private LinearLayoutManager layoutManager;
    private StoreViewModel viewModel;
    private AllCourseAdapter courseAdapter;
    private View.OnClickListener clickListener;
    /**
     * Filled in onSaveInstanceState and reapplied by restoreScrollState after each adapter swap;
     * it lives only in this field, not in the Bundle.
     */
    private Parcelable layoutState = null;
    private ViewPager viewPager;
    /**
     * At most one timer runs: setupSlider cancels the old one before scheduling, and onDestroyView
     * cancels it.
     */
    private Timer sliderTimer = null;
    /**
     * Assigned only in loadStoreData; showStoreData hides it, so showStoreData relies on
     * loadStoreData having run first.
     */
    private SkeletonScreen skeletonScreen;

    private void initViews(View v) {
        try {
            clickListener = this;
            recyclerView = v.findViewById(R.id.recycler_view);
            mainLayout = v.findViewById(R.id.llMain);
            noLiveClassText = v.findViewById(R.id.txtNoLiveClass);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            viewPager = v.findViewById(R.id.viewPager);

            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            swipeRefreshLayout = v.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-down always fetches fresh data, even when the cache was shown.
                    loadStoreData();
                }
            });

            // An empty or missing cache triggers a fetch; otherwise the cached JSON is shown and
            // no request is made until a refresh or a result of 110.
            if (TextUtils.isEmpty(Config.getStoreStudent())) {
                loadStoreData();
            } else {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds CoursesBean objects rather than plain maps.
                    Type listType = new TypeToken<List<StoreStudentData.CoursesBean>>() {
                    }.getType();
                    List<StoreStudentData.CoursesBean> datum = gson.fromJson(Config.getStoreStudent(), listType);
                    showCourses(datum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showStoreData(StoreStudentData dt) {
        skeletonScreen.hide();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dt != null) {
            noLiveClassText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Writing "" for an empty list makes the next initViews fetch instead of reusing an
            // empty cache.
            if (dt.getCourses().size() > 0) {
                Config.setStoreStudent(new Gson().toJson(dt.getCourses()));
            } else {
                Config.setStoreStudent("");
            }
            // Unlike showCourses, a non-null response with zero courses still shows the list and
            // slider, both empty, instead of the no-content text.
            courseAdapter = new AllCourseAdapter(Env.currentActivity, clickListener, dt.getCourses());
            recyclerView.setAdapter(courseAdapter);
            recyclerView.scheduleLayoutAnimation();
            // Runs after setAdapter so the saved scroll position applies to the new items.
            restoreScrollState();
            setupSlider(dt.getCourses());
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            noLiveClassText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the cached list; null or empty input shows the server-error snackbar and hides the
     * list, slider and main layout.
     */
    private void showCourses(List<StoreStudentData.CoursesBean> cont) {
        try {
            if (cont != null && cont.size() > 0) {
                noLiveClassText.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                courseAdapter = new AllCourseAdapter(Env.currentActivity, clickListener, cont);
                recyclerView.setAdapter(courseAdapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollState();
                setupSlider(cont);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                noLiveClassText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void setupSlider(List<StoreStudentData.CoursesBean> dt) {
        try {
            // Cancelling first keeps reloads from stacking timers that would each advance the
            // pager.
            if (sliderTimer != null) {
                sliderTimer.cancel();
                sliderTimer = null;
            }
            // Only the size is reset; sliderPosition keeps its value from earlier setups.
            sliderSize = dt.size();
            StoreSliderAdapter sliderAdapter = new StoreSliderAdapter(Env.currentActivity, dt, clickListener);
            viewPager.setAdapter(sliderAdapter);
            viewPager.setPageMargin(30);
            // The Handler is created on the calling main thread; the Timer ticks on its own thread
            // and posts the runnable here, because the ViewPager may only be touched on the UI
            // thread.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                public void run() {
                    // With 3 slides the ticks show 0, 1, 2; at the fourth tick the position equals
                    // 3, is reset to 0, and page 0 is shown again.
                    if (sliderPosition == sliderSize) {
                        sliderPosition = 0;
                    }
                    viewPager.setCurrentItem(sliderPosition++, true);
                }
            };
            sliderTimer = new Timer();
            sliderTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 3000, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStoreData() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // courseAdapter is null on a first fetch and the previous adapter on a refresh.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(courseAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // The same StoreViewModel is returned for this fragment's lifetime, and LiveData
                // delivers to the observer only while the fragment is at least started.
                viewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
                viewModel.init();
                viewModel.getStoreListData().observe(this, (dt) -> showStoreData(dt));
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity finishing with result 110 causes a reload, whatever the request code.
        if (resultCode == 110)
            loadStoreData();
    }

    @Override
    public void onClick(View v) {
        // Both ids route the same way, except that llMain opens the playlist without a result
        // while rlMain opens it for result 111.
        switch (v.getId()) {
            case R.id.llMain:
                StoreStudentData.CoursesBean courseData = (StoreStudentData.CoursesBean) v.getTag();
                // "paid" matches in any letter case; free courses and purchased paid courses both
                // go to the playlist, which receives only the course id.
                if (courseData.getType().equalsIgnoreCase("paid") && !courseData.isPurchased()) {
                    Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentActivity.class);
                    intent.putExtra("courseData", courseData);
                    startActivityForResult(intent, 111);
                    Util.startAct(Env.currentActivity);
                } else {
                    Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                    intent.putExtra("courseId", courseData.get_id());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.rlMain:
                StoreStudentData.CoursesBean cD = (StoreStudentData.CoursesBean) v.getTag();
                if (cD.getType().equalsIgnoreCase("paid") && !cD.isPurchased()) {
                    Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentActivity.class);
                    intent.putExtra("courseData", cD);
                    startActivityForResult(intent, 111);
                    Util.startAct(Env.currentActivity);
                } else {
                    Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                    intent.putExtra("courseId", cD.get_id());
                    startActivityForResult(intent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_student_store, container, false);
        // As in onCreateView, this runs initViews at once on the main thread before the view is
        // returned.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(v);
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager stays null until initViews has run, so no state is captured before the
        // view exists.
        if (layoutManager != null) {
            layoutState = layoutManager.onSaveInstanceState();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer stops further posts to the ViewPager of the destroyed view.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        super.onDestroyView();
    }
}
