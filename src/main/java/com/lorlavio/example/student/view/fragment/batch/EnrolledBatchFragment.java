/*
 * Lists the batches the student is enrolled in, filtered by isEnrolled, in a RecyclerView with
 * AllBatchAdapter. When none qualify it shows "You are not enrolled in any batch". The first draw
 * uses the list passed to the constructor. A swipe-to-refresh or an activity result of 104 calls
 * loadBatches, which observes BatchViewModel's class list. onBatchesLoaded writes the full batch
 * list and its timestamp to the same Config cache that ClassListStudentFragment reads, then
 * filters and redraws. Scroll state is saved to a field in onSaveInstanceState and reapplied after
 * each redraw and on onResume.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/*
 * this fragment manage the Enrolled class Fragment View
 * and methods
 */

@SuppressWarnings("ConstantConditions")
public class EnrolledBatchFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private AllBatchAdapter adapter;
    private Parcelable recyclerState = null;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    /**
     * Set only by loadBatches and hidden in onBatchesLoaded.
     */
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds all batches from the caller, enrolled or not; filtering happens in onCreateViewPost.
     */
    private List<ClassStudentsData.BatchesBean> enrolledBatches;

    public EnrolledBatchFragment() {
    }

    public EnrolledBatchFragment(List<ClassStudentsData.BatchesBean> enrolledBatches) {
        this.enrolledBatches = enrolledBatches;
    }

    /*===========================================
     * Bind views
     * ===========================================*/

    private void setupViews(View view) {
        try {

            String jwtToken = Config.getJwtToken();

            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText("You are not enrolled in any batch");
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            // Lets the RecyclerView re-measure itself when its content changes.
            recyclerView.setHasFixedSize(false);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);


            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            // Four colours cycled by the pull-to-refresh spinner.
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*===========================================
     * Load data
     * ===========================================*/

    private void onBatchesLoaded(List<ClassStudentsData.BatchesBean> batchList, ClassStudentsData baseData) {
        // Must follow loadBatches, which creates the skeleton; the spinner is stopped only when
        // the load came from a swipe.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // The whole list is cached, not just enrolled batches, so ClassListStudentFragment gets
        // every batch. An empty list is stored as "[]", and a null response leaves the cache
        // untouched. For example, 5 batches of which 2 are enrolled cache all 5 and show 2 rows.
        if (baseData != null && baseData.getBatches() != null) {
            Config.setAllBatchStudent(new Gson().toJson(baseData.getBatches()));
            Config.setAllBatchStudentTs(baseData.getTs());
            for (ClassStudentsData.BatchesBean batch : baseData.getBatches()) {
                if (batch.isEnrolled()) {
                    batchList.add(batch);
                }
            }
        }
        showBatches(batchList);
    }

    /*===========================================
     * Restore scroll state
     * ===========================================*/

    private void restoreScrollState() {
        try {
            // Null until the first onSaveInstanceState, so the first draw keeps the default top
            // position.
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*===========================================
     * Show batches
     * 1. Restore scroll state
     * ===========================================*/

    private void showBatches(List<ClassStudentsData.BatchesBean> batchList) {
        try {
            if (batchList.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter replaces the old one on each redraw.
                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, batchList);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollState();


            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Reload the batches from the view model*/
    private void loadBatches() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The current adapter is given to the skeleton so it can be put back on hide;
                // showBatches then sets a new one. It is null if no rows have been drawn yet.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                // Created per call and filled through onBatchesLoaded.
                List<ClassStudentsData.BatchesBean> batchList = new ArrayList<>();

                // Scoped to this fragment, so repeat loads reuse one view model, while init is
                // called on each load.
                BatchViewModel batchViewModel = ViewModelProviders.of(EnrolledBatchFragment.this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getClassList().observe(EnrolledBatchFragment.this, baseData -> onBatchesLoaded(batchList, baseData));
            } else {
                // Offline, only a toast is shown and the current rows stay.
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*===========================================
     * Override methods
     * ===========================================*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 104 reloads; any other result leaves the list as shown.
        if (resultCode == 104) {
            loadBatches();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_batch, container, false);
        // When already on the main thread the binding runs at once, which the listener below
        // depends on, since swipeRefresh is assigned in setupViews.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setupViews(view);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBatches();
            }
        });

        // Same enrolled filter as onBatchesLoaded, applied to the constructor's list; a null or
        // empty list gives the empty text.
        List<ClassStudentsData.BatchesBean> batchList = new ArrayList<>();
        if (enrolledBatches != null && enrolledBatches.size() > 0) {
            for (ClassStudentsData.BatchesBean batch : enrolledBatches) {
                if (batch.isEnrolled()) {
                    batchList.add(batch);
                }
            }
        }

        showBatches(batchList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        recyclerState = layoutManager.onSaveInstanceState();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mbView:
                ClassStudentsData.BatchesBean batch = (ClassStudentsData.BatchesBean) v.getTag();
                break;
        }
    }


}
