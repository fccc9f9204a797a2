/*
 * Shows the students enrolled in one private batch, identified by the batch id and name passed in
 * the launching intent. It lets the user search them by name or open the screen for adding a
 * student. onCreate reads the extras and builds the views, loadStudents asks BatchViewModel for
 * the batch's students, and handleStudentsData fills two lists: the full enrollments and the
 * filteredEnrollments the adapter displays. Search and its close action rebuild
 * filteredEnrollments in place from enrollments. On leaving, the activity returns result 103 with
 * the full student count, and a 103 result coming back to it triggers a reload.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.StudentPrivateAdapter;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class PrivateBatchStudentsActivity extends BaseActivity {

    private View.OnClickListener clickListener;
    private String batchId = "", batchName = "";
    private TextView emptyText;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private StudentPrivateAdapter adapter;
    private Toolbar toolbar;
    private ImageButton backButton, searchButton;
    private ExtendedFloatingActionButton addNewButton;
    /**
     * Full list from the last successful load; it is the source for every filter pass and the
     * count returned on exit.
     */
    private ArrayList<PrivateStudentsData.EnrollmentsBean> enrollments = new ArrayList<>();
    /**
     * The list the adapter is built on; it is only cleared and refilled, never replaced, so
     * notifyDataSetChanged shows its current contents.
     */
    private ArrayList<PrivateStudentsData.EnrollmentsBean> filteredEnrollments = new ArrayList<>();
    private SkeletonScreen skeletonScreen;
    private LinearLayoutManager layoutManager;

    private void initViews() {
        try {

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(batchName);

            addNewButton = findViewById(R.id.btnAddNew);
            backButton = findViewById(R.id.imbBack);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            searchButton = findViewById(R.id.imbSearch);
            searchView = findViewById(R.id.searchView);

            backButton.setOnClickListener(this::onClick);
            addNewButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);

            emptyText = findViewById(R.id.txtNoChat);

            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);

            //initializing recycler view for the students
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);

                    // Closing search restores every loaded student, undoing any name filter.
                    filteredEnrollments.clear();
                    filteredEnrollments.addAll(enrollments);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();

                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(PrivateBatchStudentsActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filteredEnrollments.clear();
                    for (PrivateStudentsData.EnrollmentsBean bean : enrollments) {
                        // Matching is a case-insensitive substring test on the trimmed name. The
                        // query is lowercased but not trimmed, so "an" matches " Anna" while "an "
                        // does not. An empty query matches every name and refills the full list.
                        if (bean.getStudent_id().getName().toLowerCase().trim().contains(newText.toLowerCase()))
                            filteredEnrollments.add(bean);
                    }

                    adapter.notifyDataSetChanged();

                    return false;
                }
            });

            // A placeholder skeleton covers the list until handleStudentsData hides it; without a
            // connection no load is started and only a toast is shown.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                loadStudents();
            } else
                Util.showNoInternetToast();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStudentsData(PrivateStudentsData data) {
        // Runs for every value the observed data emits, and the skeleton is hidden first whatever
        // the outcome.
        skeletonScreen.hide();
        // Only a non-null response with code 200 changes the lists; any other outcome leaves them
        // as they were and shows a server error.
        if (data != null && data.getCode() == 200) {
            if (data.getEnrollments().size() > 0) {
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                filteredEnrollments.clear();
                enrollments.clear();
                enrollments.addAll(data.getEnrollments());
                filteredEnrollments.addAll(enrollments);
                // The adapter is rebuilt on each successful load and bound to filteredEnrollments,
                // so later search results appear through it.
                adapter = new StudentPrivateAdapter(Env.currentActivity, clickListener, filteredEnrollments);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
            } else {
                // An empty batch clears both lists and hides the search button, since there is
                // nothing to filter.
                filteredEnrollments.clear();
                enrollments.clear();
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_fount_in_your_batch), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void loadStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The view model is scoped to this activity, so repeat calls reach the same
                // instance; each call registers an observer tied to this activity's lifecycle.
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                model.getPrivateStudents(batchId).observe(this, (PrivateStudentsData data) -> handleStudentsData(data));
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
        // Only the result code is checked, so any screen that finishes with 103 causes a reload,
        // including the add-student screen started with request 111.
        if (resultCode == 103) {
            loadStudents();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Reports the size of the full list, not the filtered one: with five students loaded and a
        // search showing two, "size" is 5.
        intent.putExtra("size", enrollments.size());
        setResult(103, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Mirrors onBackPressed, so both ways out return result 103 with the student count.
            case R.id.imbBack:
                Intent intent = new Intent();
                intent.putExtra("size", enrollments.size());
                setResult(103, intent);
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // Expands the search field so the user can type at once, while the back and search
                // buttons stay hidden until search is closed.
                searchView.setIconified(false);
                break;

            case R.id.btnAddNew:
                // Adding is allowed only for users with batch edit/create rights or admin rights;
                // others see a no-permission dialog.
                if (Config.getIsBatchesEditCreate() || Config.getIsAdmin()) {
                    intent = new Intent(Env.currentActivity, ManagePrivateStudentActivity.class);
                    intent.putExtra("batch_id", batchId);
                    intent.putExtra("batch_name", batchName);

                    startActivityForResult(intent, 111);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to empty strings, so batchId and batchName are never null from
        // here on.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";

        setContentView(R.layout.activity_private_batch_students);
        // initViews runs after setContentView so that its findViewById calls find this layout's
        // views.
        this.runOnUiThread(() -> initViews());
    }
}
