/*
 * Loads the store's course list from StoreAPICall's LiveData, keeps the whole result in allCourses
 * and shows a copy in courses, which is the list the adapter draws. doSearch narrows that copy by
 * name and closeSearch restores it, with no network call. A swipe refresh, the first view creation
 * or a result code of 105 reloads the list, which also drops any filter. Tapping a row opens
 * CoursePerformanceActivity for that course.
 */
package com.lorlavio.example.teacher.views.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.store.StoreListAdapter;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.networking.StoreAPICall;
import com.lorlavio.example.teacher.views.activity.store.CoursePerformanceActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The institute's store courses (page 0 of StoreTeacherV2Fragment), searchable by name.
 */
public class CoursesFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private StoreListAdapter adapter;
    /**
     * The list the adapter draws. It is handed to StoreListAdapter by reference, so the screen is
     * updated by changing this list and then calling notifyDataSetChanged.
     */
    private final List<StoreData.CoursesBean> courses = new ArrayList<>();
    /**
     * Every course from the last successful load. Search filters from this copy, so narrowing and
     * clearing never need a new request.
     */
    private final List<StoreData.CoursesBean> allCourses = new ArrayList<>();

    private void initViews(View view) {
        try {
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new StoreListAdapter(Env.currentActivity, this, courses);
            recyclerView.setAdapter(adapter);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadCourses();
                }
            });
            // Loads once as soon as the views exist; the swipe listener above reloads on demand.
            loadCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCourses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                LiveData<StoreData> data = StoreAPICall.getInstance().getStoreList();
                // The fragment is the lifecycle owner, so updates stop once the fragment is
                // destroyed.
                data.observe(this, this::showCourses);
            } else {
                // Without a connection no data will arrive, so the spinner is stopped here rather
                // than in showCourses.
                swipeRefreshLayout.setRefreshing(false);
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCourses(StoreData data) {
        try {
            swipeRefreshLayout.setRefreshing(false);
            // A null answer is shown as a server error and leaves the lists from the previous load
            // on screen.
            if (data == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            allCourses.clear();
            // A missing course array counts as empty, which shows the empty text instead of the
            // list.
            if (data.getCourses() != null)
                allCourses.addAll(data.getCourses());
            // Resetting courses to the full list also drops any search filter that was active
            // before the reload.
            courses.clear();
            courses.addAll(allCourses);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(courses.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doSearch(String text) {
        try {
            courses.clear();
            for (StoreData.CoursesBean course : allCourses) {
                // Case-insensitive substring match on the trimmed query, e.g. " Phy " matches
                // "Physics 101". Courses without a name never match, and a blank query matches
                // every named course.
                if (course.getName() != null && course.getName().toLowerCase().contains(text.toLowerCase().trim())) {
                    courses.add(course);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeSearch() {
        try {
            courses.clear();
            courses.addAll(allCourses);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 105)
            loadCourses();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlMain) {
            // The clicked row's tag must hold its CoursesBean; any other tag type would fail this
            // cast.
            StoreData.CoursesBean course = (StoreData.CoursesBean) view.getTag();
            Intent intent = new Intent(Env.currentActivity, CoursePerformanceActivity.class);
            intent.putExtra("courseData", course);
            startActivityForResult(intent, 103);
            Util.startAct(Env.currentActivity);
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called from BaseFragment.onCreateView. The layout is inflated without attaching, so the
        // fragment manager can add it.
        View view = inflater.inflate(R.layout.fragment_courses, container, false);
        initViews(view);
        return view;
    }
}
