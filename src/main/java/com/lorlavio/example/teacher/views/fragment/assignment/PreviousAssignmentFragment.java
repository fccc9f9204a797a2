/*
 * Lists assignments whose creation day falls before today. The list supports pull-to-refresh, a
 * skeleton placeholder while loading, a per-row delete popup and an action that opens assignment
 * details. A list handed to the constructor is shown first when the view is built. Later lists
 * come from AssignmentViewModel fetches for the selected batch, triggered by a swipe refresh, a
 * successful delete or an OK activity result. Every list passes through displayAssignments, which
 * filters by date, rebuilds the adapter and reapplies the saved scroll position, while row clicks
 * return to onClick because the fragment is the adapter's listener.
 */
package com.lorlavio.example.teacher.views.fragment.assignment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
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
import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.assignment.PreviousAssignmentTeacherAdopter;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.activity.assignment.ViewPublishedAssignmentTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviousAssignmentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener clickListener;
    private TextView noAssignmentView;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Scroll position of layoutManager captured in onSaveInstanceState; null until the first save,
     * in which case restoreScrollState does nothing.
     */
    private Parcelable savedState = null;

    /**
     * Items currently shown; the adapter holds this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    public List<AssignmentListModel> assignmentsList = new ArrayList<>();

    /**
     * Rebuilt on every non-empty display; loadAssignments hands the current one to the skeleton
     * screen, and it is still null if nothing has been shown yet.
     */
    private PreviousAssignmentTeacherAdopter adapter = null;
    private SkeletonScreen skeletonScreen;
    /**
     * Initial list from the constructor, used once by initViews; null after the no-argument
     * constructor, which leads to the empty-state text until a refresh.
     */
    private List<AssignmentListModel> assignments;

    public PreviousAssignmentFragment() {
    }

    public PreviousAssignmentFragment(List<AssignmentListModel> assignments) {
        this.assignments = assignments;
    }

    private void initViews(View view) {
        try {
            // The fragment is the click listener passed to each adapter, so row buttons end up in
            // onClick.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noAssignmentView = view.findViewById(R.id.txtNoAssignment);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            // Shows the constructor-supplied list before the refresh listener is attached; no
            // fetch happens here, so network data only arrives after a swipe, a delete or an
            // activity result.
            displayAssignments(assignments);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadAssignments();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteResponse(PopupWindow popupWindow, GenericData response) {
        if (response != null) {
            // On a non-null reply the popup closes and the list is fetched again so the deleted
            // row disappears; on null the popup stays open and the generic server error is shown.
            popupWindow.dismiss();
            loadAssignments();
            Util.showSuccessSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void confirmDelete(String assignmentId, PopupWindow popupWindow, View view) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // Uses the activity-scoped view model, unlike loadAssignments which scopes it to this
            // fragment, and observes with the activity's lifecycle.
            ViewModelProviders.of(getActivity()).get(AssignmentViewModel.class).callAPIToDeleteAssignment(assignmentId)
                    .observe(getActivity(), response -> onDeleteResponse(popupWindow, response));
        } else {
            Util.showNoInternetToast();
        }
    }

    private void onAssignmentsLoaded(AssignmentViewModel assignmentViewModel, AssignmentResponse response) {
        // Placeholders and the refresh spinner are cleared before the response is examined, so
        // they stop on every error path too.
        skeletonScreen.hide();
        swipeRefresh.setRefreshing(false);
        try {
            if (response != null) {
                // A response whose code equals the view model's error code counts as a failure:
                // its status text is shown and the empty state replaces the list.
                if (response.getCode() == assignmentViewModel.getErrorCode()) {
                    Util.showErrorSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);
                    displayAssignments(null);
                } else {
                    displayAssignments(response.getAssignments());
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                displayAssignments(null);
            }
        } catch (Exception exception) {
            // Reports the failure without changing which of the list or the empty-state text is
            // visible.
            exception.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    private void showOptionsPopup(View moreImage, String assignmentId) {
        try {
            LayoutInflater inflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(R.layout.assignment_card_option_layout, null);
            PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
            MaterialButton deleteButton = popUpView.findViewById(R.id.mbDelete);
            // The delete button captures the row's assignment id and this popup, so confirmDelete
            // can close the popup once the server answers.
            deleteButton.setOnClickListener(v -> confirmDelete(assignmentId, popupWindow, v));
            // Touches outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(moreImage, 0, 0, Gravity.START | Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only items created strictly before today and shows them, or shows the empty-state text
     * when the input is null or empty or nothing survives the filter.
     */
    private void displayAssignments(List<AssignmentListModel> assignments) {
        try {
            if (assignments != null && assignments.size() > 0) {
                List<AssignmentListModel> list = new ArrayList<>();

                String today = Util.getCurrentDate("yyyy-MM-dd");
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date dateTimeToday = myFormat.parse(today);

                for (AssignmentListModel data : assignments) {
                    // createdAt is converted from the ISO timestamp pattern to a plain day string
                    // and then parsed back to a Date at midnight, the same way as today, so the
                    // two compare by calendar day and not by time.
                    String cd = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", data.getCreatedAt());
                    // A parse failure for any one item ends the whole method in the catch, leaving
                    // the previous list on screen.
                    Date createdDate = myFormat.parse(cd);

                    // compareTo is positive only when today is later; an item created the day
                    // before yields 1 and is kept, while one created today yields 0 and one with a
                    // later day yields -1, and both of those are dropped.
                    int createdCompare = dateTimeToday.compareTo(createdDate); //current date compare from created date

                    // The string check repeats the same-day exclusion, since a positive compare
                    // already implies the two day strings differ.
                    if (createdCompare > 0 && !cd.equalsIgnoreCase(today))
                        list.add(data);
                }

                if (list.size() > 0) {
                    noAssignmentView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    assignmentsList.clear();
                    assignmentsList.addAll(list);

                    for (AssignmentListModel assignmentListModel : assignmentsList) {
                        // Resets each item's select flag before the rows are bound.
                        assignmentListModel.setSelect(false);
                    }
                    // A fresh adapter is built per display, and the saved scroll state is
                    // reapplied afterwards because a new adapter starts at the top.
                    adapter = new PreviousAssignmentTeacherAdopter(Env.currentActivity, clickListener, assignmentsList);
                    recyclerView.setAdapter(adapter);
                    restoreScrollState();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noAssignmentView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                noAssignmentView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAssignments() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Placeholder rows from item_skeleton cover the list while the fetch runs; hiding
                // the screen in onAssignmentsLoaded puts back the adapter passed here.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                final AssignmentViewModel assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModel.class);
                assignmentViewModel.init();
                assignmentViewModel.fetchAssignmentListFromApi(Config.getSelectedBatchId());
                // The view model is fragment-scoped, so each refresh reuses the same instance, and
                // the observer follows the fragment's lifecycle.
                assignmentViewModel.getAssignmentListFromAPI().observe(this, response -> onAssignmentsLoaded(assignmentViewModel, response));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as TodayAssignmentFragment, so both depend on the same view ids looked
     * up in initViews.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_today_assignment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated already runs on the main thread, so runOnUiThread executes initViews
        // immediately, before this method returns.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one used when opening assignment details in onClick;
        // RESULT_OK with either code 1 or 2 triggers a reload.
        if ((requestCode == 1 || requestCode == 2)
                && resultCode == Activity.RESULT_OK) {
            loadAssignments();
        }
    }

    @Override
    public void onClick(View v) {
        AssignmentListModel assignmentListModel;
        switch (v.getId()) {
            case R.id.btnView:
                // The casts rely on the adapter storing the whole item under the btnView tag and
                // the assignment id string under the imbOption tag.
                assignmentListModel = (AssignmentListModel) v.getTag(R.id.btnView);
                Intent intent2 = new Intent(Env.currentActivity, ViewPublishedAssignmentTeacherActivity.class);
                intent2.putExtra("assignmentID", assignmentListModel.getId());
                intent2.putExtra("assignmentName", assignmentListModel.getName());
                getActivity().startActivityForResult(intent2, 2);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbOption:
                showOptionsPopup(v, (String) v.getTag(R.id.imbOption));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last saved position when the fragment returns to the foreground.
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is kept in a field rather than written into outState, so it lasts only as
        // long as this instance does.
        savedState = layoutManager.onSaveInstanceState();
    }
}
