/*
 * Shows the assignments whose creation day is later than today in a list, with pull-to-refresh
 * that reloads them from the API. Views are bound once after the view is created. The list given
 * to the constructor is filtered and shown first. Each later reload (pull, a finished delete, or
 * an activity result for request 1 or 2) goes through loadAssignments, which observes the view
 * model and passes the response back into displayAssignments. The fragment is itself the click
 * listener given to the adapter. It sends card taps to a detail screen and option taps to a delete
 * popup, and it reapplies the saved scroll position after each display and on resume.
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
import androidx.lifecycle.LiveData;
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
import com.lorlavio.example.teacher.adapter.assignment.UpComingAssignmentTeacherAdopter;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.activity.assignment.ViewPublishedAssignmentTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpComingAssignmentFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener clickListener;
    /**
     * Refilled in place on every display and passed to each new adapter, so the adapter and this
     * field hold the same list object.
     */
    public List<AssignmentListModel> assignmentsList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state of the layout manager, null until onSaveInstanceState first runs; it is kept in
     * a field rather than the Bundle, so it lasts only as long as this fragment instance.
     */
    private Parcelable savedListState = null;
    private TextView noAssignmentText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private UpComingAssignmentTeacherAdopter assignmentAdapter;

    /**
     * Set only by the second constructor; with the no-arg constructor it stays null and the first
     * display shows the empty-state text until a refresh.
     */
    private List<AssignmentListModel> initialAssignments;

    public UpComingAssignmentFragment() {
    }

    public UpComingAssignmentFragment(List<AssignmentListModel> initialAssignments) {
        this.initialAssignments = initialAssignments;
    }

    private void setupViews(View view) {

        try {
            // The fragment passes itself as the listener, so taps on adapter items arrive in
            // onClick below.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noAssignmentText = view.findViewById(R.id.txtNoAssignment);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            refreshLayout = view.findViewById(R.id.swipeRefresh);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            // Shows the constructor-supplied list before any network call, so the screen has
            // content without waiting for a refresh.
            displayAssignments(initialAssignments);

            //for handling swipe refresh listener
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadAssignments();
                }
            });

        } catch (Exception e) {
            // Any failure here is only logged, which can leave later fields such as the list views
            // or refreshLayout null.
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated already runs on the main thread, so the Runnable runs at once rather than
        // being queued.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_assignment, container, false);
    }

    /**
     * Null or empty input skips the filter and goes straight to the empty-state branch; otherwise
     * only future-dated items are kept before display.
     */
    private void displayAssignments(List<AssignmentListModel> assignments) {

        try {

            //getting upcoming assignments
            if (assignments != null && assignments.size() > 0) {
                List<AssignmentListModel> filteredAssignments = new ArrayList<>();
                //getting today's date
                String currentDate = Util.getTodayDate();
                // Both sides are reduced to whole days in this pattern, so the comparison ignores
                // time of day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                Date todayDate = sdf.parse(currentDate);
                //finding upcoming assignments
                for (AssignmentListModel assignment : assignments) {
                    // createdAt is an ISO timestamp with a literal Z; Util converts it to a local
                    // day string first. One unparsable value throws out of the loop, so nothing is
                    // redrawn.
                    Date assignmentDate = sdf.parse(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd", assignment.getCreatedAt()));
                    // Strictly-less keeps only later days: an assignment created today compares
                    // equal (0) and is dropped, while one created a day later gives a negative
                    // result and is kept.
                    if (todayDate.compareTo(assignmentDate) < 0) {
                        filteredAssignments.add(assignment);
                    }
                }
                // The parameter is reassigned so the check below sees the filtered list; if
                // nothing survives, the empty-state text is shown.
                assignments = filteredAssignments;
            }

            //save assignments to list
            if (assignments != null && assignments.size() > 0) {

                noAssignmentText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                assignmentsList.clear();
                assignmentsList.addAll(assignments);
                for (AssignmentListModel assignment : assignmentsList) {
                    // Clears any selection flag left on the models before the new adapter renders
                    // them.
                    assignment.setSelect(false);
                }

                assignmentAdapter = new UpComingAssignmentTeacherAdopter(Env.currentActivity, clickListener, assignmentsList);
                recyclerView.setAdapter(assignmentAdapter);
                // Called after the adapter is set so the saved scroll position is applied to the
                // new items.
                restoreListState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noAssignmentText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadAssignments() {

        try {
            //check for internet availability
            if (Util.hasInternet(Env.currentActivity)) {

                // Covers the list with placeholder rows while the request runs, wrapping whatever
                // adapter is currently set.
                skeletonScreen = Skeleton.bind(recyclerView).adapter(assignmentAdapter).load(R.layout.item_skeleton).show();
                // Scoped to this fragment, so each refresh gets the same view model instance,
                // re-inits it and adds another observer to its list LiveData.
                AssignmentViewModel assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModel.class);
                assignmentViewModel.init();
                assignmentViewModel.fetchAssignmentListFromApi(Config.getSelectedBatchId());
                assignmentViewModel.getAssignmentListFromAPI().observe(this, assignmentResponse -> {

                    // The skeleton and the refresh spinner are cleared before the response is
                    // checked, so both stop on success, null and error alike.
                    skeletonScreen.hide();
                    refreshLayout.setRefreshing(false);

                    try {
                        //handle null response
                        if (assignmentResponse == null) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                            displayAssignments(null);
                            return;
                        }

                        //handle error code response
                        if (assignmentResponse.getCode() == assignmentViewModel.getErrorCode()) {
                            Util.showErrorSnackBar(coordinatorLayout, assignmentResponse.getStatus(), Env.currentActivity);
                            displayAssignments(null);
                            return;
                        }

                        displayAssignments(assignmentResponse.getAssignments());

                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }

                });

            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // The adapter stores the full model in the tag keyed by btnView and only the assignment ID
        // string in the tag keyed by imbOption.
        switch (view.getId()) {
            case R.id.btnView: {
                AssignmentListModel assignment = (AssignmentListModel) view.getTag(R.id.btnView);
                Intent intent = new Intent(Env.currentActivity, ViewPublishedAssignmentTeacherActivity.class);
                intent.putExtra("assignmentID", assignment.getId());
                intent.putExtra("assignmentName", assignment.getName());
                // Request code 2 is one of the two codes onActivityResult reloads on when the
                // result is RESULT_OK.
                getActivity().startActivityForResult(intent, 2);
                Util.startAct(Env.currentActivity);
            }
            break;
            case R.id.imbOption: {
                showOptionsPopup(view, (String) view.getTag(R.id.imbOption));
            }
            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedListState = layoutManager.onSaveInstanceState();
    }

    private void restoreListState() {
        try {
            if (savedListState != null) {
                layoutManager.onRestoreInstanceState(savedListState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a small menu holding one delete button and anchors it under the tapped option icon;
     * the ID captured here is the one the delete request uses.
     */
    private void showOptionsPopup(View v, String assignmentID) {

        try {
            LayoutInflater inflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.assignment_card_option_layout, null);
            final PopupWindow popUp = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Elevation is only available from API 21, so older devices show the popup flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popUp.setElevation(5.0f);
            }

            MaterialButton btnDelete = view.findViewById(R.id.mbDelete);
            btnDelete.setOnClickListener(view1 -> {
                deleteAssignment(assignmentID, popUp, view1);
            });

            // Lets a touch outside the popup dismiss it without deleting.
            popUp.setOutsideTouchable(true);
            popUp.showAsDropDown(v, 0, 0, Gravity.BOTTOM | Gravity.START);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAssignment(String assignID, PopupWindow popUp, View view) {

        //check for internet availability
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // Unlike loadAssignments, this view model is scoped to the host activity, and the
            // observer is tied to the activity's lifecycle.
            AssignmentViewModel assignmentViewModel = ViewModelProviders.of(getActivity()).get(AssignmentViewModel.class);
            LiveData<GenericData> response = assignmentViewModel.callAPIToDeleteAssignment(assignID);

            response.observe(getActivity(), assignmentDeleteResponse -> handleDeleteResult(popUp, assignmentDeleteResponse));

        } else {
            Util.showNoInternetToast();
        }
    }

    /**
     * Any non-null response is treated as success, whatever its code: the popup closes, the list
     * reloads and the server status is shown. A null response leaves the popup open with a generic
     * error.
     */
    private void handleDeleteResult(PopupWindow popUp, GenericData assignmentDeleteResponse) {
        if (assignmentDeleteResponse != null) {
            popUp.dismiss();
            loadAssignments();
            Util.showSuccessSnackBar(coordinatorLayout, assignmentDeleteResponse.getStatus(), Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when a screen launched with request code 1 or 2 returns RESULT_OK; other
        // codes and results are ignored.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                loadAssignments();
            }
        }
    }

}
