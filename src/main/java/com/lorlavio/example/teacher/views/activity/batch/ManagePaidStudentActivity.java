/*
 * Shows the students of one batch in two groups: those enrolled with access, which come back under
 * enrollments, and those not yet added. The teacher can grant access to a student who is not yet
 * added. The batch id from the intent drives a BatchViewModel fetch, and populateStudents flattens
 * the response into one master list, allStudents. The chip group and the search box rebuild
 * displayedStudents from that master list. Tapping a row opens showAccessDialog, and confirming
 * sends a manage request through submitManageRequest. handleManageResponse then fetches the list
 * again, so the screen shows the server's updated state.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.PaidOtStudentsAdapter;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ManagePaidStudentActivity extends BaseActivity {

    private ImageButton backButton, searchButton;
    private SearchView searchView;
    private Toolbar toolbar;
    private TextView noChatText;
    /**
     * allStudents is the master list, rebuilt on each successful fetch; displayedStudents is the
     * list given to the adapter. The chip, search and close handlers clear and refill this same
     * instance in place and then notify the adapter, instead of assigning a new list.
     */
    private ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>(), displayedStudents = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PaidOtStudentsAdapter adapter;
    private Chip allChip, batchChip, notBatchChip;
    /**
     * Both fall back to an empty string when the intent has no such extra; batchId goes into every
     * fetch and manage request, and batchName only appears in the dialog title.
     */
    private String batchId = "", batchName = "";
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    private View.OnClickListener clickListener;
    /**
     * selectedIds holds the student ids sent by the next manage request; the dialog's OK button
     * clears it and adds exactly one id before submitting.
     */
    private HashSet<String> ids = new HashSet<>(), selectedIds = new HashSet<>();
    private FloatingActionButton createNewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasExtra is checked first so a missing extra leaves the default empty string instead of
        // the null getStringExtra would return.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";
        setContentView(R.layout.activity_manage_paid_student);
        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once; it must
        // come after setContentView, because initViews looks up views from that layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Shared click handler for the toolbar buttons, the floating button and the adapter rows,
        // which all receive this activity as their listener.
        switch (view.getId()) {
            case R.id.imbBack:
                this.finish();
                // finish() is called before Util.endAct is handed the current activity.
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                // Hides the back and search buttons so the SearchView can take the toolbar space;
                // setIconified(false) expands it with its input open.
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);

                break;
            case R.id.rel_new:
                // The row view's tag is expected to hold the StudentsBean of that row, which
                // decides what the dialog shows.
                StudentData.StudentsBean s = (StudentData.StudentsBean) view.getTag();
                showAccessDialog(s);
                break;

        }
    }

    /**
     * Hides the skeleton before anything else, so the placeholder rows go away whether the
     * response succeeds, is empty or fails.
     */
    private void populateStudents(PaidOTStudentData response) {
        skeletonScreen.hide();
        // Only a non-null response with code 200 changes the lists; any other response leaves the
        // current rows in place and shows a server error.
        if (response != null && response.getCode() == 200) {
            // The list is shown if either group has at least one entry; only when both are null or
            // empty does the empty text appear.
            if ((response.getNot_added() != null && response.getNot_added().size() > 0) || (response.getEnrollments() != null && response.getEnrollments().size() > 0)) {
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noChatText.setVisibility(View.GONE);
                displayedStudents.clear();
                allStudents.clear();
                // Enrolled students are added first with select set to true and their ot object
                // copied. The batch chip and the dialog use that flag to tell members apart.
                if (response.getEnrollments() != null && response.getEnrollments().size() > 0) {
                    for (PaidOTStudentData.EnrollmentsBean bean : response.getEnrollments()) {
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(bean.getStudent_id().get_id());
                        studentsBean.setName(bean.getStudent_id().getName());
                        studentsBean.setProfileimage(bean.getStudent_id().getProfileimage());
                        studentsBean.setPhone_number(bean.getStudent_id().getPhone_number());
                        studentsBean.setSelect(true);
                        studentsBean.setOt(bean.getOt());
                        allStudents.add(studentsBean);
                    }
                }
                // Students not yet added come after the enrolled ones with select false and no ot
                // set. For example, 2 enrollments and 3 not added give 5 rows, the first 2
                // selected.
                if (response.getNot_added() != null && response.getNot_added().size() > 0) {
                    for (PaidOTStudentData.NotAddedBean bean : response.getNot_added()) {
                        StudentData.StudentsBean studentsBean = new StudentData.StudentsBean();
                        studentsBean.set_id(bean.get_id());
                        studentsBean.setName(bean.getName());
                        studentsBean.setProfileimage(bean.getProfileimage());
                        studentsBean.setPhone_number(bean.getPhone_number());
                        studentsBean.setSelect(false);
                        allStudents.add(studentsBean);
                    }
                }

                // The adapter is rebuilt over the refreshed list. The checked chip and any search
                // text are not reapplied, so after a fetch every student is shown.
                displayedStudents.addAll(allStudents);
                adapter = new PaidOtStudentsAdapter(Env.currentActivity, clickListener, displayedStudents);
                recyclerView.setAdapter(adapter);

            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noChatText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_fount_in_your_batch), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }

    }

    /**
     * The parameter shadows the field of the same name; callers pass displayedStudents, so the
     * empty text reflects the filtered list.
     */
    private void updateEmptyState(List<StudentData.StudentsBean> allStudents) {
        try {
            if (allStudents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noChatText.setVisibility(View.GONE);

            } else {
                recyclerView.setVisibility(View.GONE);
                noChatText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full-screen access dialog for one student. Students with select set see read-only
     * access details, and the rest see a checkbox that reveals the OK button.
     */
    private void showAccessDialog(StudentData.StudentsBean studentsBean) {
        try {
            AlertDialog.Builder dialogBuilder;
            final AlertDialog alertDialog;

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_student_ot, null);
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // The window attributes are copied and then widened to MATCH_PARENT in both
            // directions, so the dialog fills the screen instead of its default size.
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(layoutParams);
            alertDialog.show();
            final Button btnCancel = dialogView.findViewById(R.id.btnCancel);
            final MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);
            final TextView txtWarning = dialogView.findViewById(R.id.txtWarning);
            final TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
            final TextView txtValid = dialogView.findViewById(R.id.txtValid);
            final TextView txtBy = dialogView.findViewById(R.id.txtBy);
            final ImageView checkImage = dialogView.findViewById(R.id.imvCheck);
            // The image's tag stores the checkbox state as a Boolean; both click listeners cast
            // and read it, so it must be set before either can fire.
            checkImage.setTag(false);
            txtTitle.setText("Please select the months that you want to\ngive access to " + studentsBean.getName() + " in " + batchName);
            // Selected students come from enrollments, so getOt() is set for them. If the access
            // was added, the granter and a day-and-month date are shown; if it was purchased, a
            // day, short month and year date is shown.
            if (studentsBean.isSelect()) {
                txtValid.setText("Complete Access (Active)");
                checkImage.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                if (studentsBean.getOt().isAdded()) {
                    txtBy.setVisibility(View.VISIBLE);
                    // The first pattern parses the server's ISO timestamp with a literal Z; the
                    // second pattern gives the text shown in the dialog.
                    String t1 = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", studentsBean.getOt().getAdded_at());
                    txtBy.setText("Mr." + studentsBean.getOt().getAdded_by().getName() + " gave access on " + t1);
                } else if (studentsBean.getOt().isPurchased()) {
                    String t1 = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", studentsBean.getOt().getPurchased_at());
                    txtBy.setText("Already Purchased on " + t1);
                    txtBy.setVisibility(View.VISIBLE);
                }
            } else {
                // Students not yet added start unchecked with the OK button hidden, so nothing can
                // be submitted until the checkbox is ticked.
                txtValid.setText("Complete Access ");
                txtBy.setVisibility(View.GONE);
                checkImage.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
            // Toggles the selection; the OK button is only shown while selected
            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Ticking shows the warning text and the OK button with the selected drawable;
                    // unticking reverses all three and stores false again.
                    if (!(boolean) checkImage.getTag()) {
                        txtWarning.setVisibility(View.VISIBLE);
                        btnOk.setVisibility(View.VISIBLE);
                        checkImage.setBackground(getResources().getDrawable(R.drawable.ic_round_select));
                        checkImage.setTag(true);
                    } else {
                        txtWarning.setVisibility(View.GONE);
                        checkImage.setBackground(getResources().getDrawable(R.drawable.ic_unselect));
                        btnOk.setVisibility(View.GONE);
                        checkImage.setTag(false);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks the tag again, so OK does nothing unless the checkbox is ticked. The
                    // progress dialog shown here is dismissed by handleManageResponse or by
                    // submitManageRequest's offline and exception paths.
                    if ((boolean) checkImage.getTag()) {
                        alertDialog.dismiss();
                        // Clearing first makes the request carry only this student, even if an
                        // earlier submit left an id behind.
                        selectedIds.clear();
                        selectedIds.add(studentsBean.get_id());
                        Util.showProDialog(Env.currentActivity);
                        submitManageRequest();
                    }

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the add request for every id in selectedIds under the current batch. Only the add list
     * is filled, each id wrapped in a StudentIdData. The LiveData result is observed with this
     * activity as lifecycle owner and passed to handleManageResponse.
     */
    private void submitManageRequest() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the same BatchViewModel for this activity
                // each time; init() is called on it before each request.
                BatchViewModel loginViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                loginViewModel.init();
                ManageStudentRequest manageStudentRequest = new ManageStudentRequest();
                manageStudentRequest.setBatch_id(batchId);

                ArrayList<StudentIdData> addedStudents = new ArrayList<>();
                for (String s : selectedIds) {
                    StudentIdData studentIdData = new StudentIdData();
                    studentIdData.setId(s);
                    addedStudents.add(studentIdData);
                }
                manageStudentRequest.setAdd(addedStudents);
                loginViewModel.manageStudentServer(manageStudentRequest).observe(this, response -> {
                    handleManageResponse(response);
                });
            } else {
                // With no connection the request is never sent, so the progress dialog shown by
                // the OK button is dismissed here.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }

    }

    /**
     * Requests the paid students of batchId and passes each emitted response to populateStudents.
     * It is used both for the first load and after a successful manage request.
     */
    private void fetchPaidOtStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                model.getPaidOtStudents(batchId).observe(this, response -> {
                    populateStudents(response);
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the first chip look selected with the primary color and white text, and resets the
     * other two to white with grey text; every chip case passes all three chips in some order.
     */
    private void selectChip(Chip selectChip, Chip unselectChip1, Chip unselectChip2) {
        try {
            selectChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectChip.setTextColor(getResources().getColor(R.color.white));
            unselectChip1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unselectChip1.setTextColor(getResources().getColor(R.color.material_grey800));
            unselectChip2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unselectChip2.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // Saved as a field so that every adapter built later, including the one in
            // populateStudents, gets this activity as its click listener.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            noChatText = findViewById(R.id.txtNoChat);
            ChipGroup chipGroup = findViewById(R.id.chipGroup);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            notBatchChip = findViewById(R.id.chipNotBatch);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            toolbar = findViewById(R.id.toolbar);
            createNewButton = findViewById(R.id.fbCreateNew);
            createNewButton.setOnClickListener(this);
            toolbar.setTitle("Add/Edit Students");
            searchView = findViewById(R.id.searchView);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // An adapter over the still-empty displayed list is set up front so the skeleton below
            // has an adapter to wrap while data loads.
            adapter = new PaidOtStudentsAdapter(Env.currentActivity, clickListener, displayedStudents);
            recyclerView.setAdapter(adapter);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {

                    // Each case resets the search query before clearing displayedStudents. The
                    // reset can fire onQueryTextChange, which refills the list with all students,
                    // so clearing afterwards keeps that refill from overwriting the filter.
                    switch (checkedId) {
                        case R.id.chipAll:
                            selectChip(allChip, batchChip, notBatchChip);
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            if (allStudents != null && allStudents.size() > 0) {
                                displayedStudents.addAll(allStudents);

                                updateEmptyState(displayedStudents);

                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipBatch:
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            selectChip(batchChip, allChip, notBatchChip);

                            if (allStudents != null && allStudents.size() > 0) {
                                // Keeps only students with select true; with the 5-row example
                                // above, the batch chip shows 2 rows and the other chip shows 3.
                                for (StudentData.StudentsBean forum : allStudents) {
                                    if (forum.isSelect()) {
                                        displayedStudents.add(forum);
                                    }
                                }
                                updateEmptyState(displayedStudents);

                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipNotBatch:
                            searchView.setQuery("", true);
                            displayedStudents.clear();
                            selectChip(notBatchChip, allChip, batchChip);

                            if (allStudents != null && allStudents.size() > 0) {
                                for (StudentData.StudentsBean forum : allStudents) {
                                    if (!forum.isSelect()) {
                                        displayedStudents.add(forum);
                                    }
                                }
                                updateEmptyState(displayedStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;

                    }
                }

            });
            // Closing search restores the toolbar buttons and shows every student, whichever chip
            // is checked; returning false lets the SearchView run its normal close.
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
                    // Submitting only hides the keyboard; filtering already happened in
                    // onQueryTextChange as each character was typed.
                    Util.hideKeyboard(ManagePaidStudentActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Rebuilds displayedStudents from allStudents, ignoring the checked chip. A
                    // student matches if the lowercased query is a substring of the lowercased,
                    // trimmed name or phone number. For example "ra" matches "Rahul", and "98"
                    // matches a phone that contains 98.
                    displayedStudents.clear();

                    for (StudentData.StudentsBean forum : allStudents) {
                        // The phone number is only searched when it is not empty, so students
                        // without a phone can match by name only.
                        if (!TextUtils.isEmpty(forum.getPhone_number())) {
                            if (forum.getName().toLowerCase().trim().contains(s.toLowerCase()) || forum.getPhone_number().toLowerCase().trim().contains(s.toLowerCase())) {
                                displayedStudents.add(forum);
                            }

                        } else {
                            if (forum.getName().toLowerCase().trim().contains(s.toLowerCase())) {
                                displayedStudents.add(forum);
                            }
                        }

                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            // The skeleton and the first fetch depend on a connection at startup. Without one,
            // only a toast is shown and skeletonScreen stays unset until populateStudents would
            // use it.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                fetchPaidOtStudents();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog for every outcome. On code 200 it shows the server's status
     * text and fetches again, so the granted student moves into the enrolled group.
     */
    private void handleManageResponse(GenericData response) {
        Util.dismissProDialog();
        if (response != null && response.getCode() == 200) {
            Util.showSuccessSnackBar(coordinatorLayout, response.getStatus(), Env.currentActivity);
            // Clears the search text without submitting it, so the refetched list is not narrowed
            // by an old query.
            searchView.setQuery("", false);
            fetchPaidOtStudents();
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }

    }

}
