/*
 * Shows the selected batch's assignments on tabbed pages and lets the teacher create or delete
 * them. fetchAssignments lays a skeleton over the pager, asks AssignmentViewModel for the batch's
 * list and observes the result. Each result goes through handleAssignmentResponse, which hides the
 * skeleton and rebuilds the pager adapter with the list, or with null on error. Deletion collects
 * the ids of selected items on the visible page, confirms with a dialog, posts them, and refetches
 * 1.5 s after a success. Create opens CreateNewAssignment, and OK results with codes 1 or 2 are
 * forwarded to the fragment in the selected tab.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentViewPagerTeacherAdopter;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.fragment.assignment.PreviousAssignmentFragment;
import com.lorlavio.example.teacher.views.fragment.assignment.TodayAssignmentFragment;
import com.lorlavio.example.teacher.views.fragment.assignment.UpComingAssignmentFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentTeacher extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView deleteImageView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Replaced on every setupViewPager call and null until the first one. onActivityResult and the
     * delete dialog both dereference it.
     */
    private AssignmentViewPagerTeacherAdopter pagerAdapter;
    /**
     * Created in fetchAssignments only when online, and hidden by handleAssignmentResponse or by
     * fetchAssignments' catch block.
     */
    private SkeletonScreen skeletonScreen;

    /**
     * The caller shows the progress dialog, and both callbacks dismiss it. The list is reloaded
     * only for a successful response with a body, 1500 ms later on the main looper. A failure only
     * prints the cause, so the pages keep showing the old items.
     */
    private void deleteAssignments(List<String> idsList) {

        APIClient.getClient().create(APIInterface.class).deleteAllAssignment(Config.
                getJwtToken(), idsList).enqueue(new Callback<GenericData>() {

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {

                    GenericData model = response.body();

                    if (response.isSuccessful()) {

                        // Reload the list shortly after the deletion
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchAssignments();
                            }
                        }, 1500);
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

    /**
     * The back, create and delete buttons all route to onClick. The delete icon is made visible,
     * and the first fetch starts last, after viewPager is found, because the skeleton binds to it.
     * An exception skips the remaining setup.
     */
    private void initViews() {

        try {

            FloatingActionButton button = findViewById(R.id.fbCreateNew);
            AppCompatImageButton imageButton = findViewById(R.id.imbBack);
            imageButton.setOnClickListener(this);
            button.setOnClickListener(this);
            viewPager = findViewById(R.id.vpAssignment);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            tabLayout = findViewById(R.id.tabAssignment);
            deleteImageView = findViewById(R.id.imbDelete);

            deleteImageView.setOnClickListener(this::onClick);
            deleteImageView.setVisibility(View.VISIBLE);

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.assignment));

            fetchAssignments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the skeleton first, so it goes away on every branch. A null response shows a generic
     * server error, and a code equal to the view model's error code shows the server's status
     * text. Both build the pager with a null list, and any other response gets the assignments.
     */
    private void handleAssignmentResponse(AssignmentViewModel assignViewModel, AssignmentResponse assignmentResponse) {

        skeletonScreen.hide();

        try {
            if (assignmentResponse == null) {

                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),
                        Env.currentActivity);

                setupViewPager(null);

                return;
            }

            if (assignmentResponse.getCode() == assignViewModel.getErrorCode()) {

                Util.showErrorSnackBar(coordinatorLayout, assignmentResponse.getStatus(),
                        Env.currentActivity);
                setupViewPager(null);

                return;
            }

            setupViewPager(assignmentResponse.getAssignments());

        } catch (Exception e) {

            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),
                    Env.currentActivity);
        }
    }

    /**
     * Builds a new adapter each time, so reloads discard the old pages. The offscreen limit keeps
     * up to three pages either side of the current one alive, and setupWithViewPager rebuilds the
     * tabs from the adapter.
     */
    private void setupViewPager(List<AssignmentListModel> assignList) {

        try {

            pagerAdapter = new AssignmentViewPagerTeacherAdopter(getSupportFragmentManager(), assignList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, only a toast is shown: no skeleton appears and the current pages are kept.
     * Each call re-inits the view model, requests the selected batch's list and adds an observer
     * tied to this activity's lifecycle.
     */
    private void fetchAssignments() {

        try {

            if (Util.hasInternet(Env.currentActivity)) {

                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();

                // ViewModelProviders.of scoped to this activity returns the same instance on every
                // call for the activity's lifetime.
                AssignmentViewModel assignViewModel = ViewModelProviders.of(AssignmentTeacher.this).get(AssignmentViewModel.class);
                assignViewModel.init();
                assignViewModel.fetchAssignmentListFromApi(Config.getSelectedBatchId());

                assignViewModel.getAssignmentListFromAPI().observe(AssignmentTeacher.this, assignmentResponse -> {
                    handleAssignmentResponse(assignViewModel, assignmentResponse);
                });
            } else {

                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            skeletonScreen.hide();
            e.printStackTrace();
        }
    }

    /**
     * Forwards only request codes 1 and 2 when the result is RESULT_OK. For example, a create
     * returning OK with code 1 while tab 0 is selected goes to the fragment at position 0.
     * setupWithViewPager keeps the tab position and the pager page in step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 1 || requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    pagerAdapter.getCurrentFrag(tabLayout.getSelectedTabPosition()).onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbCreateNew:
                // Request code 1 is the one onActivityResult forwards when the new assignment
                // screen returns RESULT_OK.
                startActivityForResult(new Intent(AssignmentTeacher.this, CreateNewAssignment.class), 1);
                Util.startAct(Env.currentActivity);

                break;

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbDelete:

                // Yes reads the assignments of the page now shown and keeps the ids whose isSelect
                // is true. For example, with three items of which the second and third are
                // selected, two ids are sent. No selection shows a snackbar and sends nothing, and
                // offline shows a toast instead.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();

                                List<AssignmentListModel> assignList = new ArrayList<>();

                                // Only the visible page's items are considered, so selections on
                                // other tabs are not deleted.
                                Fragment fragment = pagerAdapter.getCurrentFrag(viewPager.getCurrentItem());

                                if (fragment instanceof TodayAssignmentFragment) {
                                    assignList.addAll(((TodayAssignmentFragment) fragment).assignmentsList);
                                } else if (fragment instanceof UpComingAssignmentFragment) {
                                    assignList.addAll(((UpComingAssignmentFragment) fragment).assignmentsList);
                                } else if (fragment instanceof PreviousAssignmentFragment) {
                                    assignList.addAll(((PreviousAssignmentFragment) fragment).assignmentsList);
                                }

                                List<String> idsList = new ArrayList<>();

                                for (AssignmentListModel assignModel : assignList) {

                                    if (assignModel.isSelect())
                                        idsList.add(assignModel.getId());
                                }

                                if (idsList.size() > 0) {

                                    if (Util.hasInternet(Env.currentActivity)) {

                                        Util.showProDialog(Env.currentActivity);

                                        deleteAssignments(idsList);
                                    } else
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                } else
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().
                                            getString(R.string.Please_select_atleast_one_assignment), Env.currentActivity);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                        }
                    }
                };

                // Both buttons share one listener, which tells them apart by the which value.
                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_teacher);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
