/*
 * Shows one batch's student attendance for a date range, with a live name search and a date-range
 * dialog. onCreate reads the batch id and sets the layout, then initViews wires the views and
 * loads the current month. loadAttendance shows a skeleton placeholder and observes
 * AttendanceViewModel's result, which handleAttendanceResult copies into studentList and
 * filterStudentList before showStudentList builds an adapter over filterStudentList. Later search
 * changes edit filterStudentList in place and notify that adapter, while the date dialog and the
 * initial load both go through loadAttendance.
 */
package com.lorlavio.example.teacher.views.activity.attendance;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.lorlavio.example.R;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.teacher.adapter.SearchAttendanceV2ListAdapter;
import com.lorlavio.example.teacher.model.AttendanceViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick overrides a handler from BaseActivity, and initViews uses this activity as the one click
 * listener for the toolbar buttons, the date filter text and the adapter.
 */
public class SearchAttendanceActivity extends BaseActivity {


    private ImageButton imbBack, imbSearch;
    private SearchView searchView;
    private Toolbar toolbar;
    /**
     * Stays empty when the intent carries no "batchId" extra, and is then passed unchanged to
     * every loadAttendance call.
     */
    private String batchId = "";
    private RecyclerView recyclerView;
    private SearchAttendanceV2ListAdapter adapter;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private TextView txtnoStudent, txtFilterDate;
    /**
     * Full result of the last successful load, used as the source for every search filter and for
     * resetting on close.
     */
    private List<AttendanceAllStudentData.StudentsBean> studentList = new ArrayList<>();
    /**
     * The list actually displayed; it is handed to the adapter and then cleared and refilled in
     * place by the search callbacks.
     */
    private List<AttendanceAllStudentData.StudentsBean> filterStudentList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Replaced by a new placeholder on every loadAttendance call that has internet, and hidden
     * when a result arrives.
     */
    private SkeletonScreen skeletonScreen;


    /***************************Initialization**********************************/
    private void initViews() {
        try {

            // Kept in a field so showStudentList can give the same listener to each new adapter.
            clickListener = this;
            recyclerView = findViewById(R.id.recycler_view);
            searchView = findViewById(R.id.searchView);
            imbSearch = findViewById(R.id.imbSearch);
            txtFilterDate = findViewById(R.id.txtFilterDate);
            imbBack = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);


            imbBack.setOnClickListener(clickListener);
            toolbar.setTitle("Students Attendance");
            imbSearch.setOnClickListener(clickListener);
            txtFilterDate.setOnClickListener(clickListener);
            TextView txtTitle = findViewById(R.id.txtTitle);

            txtnoStudent = findViewById(R.id.txtnoStudent);

            coordinatorLayout = findViewById(R.id.coordinatorLayout);


            // Rows are not fixed-size because the list length changes on every search and reload.
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);


            // Leaves search mode: the toolbar buttons come back, the SearchView hides and the full
            // list returns. Returning false keeps SearchView's default close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    imbBack.setVisibility(View.VISIBLE);
                    imbSearch.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);

                    filterStudentList.clear();
                    filterStudentList.addAll(studentList);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering already happens on each keystroke, so submit only closes the
                    // keyboard; false lets SearchView do its default submit action.
                    Util.hideKeyboard(SearchAttendanceActivity.this, searchView);

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {


                    // Case-insensitive substring match on the trimmed name. With name "Ann Lee",
                    // query "EE" matches; an empty query matches every student, so clearing the
                    // text restores the whole list. The query itself is not trimmed.
                    filterStudentList.clear();
                    for (AttendanceAllStudentData.StudentsBean studentsBean : studentList) {
                        if (studentsBean.getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                            filterStudentList.add(studentsBean);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // Month string from the current time in seconds; the default range runs from day 01 to
            // day 31 of that month at 06:24Z.
            String getCurrentDate = Util.getDateFromSeconds((System.currentTimeMillis() / 1000), "yyyy-MM");
            loadAttendance(batchId, getCurrentDate + "-01T06:24Z", getCurrentDate + "-31T06:24Z");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Called on each emission of the observed attendance data; lists change only on a non-null
     * response with code 200, otherwise the current list stays and a snackbar shows.
     */
    private void handleAttendanceResult(AttendanceAllStudentData attendanceAllStudentData) {

        // Hidden before any check so the placeholder disappears on errors too.
        skeletonScreen.hide();

        if (attendanceAllStudentData != null) {

            if (attendanceAllStudentData.getCode() == 200) {

                studentList.clear();
                filterStudentList.clear();
                // Both lists are cleared first so a reload replaces rather than appends;
                // filterStudentList starts as a full copy, so any earlier search filter is
                // dropped.
                studentList.addAll(attendanceAllStudentData.getStudents());
                filterStudentList.addAll(studentList);

                // Passing filterStudentList lets later search edits show through
                // notifyDataSetChanged without rebuilding the adapter.
                showStudentList(filterStudentList);

            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }

        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

        }
    }

    /**
     * A null or empty list hides the list and search button and shows the no-student text;
     * otherwise a new adapter replaces the old one.
     */
    private void showStudentList(List<AttendanceAllStudentData.StudentsBean> list) {
        try {
            if (list != null && list.size() > 0) {

                imbSearch.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                txtnoStudent.setVisibility(View.GONE);
                adapter = new SearchAttendanceV2ListAdapter(Env.currentActivity, clickListener, list);

                recyclerView.setAdapter(adapter);


            } else {
                imbSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txtnoStudent.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds a full-screen dialog where start and end dates are picked, then reloads attendance
     * for that range.
     */
    private void showDateFilterDialog() {
        try {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SearchAttendanceActivity.this);
            builder.setTitle("");
            final View popup_view_dialog = getLayoutInflater().inflate(R.layout.pop_up_date_filter, null);

            builder.setView(popup_view_dialog);


            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

            // The window's attributes are copied and only width and height are widened, so the
            // dialog fills the screen while keeping its other settings.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);

            alertDialog.show();


            // Lookups go through the inflated popup view, since these widgets are not part of the
            // activity layout.
            MaterialButton btnApply = (MaterialButton) popup_view_dialog.findViewById(R.id.btnApply);

            TextView txtStartDate = popup_view_dialog.findViewById(R.id.txtStartDate);
            TextView txtEndDate = popup_view_dialog.findViewById(R.id.txtEndDate);

            txtStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.showDatePickerMaxToday(txtStartDate);

                }
            });

            txtEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.showDatePickerMaxToday(txtEndDate);

                }
            });


            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String startDate = txtStartDate.getText().toString().trim();
                    String endDate = txtEndDate.getText().toString().trim();

                    // The text still reading "Select Date" means no date was picked; the dialog
                    // stays open and a snackbar asks for one.
                    if (startDate.equalsIgnoreCase("Select Date")) {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                    } else if (endDate.equalsIgnoreCase("Select Date")) {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_date), Env.currentActivity);
                    } else {

                        alertDialog.dismiss();
                        // Apply parses the shown text as dd/MM/yyyy and rewrites it in the same
                        // yyyy-MM-ddTHH:mmZ shape as the default month range.
                        String finaleStartDate = Util.parseDateFormat(startDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");
                        String finaleEndDate = Util.parseDateFormat(endDate, "dd/MM/yyyy", "yyyy-MM-dd'T'HH:mm'Z'");
                        loadAttendance(batchId, finaleStartDate, finaleEndDate);
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /********************************* Load Attendance ****************************************/
    private void loadAttendance(String batchId, String startDate, String endDate) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                // On the first load the adapter field is still null, because showStudentList has
                // not run yet.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();


                // ViewModelProviders returns the same view model for this activity on each call;
                // the observer is bound to this activity's lifecycle.
                AttendanceViewModel attendanceViewModel = ViewModelProviders.of(this).get(AttendanceViewModel.class);
                attendanceViewModel.init();
                attendanceViewModel.getAllStudentAttendance(batchId, startDate, endDate).observe(this, attendanceAllStudentData -> {
                    handleAttendanceResult(attendanceAllStudentData);
                });
            } else {
                // Without internet no placeholder is shown and the current list is kept.
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /********************************Click Event*******************************/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imbBack) {
            // finish closes this screen before Util.endAct runs on the current activity.
            finish();
            Util.endAct(Env.currentActivity);
        } else if (id == R.id.imbSearch) {
            // Enters search mode by swapping the back and search buttons for the SearchView;
            // setIconified(false) expands it so it accepts text at once.
            imbBack.setVisibility(View.GONE);
            imbSearch.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();
            searchView.setIconified(false);
        } else if (id == R.id.txtFilterDate) {
            showDateFilterDialog();
        }

    }


    /********************************CallBack Method*******************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty id when the extra is absent.
        batchId = getIntent().hasExtra("batchId") ? getIntent().getStringExtra("batchId") : "";
        if (getIntent().hasExtra("batchName")) {
            getIntent().getStringExtra("batchName");
        }
        // The layout must be set before initViews, whose findViewById calls need these views.
        setContentView(R.layout.activity_search_attendance);

        // onCreate already runs on the main thread, so runOnUiThread runs initViews right away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
