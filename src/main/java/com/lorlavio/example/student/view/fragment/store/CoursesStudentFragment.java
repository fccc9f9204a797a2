/*
 * Shows the student store's course list in a RecyclerView, backed by a JSON copy of the last
 * non-empty list kept through Config. When that copy exists, initViews shows it at once and, if
 * online, asks the server through checkForRefresh whether it is stale. Without a copy, initViews
 * fetches directly, and pull-to-refresh and a result code of 104 also call fetchStoreData. Every
 * list received goes through showCourses, which rewrites the cached copy, fills two lists and
 * rebuilds the adapter. courses is what the adapter displays, while allCourses keeps the
 * unfiltered copy that doSearch filters and closeSearch restores.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.store.StoreListStudentAdapter;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoursesStudentFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noClassText;
    private RecyclerView recyclerView;
    private StoreListStudentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll position captured in onSaveInstanceState and reapplied by restoreScrollState after
     * each adapter rebuild; it is held only in this field, not written to the outgoing Bundle.
     */
    private Parcelable savedScrollState = null;
    private View.OnClickListener clickListener;
    /**
     * List handed to the adapter and mutated in place by showCourses, doSearch and closeSearch, so
     * the adapter sees changes only through notifyDataSetChanged or a new adapter.
     */
    private ArrayList<StoreStudentV2Data.CoursesBean> courses = new ArrayList<>();
    /**
     * Unfiltered courses in the order the server sent them; the source every search filters from.
     */
    private ArrayList<StoreStudentV2Data.CoursesBean> allCourses = new ArrayList<>();
    private SkeletonScreen skeletonScreen;

    /**
     * Sends the stored list timestamp and the endpoint name, and calls fetchStoreData only when
     * the reply has code 200 and its refresh flag set. Any other code shows the reply's status in
     * a snackbar. A null body or an unsuccessful HTTP response only dismisses the progress dialog.
     */
    private void checkForRefresh() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> mService = apiInterface.checkRefresh(Config.getJwtToken(), "store_alt/listv2", Config.getStoreStudentTs(), "");
        mService.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData data = response.body();
                if (data != null && response.isSuccessful()) {
                    if (data.getCode() == 200) {
                        if (data.isRefresh()) {
                            fetchStoreData();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    private void fetchStoreData() {
        // The skeleton placeholder covers the list until a reply or a failure arrives; both
        // callbacks hide it and stop the pull-to-refresh spinner.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<StoreStudentV2Data> mService = apiInterface.getStoreStudent(Config.getJwtToken());
        mService.enqueue(new Callback<StoreStudentV2Data>() {
            @Override
            public void onResponse(Call<StoreStudentV2Data> call, Response<StoreStudentV2Data> response) {
                skeletonScreen.hide();
                swipeRefreshLayout.setRefreshing(false);
                try {
                    StoreStudentV2Data data = response.body();
                    if (data != null) {
                        // The timestamp is saved before the status is checked, so any non-null
                        // body moves it forward, even one whose status is not success.
                        Config.setStoreStudentTS(data.getTs());
                        if (data.getStatus().equals("success")) {
                            showCourses(data.getCourses());
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreStudentV2Data> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViews(View v) {
        try {
            clickListener = this;
            swipeRefreshLayout = v.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            recyclerView = v.findViewById(R.id.recycler_view);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            noClassText = v.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.hasInternet(Env.currentActivity)) {
                        fetchStoreData();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // With a non-empty cached JSON the cached list is shown right away; the refresh check
            // is only queued here, so its reply and any refetch arrive later and replace the list
            // through showCourses.
            if (!TextUtils.isEmpty(Config.getStoreStudent())) {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        checkForRefresh();
                    }
                    // If parsing throws, the catch below prints it and the cached list is not
                    // shown, though the refresh check is already queued.
                    List<StoreStudentV2Data.CoursesBean> data = new Gson().fromJson(Config.getStoreStudent(), new TypeToken<List<StoreStudentV2Data.CoursesBean>>() {
                    }.getType());
                    showCourses(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no cached copy there is nothing to show offline, so only a toast appears.
                if (Util.hasInternet(Env.currentActivity)) {
                    fetchStoreData();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a non-null list; null throws inside the try and is only printed. Example: for a
     * server list A, B, C, allCourses keeps A, B, C and courses becomes C, B, A, so the adapter
     * shows C first.
     */
    private void showCourses(List<StoreStudentV2Data.CoursesBean> courseList) {
        try {
            if (courseList.size() > 0) {
                // Only a non-empty list is cached; an empty one clears the cache below, so the
                // next initViews fetches from the server instead of showing an old copy.
                Config.setStoreStudent(new Gson().toJson(courseList));
                courses.clear();
                allCourses.clear();
                courses.addAll(courseList);
                allCourses.addAll(courses);
                noClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Reversal happens after allCourses is filled, so allCourses stays in server
                // order.
                Collections.reverse(courses);
                // A new adapter is built on every call, which resets scrolling; restoreScrollState
                // then reapplies any saved position.
                adapter = new StoreListStudentAdapter(Env.currentActivity, clickListener, courses);
                recyclerView.setAdapter(adapter);
                restoreScrollState();
            } else {
                Config.setStoreStudent("");
                noClassText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (savedScrollState != null) {
                layoutManager.onRestoreInstanceState(savedScrollState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills courses from allCourses, so after a search the list appears in server order rather
     * than the reversed order showCourses set. Called before any adapter exists, it throws into
     * the catch.
     */
    public void closeSearch() {
        try {
            courses.clear();
            courses.addAll(allCourses);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches case-insensitively on the name first, then on the tags, adding each course at most
     * once: continue skips the tags after a name match, and break stops at the first matching tag.
     * The query is lowercased but not trimmed, while names and tags are trimmed. Example: query
     * "Alg" matches a course named " Algebra " by name, and a course named "Geometry" with tag
     * "algorithms" by tag. With nothing loaded, the displayed list is left unchanged.
     */
    public void doSearch(String s) {
        try {
            if (allCourses != null && allCourses.size() > 0) {
                courses.clear();
                for (StoreStudentV2Data.CoursesBean data : allCourses) {
                    if (data.getName().toLowerCase().trim().contains(s.toLowerCase())) {
                        courses.add(data);
                        continue;
                    }
                    if (data.getTags() != null && data.getTags().size() > 0) {
                        for (String tag : data.getTags()) {
                            if (tag.toLowerCase().trim().contains(s.toLowerCase())) {
                                courses.add(data);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 104 refetches; the request code is not checked, so a 104 from any
        // activity started here triggers it.
        if (resultCode == 104) {
            if (Util.hasInternet(Env.currentActivity)) {
                fetchStoreData();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llMain) {
            StoreStudentV2Data.CoursesBean data = (StoreStudentV2Data.CoursesBean) v.getTag();
            // A purchased course, a type of "free" in any letter case, or a base cost of exactly 0
            // opens the details screen, so a paid-type course whose cost base is 0.0 still goes to
            // details. A null cost, or anything else, opens the buy screen for a result, which
            // onActivityResult reads.
            if (data.isPurchased() || data.getType().equalsIgnoreCase("free") || (data.getCost() != null && data.getCost().getBase() == 0.0f)) {
                Intent intent = new Intent(Env.currentActivity, StoreDetailsStudentV2Activity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            } else {
                Intent intent = new Intent(Env.currentActivity, StoreBuyStudentV2Activity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        // Activity.runOnUiThread runs the action at once when already on the UI thread, so
        // initViews normally finishes before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is null until initViews runs, so nothing is captured before then.
        if (layoutManager != null) {
            savedScrollState = layoutManager.onSaveInstanceState();
        }
    }
}
