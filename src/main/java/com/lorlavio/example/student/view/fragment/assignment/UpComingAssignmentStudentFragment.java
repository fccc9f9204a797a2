/*
 * Shows the student's assignments whose creation day falls after today, with an empty-state text
 * when there are none. initViews finds the views and shows the constructor list through
 * showAssignments. A pull-to-refresh, or a qualifying activity result, triggers loadAssignments,
 * whose view-model callback onAssignmentsLoaded runs the server list through the same filter. The
 * view fields come only from initViews, which the other methods assume has run, and the list's
 * scroll position is saved to a field and reapplied on resume and after each rebind.
 */
package com.lorlavio.example.student.view.fragment.assignment;

import android.app.Activity;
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
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.assignment.UpComingAssignmentStudentAdopter;
import com.lorlavio.example.student.model.AssignmentViewModelStudent;
import com.lorlavio.example.student.view.activity.assignment.ViewAssignmentStudentActivity;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpComingAssignmentStudentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Captured by onSaveInstanceState into this field only, not into the Bundle; null means no
     * position has been saved yet.
     */
    private Parcelable scrollState = null;
    /**
     * Replaced by a new adapter on each non-empty filter result and null before that;
     * loadAssignments gives its current value to the skeleton screen.
     */
    private UpComingAssignmentStudentAdopter adapter = null;
    /**
     * Assigned in loadAssignments and hidden in onAssignmentsLoaded, so that callback expects a
     * load to have run first.
     */
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener itemClickListener;

    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noAssignmentText;
    /**
     * Initial list from the constructor; the no-argument constructor leaves it null, which
     * produces the empty state.
     */
    private List<AssignmentListModel> assignments;


    public UpComingAssignmentStudentFragment() {
    }

    public UpComingAssignmentStudentFragment(List<AssignmentListModel> assignments) {
        this.assignments = assignments;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout has to contain the recycler_view, coordinatorLayout, txtNoAssignment and
        // swipeRefresh ids that initViews reads.
        return inflater.inflate(R.layout.fragment_today_assignment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because onViewCreated runs on the main thread, runOnUiThread executes initViews
        // immediately rather than queuing it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved position whenever the fragment resumes.
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the layoutManager from initViews; restoreScrollState applies the captured value
        // later.
        scrollState = layoutManager.onSaveInstanceState();

    }

    private void initViews(View view) {
        try {
            // The fragment acts as the adapter's click listener, so item clicks reach onClick.
            itemClickListener = this;
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
            noAssignmentText = (TextView) view.findViewById(R.id.txtNoAssignment);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            // The constructor list is shown before pull-to-refresh is wired, so an exception while
            // showing it also leaves the refresh listener unset.
            showAssignments(assignments);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadAssignments();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAssignmentsLoaded(AssignmentViewModelStudent assignmentViewModel, AssignmentResponse assignments) {
        // The skeleton and the refresh spinner stop before any check, so both clear on every
        // outcome.
        skeletonScreen.hide();
        swipeRefreshLayout.setRefreshing(false);

        try {
            // No response at all shows a generic message from a string resource and switches to
            // the empty state.
            if (assignments == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                showAssignments(null);
                return;
            }

            // The view model defines the failure code; on a match, the server status text is shown
            // and the list is emptied.
            if (assignments.getCode() == assignmentViewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, assignments.getStatus(), Env.currentActivity);
                showAssignments(null);
            } else {
                showAssignments(assignments.getAssignments());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    /**
     * Does nothing until a scroll state exists; errors are logged and ignored.
     */
    private void restoreScrollState() {
        try {
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAssignments(List<AssignmentListModel> assignments) {
        try {
            // Keep only assignments dated after today
            if (assignments != null && assignments.size() > 0) {
                List<AssignmentListModel> filteredAssignmentList = new ArrayList<>();

                // Util.getTodayDate must return the yyyy-MM-dd form for the parse below; otherwise
                // parse throws and the catch leaves the views unchanged.
                String todayDate = Util.getTodayDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date dateTodayStringDate = sdf.parse(todayDate);
                for (AssignmentListModel assignmentListModel : assignments) {
                    // Cuts the createdAt timestamp to its date and parses it with the same
                    // pattern, so both values sit at midnight and compare by day; a parse failure
                    // on any item aborts the whole pass.
                    Date dateAssignmentCreatedDate = sdf.parse(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", assignmentListModel.getCreatedAt()));
                    // compareTo is negative only when the assignment's day comes after today, so
                    // one created tomorrow is kept, and one created today or earlier is dropped.
                    if (dateTodayStringDate.compareTo(dateAssignmentCreatedDate) < 0) {
                        filteredAssignmentList.add(assignmentListModel);
                    }
                }

                if (filteredAssignmentList.size() > 0) {
                    noAssignmentText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter wraps the filtered list each time, and the saved scroll
                    // position is then reapplied to it.
                    adapter = new UpComingAssignmentStudentAdopter(Env.currentActivity, itemClickListener, filteredAssignmentList);
                    recyclerView.setAdapter(adapter);
                    restoreScrollState();
                    return;
                }
            }
            // Reached for null or empty input, or when no assignment is dated after today.
            recyclerView.setVisibility(View.GONE);
            noAssignmentText.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAssignments() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton stays over the list until onAssignmentsLoaded hides it.
                skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();

                final AssignmentViewModelStudent assignmentViewModel =
                        ViewModelProviders.of(this).get(AssignmentViewModelStudent.class);

                assignmentViewModel.init();
                assignmentViewModel.fetchAssignmentListFromApi(Config.getSelectedBatchId());
                // The observer follows this fragment's lifecycle, and each response goes to
                // onAssignmentsLoaded with the view model that holds the error code.
                assignmentViewModel.getAssignmentListFromAPI().observe(this, assignments -> onAssignmentsLoaded(assignmentViewModel, assignments));

            } else {
                // Without a connection, nothing is requested and only a toast is shown.
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the request code onClick uses; with RESULT_OK the list is fetched again.
        if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
            loadAssignments();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnView) {
            // Assumes the adapter tagged the button with its AssignmentListModel under the btnView
            // key.
            AssignmentListModel assignmentListModel = (AssignmentListModel) view.getTag(R.id.btnView);
            Intent intent = new Intent(Env.currentActivity, ViewAssignmentStudentActivity.class);
            intent.putExtra("assignmentID", assignmentListModel.getId());
            intent.putExtra("assignmentName", assignmentListModel.getName());
            // Started via the host activity, so the result is delivered there with request code 2.
            getActivity().startActivityForResult(intent, 2);
            Util.startAct(Env.currentActivity);

        }
    }
}
