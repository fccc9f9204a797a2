/*
 * Shows the students of one batch for one day and sends their present/absent marks to the server.
 * In onCreate, intent extras choose the mode. Editing an attendance record that was passed in
 * copies its students and marks into rows; taking a new one fetches the batch's students, who all
 * start absent. Both sources are turned into one row type by toRow and placed in the students list
 * through showStudents. Saving reads that list and posts either an update of the existing record
 * or a new record for the batch and date, then closes with result code 105 on success.
 */
package com.lorlavio.example.teacher.views.activity.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.AttendaceListResponseData;
import com.lorlavio.example.dao.AttendanceUpdateData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.teacher.adapter.AttendanceListAdapter;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.model.AttendanceViewModel;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class TakeAttendanceActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate; each falls back to an empty string when its extra is
     * missing, except date, which falls back to Util.getTodayDate().
     */
    private String type = "", batchId = "", batchName = "", date = "";
    /**
     * The record being edited; it is set only when the intent carries an "attendanceBean" extra,
     * and it decides the mode together with type.
     */
    private AttendanceListV2Data.AttendanceBean attendanceBean = null;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private TextView noStudentText;
    /**
     * The one list the adapter displays and saveAttendance reads, so marks are sent from the same
     * row objects that are on screen; it is final and refilled in place by showStudents.
     */
    private final List<AttendaceListResponseData.AttendanceBean.StudentsBean> students = new ArrayList<>();

    // "Take" marks a new day; otherwise the attendance already taken is edited
    private boolean isRetake() {
        // Calling equalsIgnoreCase on the literal keeps a null type from throwing. A null type
        // with a record counts as a retake, while "take" in any case starts a new day even when a
        // record was passed.
        return attendanceBean != null && !"Take".equalsIgnoreCase(type);
    }

    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.attendance));
            ImageButton backButton = findViewById(R.id.imbBack);
            TextView batchNameText = findViewById(R.id.txtBatchName);
            TextView dateText = findViewById(R.id.txtDate);
            MaterialButton saveButton = findViewById(R.id.mbSave);
            noStudentText = findViewById(R.id.txtnoStudent);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
            backButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            batchNameText.setText(batchName);
            // The date extra is expected in the pattern yyyy-MM-dd'T'HH:mm'Z' and is shown as the
            // day of the month plus the short month name.
            dateText.setText(Util.parseDateFormat(date, "yyyy-MM-dd'T'HH:mm'Z'", "dd MMM"));

            if (isRetake()) {
                List<AttendaceListResponseData.AttendanceBean.StudentsBean> list = new ArrayList<>();
                // A record without a student list yields an empty list, which shows the
                // no-students text.
                if (attendanceBean.getStudents() != null) {
                    for (AttendanceListV2Data.AttendanceBean.StudentsBean s : attendanceBean.getStudents()) {
                        // Entries whose id object is null are skipped, since every row needs an id
                        // for the save request.
                        if (s.getId() != null)
                            list.add(toRow(s.getId().get_id(), s.getId().getName(), s.getId().getProfileimage(), s.isPresent()));
                    }
                }
                // Existing marks are shown as they were saved, with no network call.
                showStudents(list);
            } else {
                loadStudents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AttendaceListResponseData.AttendanceBean.StudentsBean toRow(String id, String name, String image, boolean present) {
        AttendaceListResponseData.AttendanceBean.IdBean idBean = new AttendaceListResponseData.AttendanceBean.IdBean();
        idBean.set_id(id);
        idBean.setName(name);
        idBean.setProfileimage(image);
        AttendaceListResponseData.AttendanceBean.StudentsBean row = new AttendaceListResponseData.AttendanceBean.StudentsBean();
        row.setId(idBean);
        row.setPresent(present);
        return row;
    }

    private void loadStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                // The progress dialog shown above stays up until onStudentsLoaded runs with the
                // fetched enrollments.
                model.getFreeStudents(batchId).observe(this, this::onStudentsLoaded);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStudentsLoaded(FreeStudentEnrollData data) {
        // The dialog is dismissed before either branch so it never outlives the response.
        Util.dismissProDialog();
        // A null response leaves the current list and screen unchanged apart from the error
        // snackbar.
        if (data == null) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            return;
        }
        List<AttendaceListResponseData.AttendanceBean.StudentsBean> list = new ArrayList<>();
        if (data.getEnrollments() != null) {
            for (FreeStudentEnrollData.EnrollmentsBean enrollment : data.getEnrollments()) {
                FreeStudentEnrollData.EnrollmentsBean.StudentIdBean s = enrollment.getStudent_id();
                // Enrollments without a student object are dropped; fetched students get present
                // set to false, so a new day starts with everyone absent.
                if (s != null)
                    list.add(toRow(s.get_id(), s.getName(), s.getProfileimage(), false));
            }
        }
        showStudents(list);
    }

    private void showStudents(List<AttendaceListResponseData.AttendanceBean.StudentsBean> list) {
        // Cleared and refilled rather than replaced, because the field is final and both the
        // adapter and saveAttendance work on this same list.
        students.clear();
        students.addAll(list);
        // With rows, a new adapter is bound over the shared list; with none, the list is hidden
        // and the no-students text is shown instead.
        if (students.size() > 0) {
            noStudentText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new AttendanceListAdapter(Env.currentActivity, students, 0));
        } else {
            recyclerView.setVisibility(View.GONE);
            noStudentText.setVisibility(View.VISIBLE);
        }
    }

    private void saveAttendance() {
        try {
            // An empty list stops the save before any network check or dialog.
            if (students.size() == 0) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_found), Env.currentActivity);
                return;
            }
            if (!Util.hasInternet(Env.currentActivity)) {
                Util.showNoInternetToast();
                return;
            }
            // One mark per row, in row order, taken from the row's id and present flag. For three
            // rows with only the second ticked, marks holds three entries with only the second
            // true. getId() is non-null here because every row comes from toRow.
            ArrayList<AttendanceUpdateData> marks = new ArrayList<>();
            for (AttendaceListResponseData.AttendanceBean.StudentsBean s : students) {
                marks.add(new AttendanceUpdateData(s.getId().get_id(), s.isPresent()));
            }
            // The dialog is shown only after both guards pass, so the early returns leave none to
            // dismiss.
            Util.showProDialog(Env.currentActivity);
            AttendanceViewModel model = ViewModelProviders.of(this).get(AttendanceViewModel.class);
            model.init();
            // A retake updates the existing record by its id; a new day posts the batch id and
            // date instead. Both requests carry the same marks list.
            if (isRetake()) {
                ReAttendanceV2UpdateData request = new ReAttendanceV2UpdateData();
                request.setAttendance_id(attendanceBean.get_id());
                request.setStudents(marks);
                model.treTakeAttendanceServer(request).observe(this, this::onSaved);
            } else {
                AttendanceV2UpdateData request = new AttendanceV2UpdateData();
                request.setBatch_id(batchId);
                request.setDate(date);
                request.setStudents(marks);
                model.takeAttendanceServer(request).observe(this, this::onSaved);
            }
        } catch (Exception e) {
            // The dialog may already be showing when an exception is thrown, so it is dismissed
            // here.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void onSaved(GenericData data) {
        Util.dismissProDialog();
        // Success needs a non-null response whose code is 200; result code 105 is then returned to
        // the caller before closing.
        if (data != null && data.getCode() == 200) {
            setResult(105);
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            // A response with another code shows its own status text; a null response shows the
            // generic server error string.
            Util.showErrorSnackBar(coordinatorLayout, data != null ? data.getStatus() : getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbSave:
                saveAttendance();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "";
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";
        date = getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : Util.getTodayDate();
        // The record is cast from a Serializable extra; without that extra the screen takes new
        // attendance.
        attendanceBean = getIntent().hasExtra("attendanceBean") ? (AttendanceListV2Data.AttendanceBean) getIntent().getSerializableExtra("attendanceBean") : null;
        // The layout must be set before initViews, which looks up its views and may start the
        // student fetch.
        setContentView(R.layout.activity_take_attendance);
        initViews();
    }
}
