/*
 * Shows the students of one batch whose enrollment validity has not yet run out. The batch id
 * travels in the fragment arguments, and onCreateViewPost inflates the layout and wires the views
 * through initViews. Each onResume puts a skeleton placeholder over the list and asks
 * BatchViewModel for the batch's enrollments. The observed result reaches onStudentsLoaded, which
 * keeps only entries whose valid_till is still ahead. showStudents then installs a fresh adapter
 * and reapplies the scroll state that onSaveInstanceState captured.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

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

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.StudentPaidOTAdapter;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ActiveStudentsFragment extends BaseFragment {

    private TextView emptyText;
    private StudentPaidOTAdapter adapter;
    private RecyclerView recyclerView;
    private SkeletonScreen skeletonScreen;
    private LinearLayoutManager layoutManager;
    /**
     * Enrollments whose valid_till is later than the clock at load time; rebuilt from empty on
     * every load.
     */
    private List<PaidOTStudentData.EnrollmentsBean> activeStudents = new ArrayList<>();
    /**
     * List handed to the adapter; it receives the same entries as activeStudents after each load.
     */
    private List<PaidOTStudentData.EnrollmentsBean> allStudents = new ArrayList<>();
    /**
     * Layout manager state from the last onSaveInstanceState; while it is null, restoring the
     * scroll position is skipped.
     */
    private Parcelable listState = null;
    private View.OnClickListener clickListener;
    private String batchId = "";

    public ActiveStudentsFragment() {
    }

    /**
     * The id goes into the arguments bundle as well as the field, because initViews reads it back
     * from the arguments. The framework keeps those arguments when it recreates the fragment
     * through the no-argument constructor.
     */
    public ActiveStudentsFragment(String batchId) {
        this.batchId = batchId;
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        setArguments(args);
    }

    private void initViews(View view) {
        try {
            // Read from the arguments rather than the field, which holds only the empty default
            // after recreation.
            batchId = requireArguments().getString("batchId");
            Config.getJwtToken();
            // The fragment itself is the click listener handed to the adapter.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Observer callback for the view-model result. Example: with one valid_till an hour ahead and
     * one an hour ago, only the first is marked active and listed. A null response or a null
     * enrollment list shows the empty text instead.
     */
    private void onStudentsLoaded(PaidOTStudentData t) {
        skeletonScreen.hide();
        if (t != null && t.getEnrollments() != null) {
            // Both lists are cleared first so that a repeated delivery does not duplicate rows.
            activeStudents.clear();
            allStudents.clear();

            for (PaidOTStudentData.EnrollmentsBean e : t.getEnrollments()) {

                // Parses the UTC timestamp into epoch milliseconds so it can be compared with the
                // current clock.
                long valid_till = Util.convertDateTimeToMilliSeconds(e.getOt().getValid_till(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                long currentMillis = System.currentTimeMillis();

                // The comparison is strict, so an enrollment expiring at this exact millisecond
                // counts as inactive. Expired entries are skipped without their active flag being
                // changed.
                if (valid_till > currentMillis) {
                    e.setActive(true);
                    activeStudents.add(e);
                }

            }
            allStudents.addAll(activeStudents);
            showStudents(allStudents);

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    private void restoreScrollPosition() {
        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on every call instead of updating the old one, and the saved scroll
     * position is reapplied straight after because swapping the adapter resets it. An empty list
     * shows the empty text.
     */
    private void showStudents(List<PaidOTStudentData.EnrollmentsBean> allStudents) {
        try {
            if (allStudents.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new StudentPaidOTAdapter(Env.currentActivity, clickListener, this.allStudents);
                recyclerView.setAdapter(adapter);
                restoreScrollPosition();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel mHomeViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                mHomeViewModel.init();
                // The result arrives asynchronously in onStudentsLoaded, which is also what hides
                // the skeleton on the online path.
                mHomeViewModel.getPaidOtStudents(batchId).observe(this, t -> onStudentsLoaded(t));
            } else {
                // Offline, no result will come back to hide the placeholder, so it is hidden here.
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Only result code 106 reloads the list; every other code is ignored.
            case 106:
                loadStudents();
                break;
            default:
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_streamed, container, false);
        // Because onCreateView runs on the UI thread, runOnUiThread runs initViews at once, so the
        // views are wired before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds placeholder rows over the list on every resume, because every resume reloads the
        // students.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();
        loadStudents();
        restoreScrollPosition();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures the scroll position so that a later showStudents or onResume can restore it.
        listState = layoutManager.onSaveInstanceState();
    }
}
