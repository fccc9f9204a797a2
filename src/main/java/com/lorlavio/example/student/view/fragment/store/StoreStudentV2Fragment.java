/*
 * Builds the student store screen: an auto-scrolling course slider at the top and a tabbed pager
 * below it, with a search box that forwards queries to the child fragment on the current tab.
 * initViews binds the views and listeners, fills the slider from the cached course JSON or from
 * the store endpoint, then calls setupPager. A successful network response caches the courses and
 * restarts the slider. The slider runs on a Timer whose task posts to a main-thread Handler and
 * advances a static position counter bounded by size; onDestroyView cancels that timer. An
 * activity result code of 104 triggers a fresh load.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.StoreSliderStudentAdapter;
import com.lorlavio.example.student.adapter.store.StoreViewPagerStudentAdapter;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.teacher.views.fragment.store.PurchaseFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreStudentV2Fragment extends BaseFragment {

    private StoreViewPagerStudentAdapter mAdapter;
    private CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    private ViewPager liveClassPager, viewPager;
    private RelativeLayout rlSearch;
    private SearchView searchView;
    private TextView txtSearch;
    /**
     * Static, so shared by every instance of this fragment and kept across view recreation;
     * position is the next slide the timer will show, and size bounds it.
     */
    private static int position = 0;
    private static int size = 0;
    /**
     * At most one timer is kept: startSlider cancels the previous one before scheduling another,
     * so two loops never advance the same pager.
     */
    private Timer timer = null;
    /**
     * This fragment itself, handed to the slider adapter; it is set in initViews before
     * startSlider can run.
     */
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    private LinearLayout llMain;


    /**
     * Shows a skeleton placeholder over llMain while the request runs asynchronously with the
     * stored JWT; both callbacks hide the skeleton again.
     */
    private void loadStoreStudent() {

        skeletonScreen = Skeleton.bind(llMain).load(R.layout.item_class_details_skeleton).show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        apiInterface.getStoreStudent(Config.getJwtToken()).enqueue(new Callback<StoreStudentV2Data>() {
            @Override
            public void onFailure(Call<StoreStudentV2Data> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(Call<StoreStudentV2Data> call, Response<StoreStudentV2Data> response) {
                skeletonScreen.hide();
                try {

                    StoreStudentV2Data dataObj = response.body();

                    if (dataObj != null) {

                        // The timestamp is saved whenever a body arrives, even when the status is
                        // not success.
                        Config.setStoreStudentTS(dataObj.getTs());

                        if (dataObj.getStatus().equals("success")) {

                            // A non-empty list is cached as JSON so the next initViews can fill
                            // the slider without a request; an empty list hides the slider but
                            // leaves any earlier cache in place.
                            if (dataObj.getCourses().size() > 0) {
                                Config.setStoreStudent(new Gson().toJson(dataObj.getCourses()));
                                viewPager.setVisibility(View.VISIBLE);
                                startSlider(dataObj.getCourses());
                            } else {
                                viewPager.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Retrofit gives a null body for non-2xx responses, so those show the
                        // server-error snackbar.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initViews(View view) {

        try {
            // Stored so that startSlider can give the slider adapter this fragment's onClick as
            // its listener.
            clickListener = this;

            txtSearch = view.findViewById(R.id.txtSearch);
            rlSearch = view.findViewById(R.id.rlSearch);
            searchView = view.findViewById(R.id.searchView);
            txtSearch.setOnClickListener(this);
            TextView txtFilter = view.findViewById(R.id.txtFilter);
            tabLayout = view.findViewById(R.id.tabLiveClass);
            liveClassPager = view.findViewById(R.id.vpLiveClass);
            viewPager = view.findViewById(R.id.viewPager);
            llMain = view.findViewById(R.id.llMain);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // The search bar appears only while the first tab is selected.
                    if (tab.getPosition() == 0) {
                        rlSearch.setVisibility(View.VISIBLE);
                    } else {
                        rlSearch.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


            // A non-empty cache takes priority and no request is made; fresh data then arrives
            // only through onActivityResult.
            if (!TextUtils.isEmpty(Config.getStoreStudent())) {

                try {

                    List<StoreStudentV2Data.CoursesBean> coursesBeanList = new Gson().fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                    }.getType());
                    viewPager.setVisibility(View.VISIBLE);
                    startSlider(coursesBeanList);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (Util.hasInternet(Env.currentActivity)) {
                loadStoreStudent();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

            // Runs after either branch, so the tab pager is set up even when the slider load fails
            // or there is no connection.
            setupPager();

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    txtSearch.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // The casts assume tab 0 holds a CoursesStudentFragment and tab 1 a
                    // PurchaseFragment; any other position is ignored.
                    int position = liveClassPager.getCurrentItem();

                    StoreViewPagerStudentAdapter adapter = (StoreViewPagerStudentAdapter) liveClassPager.getAdapter();

                    if (position == 0) {
                        CoursesStudentFragment coursesPurchaseFragment = (CoursesStudentFragment) adapter.getCurrentFrag(position);
                        coursesPurchaseFragment.closeSearch();
                    }

                    if (position == 1) {
                        PurchaseFragment purchaseFragment = (PurchaseFragment) adapter.getCurrentFrag(position);
                        purchaseFragment.closeSearch();
                    }

                    // Returning false lets SearchView carry out its default close behaviour as
                    // well.
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(getActivity(), searchView);

                    // Returning false leaves SearchView's default submit handling in place after
                    // the keyboard is hidden.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change in the text filters the list in the fragment of the tab
                    // currently shown, using the same position-to-fragment mapping as onClose.
                    int position = liveClassPager.getCurrentItem();

                    StoreViewPagerStudentAdapter adapter = (StoreViewPagerStudentAdapter) liveClassPager.getAdapter();

                    if (position == 0) {
                        CoursesStudentFragment coursesPurchaseFragment = (CoursesStudentFragment) adapter.getCurrentFrag(position);
                        coursesPurchaseFragment.doSearch(newText);
                    }

                    if (position == 1) {
                        PurchaseFragment purchaseFragment = (PurchaseFragment) adapter.getCurrentFrag(position);
                        purchaseFragment.doSearch(newText);
                    }

                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupPager() {
        try {
            mAdapter = new StoreViewPagerStudentAdapter(getChildFragmentManager());
            liveClassPager.setAdapter(mAdapter);
            // Keeps up to two pages on each side of the current one alive instead of destroying
            // them on swipe.
            liveClassPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(liveClassPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startSlider(List<StoreStudentV2Data.CoursesBean> coursesBeanList) {

        try {
            // A null or empty list changes nothing, and any running slider timer keeps going.
            if (coursesBeanList != null && coursesBeanList.size() > 0) {

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // The runnable wraps position to 0 once it reaches size. With 3 courses it shows
                // pages 0, 1, 2, 0, 1, and so on.
                size = coursesBeanList.size();

                viewPager.setAdapter(new StoreSliderStudentAdapter(Env.currentActivity, coursesBeanList, clickListener));

                viewPager.setPageMargin(30);

                // The Handler is created on the calling (main) thread, so the runnable touches the
                // ViewPager on the UI thread even though the Timer fires on its own background
                // thread.
                final Handler handler = new Handler();

                final Runnable runnable = new Runnable() {
                    public void run() {

                        if (position >= size) {
                            position = 0;
                        }

                        viewPager.setCurrentItem(position++, true);
                    }
                };


                timer = new Timer();

                // The first slide change comes after 3 seconds, then one every 5 seconds.
                timer.schedule(new TimerTask() { // task to be scheduled
                    @Override
                    public void run() {
                        handler.post(runnable);
                    }
                }, 3000, 5000);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 104 reloads the store data; all other results are ignored.
        if (resultCode == 104) {


            if (Util.hasInternet(Env.currentActivity)) {
                loadStoreStudent();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txtSearch:

                // Swaps the text label for the SearchView; setIconified(false) expands it so the
                // user can type at once.
                txtSearch.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Stops the timer so its task no longer posts page changes to a view that is being
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_store_student_v2, container, false);

        // On the main thread, runOnUiThread runs initViews at once, so the views are bound before
        // the inflated layout is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }

}
