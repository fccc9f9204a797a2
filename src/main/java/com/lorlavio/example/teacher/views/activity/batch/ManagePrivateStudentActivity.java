/*
 * Lets a teacher choose which students belong to one batch, identified by the batch id read from
 * the launching intent. When online, it shows a skeleton placeholder while BatchViewModel fetches
 * enrolled and not-yet-added students, then merges both into allStudents, with the select flag
 * true for enrolled students. displayedStudents is the filtered copy the adapter shows; the chips
 * filter it by flag and the search box by name or phone, each rebuilding it from allStudents.
 * Tapping a student's image flips its flag and records the id in studentsToAdd or
 * studentsToRemove; the floating button sends both sets and, on success, returns result 103.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.PrivateStudentsAdapter;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class ManagePrivateStudentActivity extends BaseActivity {


    /**
     * Master list from the last successful load: enrolled students first, then not-added ones.
     * Filters never shrink it; only onPrivateStudentsLoaded clears and refills it.
     */
    private ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>();
    /**
     * Every adapter built here is given this same list instance, so filters mutate it in place and
     * then call notifyDataSetChanged. Item positions in onClick index into this list, not into
     * allStudents.
     */
    private ArrayList<StudentData.StudentsBean> displayedStudents = new ArrayList<>();
    private View.OnClickListener clickListener;
    private Toolbar toolbar;
    private ImageButton backButton, searchButton;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private PrivateStudentsAdapter adapter;
    private TextView noDataText;
    private Chip allChip, batchChip, notBatchChip;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    /**
     * Stays empty when the intent has no "batch_id" extra and is then passed unchanged to both
     * server calls.
     */
    private String batchId = "";
    private FloatingActionButton createNewButton;
    /**
     * Pending changes keyed by student id. Because each toggle adds the id to one set and removes
     * it from the other, an id sits in at most one of the two sets, and repeated taps never
     * duplicate it.
     */
    private HashSet<String> studentsToAdd = new HashSet<>();
    private HashSet<String> studentsToRemove = new HashSet<>();


    /**
     * Fetches the batch's student lists and delivers them to onPrivateStudentsLoaded through
     * LiveData observed with this activity's lifecycle. Offline it only shows a toast, and any
     * exception is printed and swallowed, so the screen keeps whatever it already shows.
     */
    private void loadPrivateStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the ViewModel scoped to this activity, so
                // repeated calls reuse the same instance.
                BatchViewModel mBatchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                mBatchViewModel.init();
                mBatchViewModel.getPrivateStudents(batchId).observe(ManagePrivateStudentActivity.this, this::onPrivateStudentsLoaded);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns the two pending id sets into a request carrying the batch id plus one StudentIdData
     * per id; HashSet iteration gives no fixed order. Empty sets still produce empty lists and the
     * request is still sent. onClick shows a progress dialog before calling this, so the offline
     * branch and the catch block dismiss it, and otherwise onManageStudentsResult does.
     */
    private void manageStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel mBatchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                mBatchViewModel.init();
                ManageStudentRequest manageStudentRequest = new ManageStudentRequest();
                manageStudentRequest.setBatch_id(batchId);
                ArrayList<StudentIdData> addData = new ArrayList<>();
                ArrayList<StudentIdData> removeData = new ArrayList<>();
                for (String addUid : studentsToAdd) {
                    StudentIdData studentIdData = new StudentIdData();
                    studentIdData.setId(addUid);
                    addData.add(studentIdData);
                }
                for (String removeUid : studentsToRemove) {
                    StudentIdData studentIdData = new StudentIdData();
                    studentIdData.setId(removeUid);
                    removeData.add(studentIdData);
                }
                manageStudentRequest.setAdd(addData);
                manageStudentRequest.setRemove(removeData);
                mBatchViewModel.manageStudentServer(manageStudentRequest).observe(ManagePrivateStudentActivity.this, this::onManageStudentsResult);
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Treats only a non-null response with code 200 as success: it shows the server's status text,
     * sets result code 103 for the caller and closes the screen. Any other outcome shows a generic
     * error and keeps the activity and its pending sets, so the user can press the button again.
     */
    private void onManageStudentsResult(GenericData genericData) {
        Util.dismissProDialog();
        if (genericData != null && genericData.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
            setResult(103);
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Hides the skeleton first, whatever the outcome. Example: 2 enrollments and 3 not-added
     * students give allStudents of 5 entries, with the first two selected. When both lists are
     * null or empty, the search button and list are hidden in favour of the no-data text. A null
     * or non-200 response only shows an error, leaving the previous list in place.
     */
    private void onPrivateStudentsLoaded(PrivateStudentsData privateStudentsData) {
        skeletonScreen.hide();
        if (privateStudentsData != null && privateStudentsData.getCode() == 200) {
            if ((privateStudentsData.getNot_added() != null && privateStudentsData.getNot_added().size() > 0)
                    || (privateStudentsData.getEnrollments() != null && privateStudentsData.getEnrollments().size() > 0)) {
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                displayedStudents.clear();
                allStudents.clear();
                if (privateStudentsData.getEnrollments() != null && privateStudentsData.getEnrollments().size() > 0) {
                    for (PrivateStudentsData.EnrollmentsBean enrollmentsBean : privateStudentsData.getEnrollments()) {
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        // Enrollment entries nest the student details in a sub-object, so each
                        // field is copied from there into the flat StudentsBean used everywhere
                        // else.
                        studentsBean.set_id(enrollmentsBean.getStudent_id().get_id());
                        studentsBean.setName(enrollmentsBean.getStudent_id().getName());
                        studentsBean.setProfileimage(enrollmentsBean.getStudent_id().getProfileimage());
                        studentsBean.setPhone_number(enrollmentsBean.getStudent_id().getPhone_number());
                        studentsBean.setSelect(true);
                        allStudents.add(studentsBean);
                    }
                }
                if (privateStudentsData.getNot_added() != null && privateStudentsData.getNot_added().size() > 0) {
                    for (PrivateStudentsData.NotAddedBean notAddedBean : privateStudentsData.getNot_added()) {
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(notAddedBean.get_id());
                        studentsBean.setName(notAddedBean.getName());
                        studentsBean.setPhone_number(notAddedBean.getPhone_number());
                        studentsBean.setProfileimage(notAddedBean.getProfileimage());
                        studentsBean.setSelect(false);
                        allStudents.add(studentsBean);
                    }
                }
                displayedStudents.addAll(allStudents);
                // A fresh adapter over the same displayedStudents list is attached here, replacing
                // the one the skeleton was bound with.
                adapter = new PrivateStudentsAdapter(Env.currentActivity, clickListener, displayedStudents);
                recyclerView.setAdapter(adapter);
            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_fount_in_your_batch)
                        , Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    /**
     * Swaps between the list and the no-data text by list size. Only the chip filters call it;
     * search results do not change this visibility.
     */
    private void updateEmptyState(List<StudentData.StudentsBean> studentsBeans) {
        try {
            if (studentsBeans.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Colours are set by hand rather than from the chip's checked state: the chosen chip gets the
     * primary background with white text, and the other two get a white background with grey text.
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    private void highlightChip(Chip selectedChip, Chip chip2, Chip chip3) {
        try {
            selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectedChip.setTextColor(getResources().getColor(R.color.white));
            chip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip2.setTextColor(getResources().getColor(R.color.material_grey800));
            chip3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            chip3.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // The activity itself is the listener handed to the adapter, so taps on list items
            // arrive in onClick alongside the toolbar and button clicks.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            noDataText = findViewById(R.id.txtNoChat);
            ChipGroup chipGroup = findViewById(R.id.chipGroup);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            notBatchChip = findViewById(R.id.chipNotBatch);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            createNewButton = findViewById(R.id.fbCreateNew);
            createNewButton.setOnClickListener(this::onClick);
            toolbar.setTitle("Add/Edit Students");
            searchView = findViewById(R.id.searchView);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // Attaches an adapter over the still-empty list so the RecyclerView, and the skeleton
            // bound to it below, have an adapter before data arrives.
            adapter = new PrivateStudentsAdapter(Env.currentActivity, clickListener, displayedStudents);
            recyclerView.setAdapter(adapter);

            // Each branch clears the search query with submit=true, which triggers
            // onQueryTextChange and refills displayedStudents with every student. The clear that
            // follows must come after it, or that refill would leak into the filtered result.
            // Filters read the current select flag, so a student toggled by a tap moves between
            // the Batch and Not Batch views the next time a chip is picked.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @SuppressLint("NonConstantResourceId")
                @Override
                public void onCheckedChanged(ChipGroup chipGroup, int i) {
                    switch (i) {
                        case R.id.chipAll:
                            highlightChip(allChip, batchChip, notBatchChip);
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            // When allStudents is empty, only the clear above takes effect;
                            // visibility and the adapter are not refreshed in this branch.
                            if (allStudents != null && allStudents.size() > 0) {
                                displayedStudents.addAll(allStudents);
                                updateEmptyState(displayedStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipBatch:
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            highlightChip(batchChip, allChip, notBatchChip);
                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    if (studentsBean.isSelect()) {
                                        displayedStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(displayedStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipNotBatch:
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            highlightChip(notBatchChip, allChip, batchChip);
                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    if (!studentsBean.isSelect()) {
                                        displayedStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(displayedStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });

            // Restores the back and search buttons and shows all students again, whichever chip is
            // highlighted. Returning false lets SearchView run its default close behaviour.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    displayedStudents.clear();
                    displayedStudents.addAll(allStudents);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(ManagePrivateStudentActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Rebuilds displayedStudents from allStudents with a case-insensitive
                    // substring match on the name, and also on the phone number when it is
                    // non-empty; the active chip is ignored. Example: the query "98" keeps a
                    // student whose phone starts with 98 even if the name has no digits. An empty
                    // query matches everyone.
                    displayedStudents.clear();
                    for (StudentData.StudentsBean operationGroupItem : allStudents) {
                        if (!TextUtils.isEmpty(operationGroupItem.getPhone_number())) {
                            if (operationGroupItem.getName().toLowerCase().trim().contains(newText.toLowerCase()) || operationGroupItem.getPhone_number().toLowerCase().trim().contains(newText.toLowerCase())) {
                                displayedStudents.add(operationGroupItem);
                            }
                        } else {
                            if (operationGroupItem.getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                                displayedStudents.add(operationGroupItem);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // The skeleton is created only when online, so offline the list stays empty, a toast
            // is shown, and no load is attempted.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                loadPrivateStudents();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The image case relies on the adapter storing the item's position as the view tag. That
     * position indexes displayedStudents, so it is only correct while the adapter reflects the
     * current contents of that list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;

            case R.id.image:
                int position = (int) view.getTag();
                StudentData.StudentsBean studentsBean = displayedStudents.get(position);
                // Example: an enrolled student (select true) tapped once moves into
                // studentsToRemove and shows as unselected. Tapped again, the id moves into
                // studentsToAdd and the student shows as selected.
                if (studentsBean.isSelect()) {
                    studentsToRemove.add(studentsBean.get_id());
                    studentsToAdd.remove(studentsBean.get_id());
                } else {
                    studentsToAdd.add(studentsBean.get_id());
                    studentsToRemove.remove(studentsBean.get_id());
                }
                studentsBean.setSelect(!studentsBean.isSelect());
                adapter.notifyDataSetChanged();
                break;

            case R.id.fbCreateNew:
                // The dialog opened here is closed by manageStudents on failure or by
                // onManageStudentsResult once the server replies.
                Util.showProDialog(Env.currentActivity);
                manageStudents();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty batch id is used when the extra is missing; nothing here stops the screen in
        // that case.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        setContentView(R.layout.activity_manage_private_student);
        // onCreate already runs on the main thread, so runOnUiThread executes initViews
        // immediately. It must follow setContentView because initViews looks up views from that
        // layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
