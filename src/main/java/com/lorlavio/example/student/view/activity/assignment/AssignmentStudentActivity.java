/*
 * Shows the student's assignments for the selected batch in tabs backed by a ViewPager. onCreate
 * sets the layout and runs initViews, which binds the views and, when online, calls
 * loadAssignments. That method lays a skeleton over the pager, asks AssignmentViewModelStudent to
 * fetch from the API and observes the resulting LiveData. handleAssignmentResponse hides the
 * skeleton and builds the pager adapter with the received list, or with null after a missing
 * response or an error code. Activity results for request codes 1 and 2 are passed on to the
 * fragment of the selected tab.
 */
package com.lorlavio.example.student.view.activity.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.assignment.AssignmentViewPagerStudentAdopter;
import com.lorlavio.example.student.model.AssignmentViewModelStudent;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class AssignmentStudentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AssignmentViewPagerStudentAdopter pagerAdapter;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;

    private void initViews() {
        try {
            AppCompatImageButton imbBack = findViewById(R.id.imbBack);
            imbBack.setOnClickListener(this);
            viewPager = findViewById(R.id.vpAssignment);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            tabLayout = findViewById(R.id.tabAssignment);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.assignment));
            // Internet is checked both here and in loadAssignments, so its no-internet toast is
            // only reached if connectivity drops between the two checks; offline, the tabs stay
            // unset.
            if (Util.hasInternet(Env.currentActivity))
                loadAssignments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAssignmentResponse(AssignmentViewModelStudent assignmentViewModel, AssignmentResponse assignmentResponse) {
        // The skeleton is hidden before any branch, so it never stays over the pager; it is always
        // created in loadAssignments before the observer can fire.
        skeletonScreen.hide();

        try {
            if (assignmentResponse == null) {
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.server_error_try), Env.currentActivity);
                setupViewPager(null);
                return;
            }

            // The response code is compared with the view model's error code, and the server's
            // status text becomes the snackbar message.
            if (assignmentResponse.getCode() == assignmentViewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, assignmentResponse.getStatus(), Env.currentActivity);
                // The pager is still set up with a null list, so the tab layout is built even when
                // no data arrived.
                setupViewPager(null);
                return;
            }

            //Handle Assignment List
            setupViewPager(assignmentResponse.getAssignments());

        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Each call creates a new adapter, so every LiveData emission rebuilds the pages from the
     * given list.
     */
    private void setupViewPager(List<AssignmentListModel> list) {
        try {
            pagerAdapter = new AssignmentViewPagerStudentAdopter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);
            // Three pages on each side of the current one are kept alive, so their fragments
            // survive switching between nearby tabs.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAssignments() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();

                // ViewModelProviders scopes the view model to this activity; init must run before
                // the fetch, and the observer attaches after the request has started.
                final AssignmentViewModelStudent assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModelStudent.class);
                assignmentViewModel.init();
                assignmentViewModel.fetchAssignmentListFromApi(Config.getSelectedBatchId());
                // The observer is bound to this activity's lifecycle and captures the view model,
                // which handleAssignmentResponse needs for its error code.
                assignmentViewModel.getAssignmentListFromAPI().observe(this, response -> handleAssignmentResponse(assignmentViewModel, response));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 with RESULT_OK are forwarded, and they go to the fragment of
        // the currently selected tab; a failure to find it is caught and printed.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            try {
                pagerAdapter.getCurrentFrag(tabLayout.getSelectedTabPosition())
                        .onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                // The activity is finished first, then Util.endAct is called with the current
                // activity.
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_student);
        // onCreate runs on the UI thread, so initViews executes immediately, right after the
        // layout is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
