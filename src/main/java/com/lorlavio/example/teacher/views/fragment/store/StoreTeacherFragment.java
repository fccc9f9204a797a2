/*
 * Shows a teacher's course list in a RecyclerView, filling it from a JSON copy cached in Config
 * when one exists and otherwise from a network request. initViews wires the views and
 * pull-to-refresh, then either parses the cached string with Gson and hands it to showCourses, or
 * calls loadStoreList. loadStoreList shows a skeleton placeholder, fetches StoreData with the JWT
 * token, re-caches a non-empty course list and rebuilds the adapter. Both paths end in
 * restoreScrollState, which reapplies the layout manager state captured in onSaveInstanceState.
 * Tapping a row opens CoursePerformanceActivity, and a result code of 105 triggers a reload.
 */
package com.lorlavio.example.teacher.views.fragment.store;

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
import com.lorlavio.example.teacher.adapter.store.StoreListAdapter;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.views.activity.store.CoursePerformanceActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreTeacherFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private CoordinatorLayout coordinatorLayout;
    private StoreListAdapter adapter;
    /**
     * Layout manager state captured in onSaveInstanceState; it stays null until the first save, so
     * restoreScrollState does nothing before then.
     */
    private Parcelable scrollState = null;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener itemClickListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SkeletonScreen skeletonScreen;


    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_teacher_store, container, false);
        // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
        // queues it, so initViews may finish after the view is returned.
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

            // The fragment itself handles clicks; this reference is handed to every adapter so
            // that row taps reach onClick below.
            itemClickListener = this;

            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Pull-to-refresh only reaches the network when a connection exists; otherwise
                    // a toast is shown.
                    if (Util.hasInternet(Env.currentActivity)) {
                        loadStoreList();
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // An empty cache (null or "") triggers a network load. Any cached JSON is shown
            // instead and no request is made, so fresh data then arrives only through
            // pull-to-refresh or a 105 result.
            if (TextUtils.isEmpty(Config.getStoreTeacher())) {
                if (Util.hasInternet(Env.currentActivity))
                    loadStoreList();
                else
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            } else {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<CoursesBean> type at
                    // runtime, so Gson builds CoursesBean objects rather than maps.
                    Type listType = new TypeToken<List<StoreData.CoursesBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The same cached string is also read by StoreTeacherV2Fragment as
                    // StoreTeacherData.CoursesBean, so its JSON may have been written by either
                    // fragment; a parse error is caught below and leaves the list unset.
                    List<StoreData.CoursesBean> coursesBeans = gson.fromJson(Config.getStoreTeacher(), listType);
                    showCourses(coursesBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadStoreList() {

        // Each call creates a new skeleton over the list; it is hidden again in both callbacks.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton_circle)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<StoreData> storeDataCall = apiInterface.getStoreList(Config.getJwtToken());

        // Retrofit runs the request in the background and delivers these callbacks on the Android
        // main thread, so the views are updated directly.
        storeDataCall.enqueue(new Callback<StoreData>() {
            @Override
            public void onResponse(Call<StoreData> call, Response<StoreData> response) {
                skeletonScreen.hide();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                try {
                    StoreData storeData = response.body();
                    if (storeData != null) {
                        // A status other than "success" changes nothing beyond hiding the skeleton
                        // and refresh spinner.
                        if (storeData.getStatus().equals("success")) {

                            // Only a non-empty list overwrites the cache. An empty result shows
                            // the empty text but keeps the old cached JSON, which initViews would
                            // display on the next start.
                            if (storeData.getCourses().size() > 0) {

                                Gson gson = new Gson();
                                String responses = gson.toJson(storeData.getCourses());
                                Config.setStoreTeacher(responses);
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                adapter = new StoreListAdapter(Env.currentActivity, itemClickListener, storeData.getCourses());
                                recyclerView.setAdapter(adapter);
                                // The saved scroll position is reapplied only after the new
                                // adapter is set, so the layout manager has items to position
                                // against.
                                restoreScrollState();

                            } else {
                                emptyText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Retrofit's body() is null for non-2xx responses, so HTTP errors land
                        // here and show a snackbar.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StoreData> call, Throwable t) {
                // Network and conversion errors only log and clear the loading indicators; the
                // list keeps whatever it showed before.
                System.out.println(t.getCause());
                skeletonScreen.hide();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlMain) {
            // Relies on the clicked row's tag holding a StoreData.CoursesBean; any other tag type
            // throws ClassCastException.
            StoreData.CoursesBean storeDataCoursesBean = (StoreData.CoursesBean) view.getTag();
            Intent intent1 = new Intent(Env.currentActivity, CoursePerformanceActivity.class);
            intent1.putExtra("courseData", storeDataCoursesBean);
            startActivityForResult(intent1, 103);
            Util.startAct(Env.currentActivity);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is not checked, so a 105 result from any activity started by this
        // fragment reloads the list from the network.
        if (resultCode == 105)
            loadStoreList();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null)
            scrollState = layoutManager.onSaveInstanceState();

    }

    private void showCourses(List<StoreData.CoursesBean> coursesBeans) {
        try {
            // Zero courses switches to the empty-state text and hides the list.
            if (coursesBeans.size() > 0) {

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter = new StoreListAdapter(Env.currentActivity, itemClickListener, coursesBeans);
                recyclerView.setAdapter(adapter);
                restoreScrollState();

            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (scrollState != null)
                layoutManager.onRestoreInstanceState(scrollState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
