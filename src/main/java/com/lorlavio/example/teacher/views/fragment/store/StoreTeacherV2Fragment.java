/*
 * Builds a teacher store screen with an auto-advancing course slider above a two-tab ViewPager
 * whose pages are CoursesFragment at position 0 and PurchaseFragment at position 1. Slider data
 * come from the Gson-cached JSON in Config or, when that is empty, from the getStoreListTeacher
 * request, which re-caches non-empty results. Text typed in the shared SearchView is forwarded to
 * whichever tab fragment is current, and the search bar only appears on the first tab. startSlider
 * drives the slider with a Timer whose task posts to a main-thread Handler; the timer is cancelled
 * on each restart and in onDestroyView.
 */
package com.lorlavio.example.teacher.views.fragment.store;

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
import com.lorlavio.example.teacher.adapter.store.StoreSliderTeacherAdapter;
import com.lorlavio.example.teacher.adapter.store.StoreViewPagerAdapter;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.views.activity.store.StoreDetailsTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreTeacherV2Fragment extends BaseFragment {

    private TextView searchTextView;
    private RelativeLayout searchLayout;
    private SearchView searchView;
    private TabLayout tabLayout;
    private ViewPager liveClassPager;
    private StoreViewPagerAdapter pagerAdapter;
    private ViewPager sliderPager;
    /**
     * Both slider counters are static, so they are shared by every instance and survive view
     * recreation; restarting the slider does not reset currentPage.
     */
    private static int currentPage = 0;
    private Timer sliderTimer = null;
    private static int pageCount;
    private LinearLayout mainLayout;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_store_teacher_v2, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    private void initViews(View view) {
        try {
            clickListener = this;
            searchTextView = view.findViewById(R.id.txtSearch);
            searchLayout = view.findViewById(R.id.rlSearch);
            searchView = view.findViewById(R.id.searchView);
            // The search label reuses this fragment's onClick, which expands the SearchView.
            searchTextView.setOnClickListener(this::onClick);

            TextView filterTextView = view.findViewById(R.id.txtFilter);

            tabLayout = view.findViewById(R.id.tabLiveClass);
            liveClassPager = view.findViewById(R.id.vpLiveClass);
            sliderPager = view.findViewById(R.id.viewPager);
            mainLayout = view.findViewById(R.id.llMain);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The search bar is shown only on the first tab and hidden on every other tab.
                    if (tab.getPosition() == 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Cached JSON is preferred over a network call; this string is written by
            // StoreTeacherFragment too, so a parse failure is caught below and leaves the slider
            // empty.
            if (!TextUtils.isEmpty(Config.getStoreTeacher())) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken subclass preserves the generic list type so Gson builds
                    // StoreTeacherData.CoursesBean objects.
                    final Type genderTypingList = new TypeToken<List<StoreTeacherData.CoursesBean>>() {
                    }.getType();
                    List<StoreTeacherData.CoursesBean> coursesBeans = gson.fromJson(Config.getStoreTeacher(), genderTypingList);
                    sliderPager.setVisibility(View.VISIBLE);
                    startSlider(coursesBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else {
                if (Util.hasInternet(Env.currentActivity))
                    loadStoreList();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            }
            // The tab pager is set up on both branches, independently of whether slider data
            // loaded.
            setupPager();

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchTextView.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // The casts assume the pager adapter keeps CoursesFragment at position 0 and
                    // PurchaseFragment at position 1; any other position is ignored.
                    int position = liveClassPager.getCurrentItem();
                    StoreViewPagerAdapter adapter = (StoreViewPagerAdapter) liveClassPager.getAdapter();
                    if (position == 0) {
                        CoursesFragment liveClassRecordingFragment = (CoursesFragment) adapter.getCurrentFrag(position);
                        liveClassRecordingFragment.closeSearch();
                    }
                    if (position == 1) {
                        PurchaseFragment upcomingLiveClassFrag = (PurchaseFragment) adapter.getCurrentFrag(position);
                        upcomingLiveClassFrag.closeSearch();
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
                    // Returning false lets SearchView also run its default submit action after the
                    // keyboard is hidden.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Every keystroke, including clearing the text, re-filters the tab that is
                    // currently shown.
                    int position = liveClassPager.getCurrentItem();
                    StoreViewPagerAdapter adapter = (StoreViewPagerAdapter) liveClassPager.getAdapter();
                    if (position == 0) {
                        CoursesFragment liveClassRecordingFragment = (CoursesFragment) adapter.getCurrentFrag(position);
                        liveClassRecordingFragment.doSearch(newText);
                    }

                    if (position == 1) {
                        PurchaseFragment upcomingLiveClassFrag = (PurchaseFragment) adapter.getCurrentFrag(position);
                        upcomingLiveClassFrag.doSearch(newText);
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStoreList() {

        // The skeleton covers the whole main layout, slider and tabs alike, until a callback hides
        // it.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreTeacherData> call = apiInterface.getStoreListTeacher(Config.getJwtToken());

        call.enqueue(new Callback<StoreTeacherData>() {
            @Override
            public void onResponse(Call<StoreTeacherData> call, Response<StoreTeacherData> response) {
                skeletonScreen.hide();
                try {
                    StoreTeacherData storeData = response.body();
                    if (storeData != null) {
                        if (storeData.getStatus().equals("success")) {

                            // An empty list hides the slider and leaves the cached JSON as it was.
                            if (storeData.getCourses().size() > 0) {
                                Gson gson = new Gson();
                                Config.setStoreTeacher(gson.toJson(storeData.getCourses()));
                                sliderPager.setVisibility(View.VISIBLE);
                                startSlider(storeData.getCourses());
                            } else {
                                sliderPager.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A null body, which Retrofit gives for non-2xx responses, shows a
                        // server-error snackbar.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreTeacherData> call, Throwable t) {
                // On failure only the skeleton is hidden; the slider keeps any earlier content.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void setupPager() {
        try {
            pagerAdapter = new StoreViewPagerAdapter(getChildFragmentManager());
            liveClassPager.setAdapter(pagerAdapter);
            // Keeps up to two pages on each side alive, so with two tabs both fragments stay
            // created while switching.
            liveClassPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(liveClassPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startSlider(List<StoreTeacherData.CoursesBean> coursesBeans) {
        try {
            // Cancelling the previous timer prevents a second load from stacking two timers that
            // would advance the slider twice as often.
            if (sliderTimer != null) {
                sliderTimer.cancel();
                sliderTimer = null;
            }
            pageCount = coursesBeans.size();
            StoreSliderTeacherAdapter adapterView = new StoreSliderTeacherAdapter(Env.currentActivity, coursesBeans, clickListener);
            sliderPager.setAdapter(adapterView);

            sliderPager.setPageMargin(30);
            // A Handler made with no arguments uses the current thread's Looper, here the main
            // thread from which startSlider is called.
            final Handler handler = new Handler();
            // Advances the slider one page at a time, wrapping back to the first page
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // With 3 pages, successive runs show pages 0, 1 and 2; currentPage then equals
                    // 3, is reset to 0, and the cycle repeats.
                    if (currentPage == pageCount) {
                        currentPage = 0;
                    }
                    sliderPager.setCurrentItem(currentPage++, true);
                }
            };
            TimerTask SliderTask;
            sliderTimer = new Timer();
            SliderTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the page change is posted to the
                    // main-thread handler rather than done here.
                    handler.post(runnable);
                }
            };
            // First advance after 3000 ms, then one every 5000 ms.
            sliderTimer.schedule(SliderTask, 3000, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Swaps the search label for the SearchView; setIconified(false) expands it and gives it
        // focus.
        if (view.getId() == R.id.txtSearch) {
            searchTextView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();
            searchView.setIconified(false);
        } else if (view.getId() == R.id.rlMain) {
            Intent intent = new Intent(Env.currentActivity, StoreDetailsTeacherActivity.class);
            // The slider adapter's item views carry a StoreTeacherData.CoursesBean tag; any other
            // tag type throws ClassCastException.
            intent.putExtra("data", (StoreTeacherData.CoursesBean) view.getTag());
            startActivityForResult(intent, 103);
            Util.startAct(Env.currentActivity);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer here stops further posts that would change pages on a slider whose
        // view is being destroyed.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        super.onDestroyView();
    }

}
