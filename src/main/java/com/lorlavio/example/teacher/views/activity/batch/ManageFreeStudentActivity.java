/*
 * Shows a searchable list of students for one batch, marks which are in it, and lets the user
 * change that set. It first gets a full student roster, either from a cached JSON copy or from the
 * server. It then fetches the batch's enrollments and merges both into one list: enrolled students
 * are selected, all others unselected. Chips and text search filter that list, and tapping a
 * student's image flips its selection and records the id in a pending add or remove set. The
 * floating button sends both sets in one request and, on success, finishes with result code 103.
 * The roster must be loaded before enrollments, because the merge reads it.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.batches.PrivateStudentsAdapter;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageFreeStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager linearLayoutManager;
    private TextView emptyText;
    private View.OnClickListener clickListener;
    private Toolbar toolbar;
    private FloatingActionButton createButton;
    private ImageButton backButton, searchButton;
    private Chip allChip, notBatchChip, batchChip;
    private RecyclerView recyclerView;
    private SearchView searchView;
    private SkeletonScreen skeletonScreen;
    private PrivateStudentsAdapter studentsAdapter;
    /**
     * Full roster, filled from the server response or the cached JSON. handleFreeStudents turns
     * its entries into unselected rows unless they are already enrolled.
     */
    private ArrayList<Student> students = new ArrayList<>();
    /**
     * Merged list of every student with their selection flag. Each chip filter and each search
     * rebuilds the visible list from this one.
     */
    private ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>();
    /**
     * List handed to the adapter. Filters clear and refill it in place, then notify the adapter.
     * Its entries are the same objects as in allStudents, so a selection toggle made through one
     * list shows in the other.
     */
    private ArrayList<StudentData.StudentsBean> visibleStudents = new ArrayList<>();
    /**
     * Stays empty unless the intent carries a batch_id extra. It is used both to fetch enrollments
     * and in the submitted request.
     */
    private String batchId = "";
    /**
     * Pending changes for submitChanges. onClick removes an id from one set whenever it adds it to
     * the other, so an id is never in both. Being sets, repeated taps never duplicate an id.
     */
    private HashSet<String> addIds = new HashSet<>();
    private HashSet<String> removeIds = new HashSet<>();

    /**
     * Fetches the roster asynchronously with the JWT token. On a 200 response with at least one
     * student, it appends the students, caches them as JSON, and moves on to loading enrollments
     * for the batch.
     */
    private void loadStudentsFromServer() {
        try {
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            final Call<EnrollStudentResponseData> call = apiService.userStudentsResponse(
                    Config.getJwtToken()
            );
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    t.printStackTrace();
                    // The skeleton is hidden before the error snackbar, so the placeholder rows do
                    // not stay on screen after a failure.
                    skeletonScreen.hide();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

                }

                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, final Response<EnrollStudentResponseData> response) {

                    skeletonScreen.hide();
                    try {
                        EnrollStudentResponseData responseData = response.body();

                        if (responseData != null && responseData.getCode() == 200) {
                            // An empty roster stops the flow here: enrollments are never requested
                            // and the list stays empty.
                            if (responseData.students.size() > 0) {

                                students.addAll(responseData.getStudents());
                                Gson gson = new Gson();
                                String json = gson.toJson(students);
                                // Stored under the same all_student key that initViews checks, so
                                // later launches skip this request and parse the cached copy
                                // instead.
                                Config.editor.putString("all_student", json);
                                Config.editor.commit();


                                // The earlier skeleton was hidden above, so a new one is bound for
                                // the enrollment request. handleFreeStudents hides it again.
                                if (Util.hasInternet(Env.currentActivity)) {
                                    //showing skeleton screen
                                    skeletonScreen = Skeleton.bind(recyclerView)
                                            .adapter(studentsAdapter)
                                            .load(R.layout.item_skeleton)
                                            .show();

                                    loadFreeStudents();
                                } else {
                                    Util.showNoInternetToast();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Binds views and listeners, attaches an adapter to the still-empty visible list, and then
     * starts loading. If a cached roster exists it goes straight to enrollments; otherwise it
     * first fetches the roster from the server.
     */
    private void initViews() {
        try {
            // The activity itself acts as the click listener, both for the toolbar buttons and for
            // the adapter's rows. Taps on a row image therefore arrive in onClick under
            // R.id.image.
            clickListener = ManageFreeStudentActivity.this;

            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            emptyText = findViewById(R.id.txtNoChat);

            ChipGroup chipGroup = findViewById(R.id.chipGroup);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            notBatchChip = findViewById(R.id.chipNotBatch);


            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);

            createButton = findViewById(R.id.fbCreateNew);
            createButton.setOnClickListener(this::onClick);

            toolbar.setTitle("Add/Edit Students");

            searchView = findViewById(R.id.searchView);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(linearLayoutManager);
            studentsAdapter = new PrivateStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
            recyclerView.setAdapter(studentsAdapter);


            // Each case clears the search box, and setQuery can trigger onQueryTextChange, which
            // refills visibleStudents with every student. That is why each case clears the list
            // after the reset and only then applies its own filter.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.chipAll:
                            highlightChips(allChip, batchChip, notBatchChip);


                            searchView.setQuery("", true);
                            visibleStudents.clear();

                            // The list and adapter are only refreshed when there is at least one
                            // student. Otherwise the list is simply left cleared.
                            if (allStudents != null && allStudents.size() > 0) {
                                visibleStudents.addAll(allStudents);
                                updateEmptyState(visibleStudents);
                                studentsAdapter.notifyDataSetChanged();
                            }

                            break;

                        // Selected means enrolled or toggled on by the user, because onClick flips
                        // isSelect on these same objects. Chip Batch therefore reflects unsaved
                        // changes too.
                        case R.id.chipBatch:
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            highlightChips(batchChip, allChip, notBatchChip);

                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    if (studentsBean.isSelect()) {
                                        visibleStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                studentsAdapter.notifyDataSetChanged();
                            }

                            break;

                        case R.id.chipNotBatch:
                            searchView.setQuery("", true);
                            visibleStudents.clear();

                            highlightChips(notBatchChip, allChip, batchChip);

                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean studentsBean : allStudents) {
                                    if (!studentsBean.isSelect()) {
                                        visibleStudents.add(studentsBean);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                studentsAdapter.notifyDataSetChanged();
                            }

                            break;
                    }
                }
            });

            // Closing the search restores the toolbar buttons and the full unfiltered list,
            // whichever chip is highlighted. Returning false lets SearchView run its default close
            // behaviour.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    visibleStudents.clear();
                    visibleStudents.addAll(allStudents);
                    studentsAdapter.notifyDataSetChanged();

                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(ManageFreeStudentActivity.this, searchView);
                    // Returning false keeps SearchView's default handling of the submit action
                    // after the keyboard is hidden.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {


                    // Each keystroke rebuilds from allStudents rather than from the current chip
                    // filter, so a search always spans every student. Matching is case-insensitive
                    // on a substring; for example, the query "RA" lowercases to "ra" and matches
                    // the name "Sara".
                    visibleStudents.clear();

                    for (StudentData.StudentsBean studentsBean : allStudents) {

                        // The phone number is only compared when present. Students without one are
                        // matched on name alone, which avoids calling toLowerCase on a missing
                        // value.
                        if (!TextUtils.isEmpty(studentsBean.getPhone_number())) {
                            if (studentsBean.getName().toLowerCase().trim().contains(newText.toLowerCase())
                                    || studentsBean.getPhone_number().toLowerCase().trim().contains(newText.toLowerCase())) {
                                visibleStudents.add(studentsBean);

                            }
                        } else {
                            if (studentsBean.getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                                visibleStudents.add(studentsBean);

                            }
                        }
                    }

                    studentsAdapter.notifyDataSetChanged();

                    return false;
                }
            });

            // Cached path: the JSON written by loadStudentsFromServer is parsed back into Student
            // objects. The TypeToken gives Gson the generic List<Student> type, which a plain
            // class literal cannot express.
            if (!TextUtils.isEmpty(Config.preferences.getString("all_student", ""))) {
                try {
                    String json = Config.preferences.getString("all_student", "");
                    Gson gson = new Gson();
                    List<Student> studentList = gson.fromJson(json, new TypeToken<List<Student>>() {
                    }.getType());

                    // Clearing first makes the roster hold exactly the cached copy, even if
                    // initViews runs again.
                    students.clear();
                    students.addAll(studentList);

                    if (Util.hasInternet(Env.currentActivity)) {
                        //showing skeleton screen
                        skeletonScreen = Skeleton.bind(recyclerView)
                                .adapter(studentsAdapter)
                                .load(R.layout.item_skeleton)
                                .show();
                        loadFreeStudents();
                    } else {
                        Util.showNoInternetToast();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }



            } else {
                //load data from server

                if (Util.hasInternet(Env.currentActivity)) {
                    //showing skeleton screen
                    skeletonScreen = Skeleton.bind(recyclerView)
                            .adapter(studentsAdapter)
                            .load(R.layout.item_skeleton)
                            .show();
                    loadStudentsFromServer();
                } else {
                    // Offline with no cached roster, only a toast is shown and nothing is loaded.
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Handles the save response. The progress dialog opened in onClick is closed first. On code
     * 200 the server status is shown, result code 103 is set for the caller, and the screen
     * finishes. Otherwise the user stays here with the pending add and remove sets intact, so
     * pressing the button again resends them.
     */
    private void handleManageResult(GenericData result) {

        Util.dismissProDialog();
        if (result != null && result.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, result.getStatus(), Env.currentActivity);
            setResult(103);
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Builds the merged list. Every enrollment becomes a selected row, then every roster student
     * not already enrolled becomes an unselected row. For example, enrollments A and B with roster
     * A, B and C give [A selected, B selected, C unselected].
     */
    private void handleFreeStudents(FreeStudentEnrollData result) {

        // The skeleton is hidden before the result is checked, so it also goes away on an error
        // response.
        skeletonScreen.hide();

        if (result != null && result.getCode() == 200) {
            if (result.getEnrollments().size() > 0) {
                searchButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                visibleStudents.clear();
                allStudents.clear();
                // Collects the enrolled ids, so the roster loop below skips those students instead
                // of adding them a second time as unselected.
                HashSet<String> enrolledIds = new HashSet<>();

                if (result.getEnrollments() != null && result.getEnrollments().size() > 0) {
                    for (FreeStudentEnrollData.EnrollmentsBean enrollmentsBean : result.getEnrollments()) {
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(enrollmentsBean.getStudent_id().get_id());
                        studentsBean.setName(enrollmentsBean.getStudent_id().getName());
                        studentsBean.setProfileimage(enrollmentsBean.getStudent_id().getProfileimage());
                        studentsBean.setPhone_number(enrollmentsBean.getStudent_id().getPhone_number());
                        studentsBean.setSelect(true);
                        enrolledIds.add(studentsBean.get_id());

                        allStudents.add(studentsBean);
                    }

                }

                if (students != null && students.size() > 0){
                    for (Student student : students){
                        if (enrolledIds.contains(student.getId())) continue;
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(student.getId());
                        studentsBean.setName(student.getName());
                        studentsBean.setPhone_number(student.getPhone_number());
                        studentsBean.setProfileimage(student.getProfileimage());
                        studentsBean.setSelect(false);

                        allStudents.add(studentsBean);
                    }
                }

                visibleStudents.addAll(allStudents);
                // A new adapter is attached after the skeleton is hidden, and the field is
                // reassigned. This way later notifyDataSetChanged calls from the filters and taps
                // reach the adapter that is actually attached.
                studentsAdapter = new PrivateStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
                recyclerView.setAdapter(studentsAdapter);




            } else {
                searchButton.setVisibility(View.VISIBLE);

                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                visibleStudents.clear();
                allStudents.clear();
                if (students != null && students.size() > 0){
                    for (Student student : students){
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(student.getId());
                        studentsBean.setName(student.getName());
                        studentsBean.setPhone_number(student.getPhone_number());
                        studentsBean.setProfileimage(student.getProfileimage());
                        studentsBean.setSelect(false);

                        allStudents.add(studentsBean);
                    }
                }

                visibleStudents.addAll(allStudents);
                studentsAdapter = new PrivateStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
                recyclerView.setAdapter(studentsAdapter);

            }
        } else {
            // On an error response the lists from any earlier load are kept as they were.
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Switches between the list and the empty-state text based on whether the given list has
     * entries. Only the chip filters call it.
     */
    private void updateEmptyState(List<StudentData.StudentsBean> list) {
        try {
            if (list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Sends the pending changes as one request: the batch id plus one StudentIdData per id in each
     * set. Iteration over a HashSet has no defined order, so the order in each list is arbitrary.
     * With no taps, both lists are sent empty.
     */
    private void submitChanges() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the same BatchViewModel instance for this
                // activity across calls.
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                ManageStudentRequest manageStudentRequest = new ManageStudentRequest();
                manageStudentRequest.setBatch_id(batchId);
                ArrayList<StudentIdData> addList = new ArrayList<>();
                ArrayList<StudentIdData> removeList = new ArrayList<>();

                for (String id : addIds) {
                    StudentIdData studentIdData = new StudentIdData();
                    studentIdData.setId(id);
                    addList.add(studentIdData);
                }

                for (String id : removeIds) {
                    StudentIdData studentIdData = new StudentIdData();
                    studentIdData.setId(id);
                    removeList.add(studentIdData);
                }

                manageStudentRequest.setAdd(addList);
                manageStudentRequest.setRemove(removeList);
                // The observer is tied to this activity's lifecycle, so handleManageResult only
                // runs while the activity is active. That method dismisses the dialog on the
                // success path.
                viewModel.manageStudentServer(manageStudentRequest).observe(this, result -> {
                    handleManageResult(result);

                });
            } else {
                // The progress dialog was opened in onClick before this call, so the offline path
                // and the exception path must dismiss it here.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();

        }
    }

    /**
     * Requests the batch's enrollments for batchId and passes the result to handleFreeStudents,
     * which hides the skeleton that callers show before calling this.
     */
    private void loadFreeStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();

                viewModel.getFreeStudents(batchId).observe(this, result -> {
                    handleFreeStudents(result);
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Paints the chip passed first with the primary colour and white text, and the other two with
     * white and grey. Each chip case passes its own chip first.
     */
    private void highlightChips(Chip active, Chip first, Chip second) {

        try {
            active.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            active.setTextColor(getResources().getColor(R.color.white));

            first.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            first.setTextColor(getResources().getColor(R.color.material_grey800));

            second.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            second.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles taps on the back and search buttons, the floating button, and each row image passed
     * through the adapter.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            // Swaps the back and search buttons for the SearchView. setIconified(false) expands it
            // so the user can type at once.
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);

                break;

            // The progress dialog is shown before submitChanges. Each outcome of that call,
            // whether success, error, offline or exception, dismisses it.
            case R.id.fbCreateNew:
                Util.showProDialog(Env.currentActivity);
                submitChanges();
                break;

            case R.id.image:

                // The row image's tag holds its position in visibleStudents, so the student is
                // looked up in the currently filtered list, not in allStudents.
                int tag = ((int) v.getTag());
                StudentData.StudentsBean studentsBean = visibleStudents.get(tag);

                // The pending set is chosen from the state before the flip. For example, an
                // enrolled student tapped once goes into removeIds. Tapped again, it is unselected
                // at that moment, so it moves into addIds and leaves removeIds.
                if (studentsBean.isSelect()){
                    removeIds.add(studentsBean.get_id());
                    addIds.remove(studentsBean.get_id());
                } else {
                    addIds.add(studentsBean.get_id());
                    removeIds.remove(studentsBean.get_id());
                }

                // Flipping only after the sets are updated keeps the branch above reading the old
                // state.
                studentsBean.setSelect(!studentsBean.isSelect());
                // The list is redrawn without re-filtering, so under the Batch or Not Batch chip a
                // toggled student stays visible until a chip is tapped again.
                studentsAdapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * Reads the batch id, sets the layout, and builds the screen. runOnUiThread, called from the
     * UI thread, runs initViews immediately, after setContentView, so findViewById can locate the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra, batchId stays an empty string.
        if (getIntent().hasExtra("batch_id")) {
            batchId = getIntent().getStringExtra("batch_id");
        }

        setContentView(R.layout.activity_manage_private_student);

        //loading all views on ui thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
