/*
 * Shows and edits one batch's attendance for a date. onCreate reads the batch id, date and name
 * from the intent, sets up the views, then loadAttendance fetches the record. The response decides
 * whether the screen is editable, fills the teacher checkbox and the student list, and records
 * attendanceId. Save turns each student's present flag and the teacher checkbox into one update
 * request keyed by attendanceId, and reloads the record after a successful save. loadAttendance
 * writes attendanceId and studentList, and saveAttendance reads them.
 */
package com.lorlavio.example.teacher.views.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.AttendaceListResponseData;
import com.lorlavio.example.dao.AttendanceSaveResponseData;
import com.lorlavio.example.dao.AttendanceUpdateData;
import com.lorlavio.example.dao.AttendanceUpdateRequestData;
import com.lorlavio.example.teacher.adapter.AttendanceListAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceTeacherActivity extends BaseActivity {

    private RecyclerView attendanceRecyclerView;
    private ImageView saveImageView;
    private CoordinatorLayout coordinatorLayout;
    private APIInterface apiInterface;
    private DisplayImageOptions imageOptions;
    /**
     * Stays empty until a loaded record carries an id, so a save made before that sends an empty
     * attendance id.
     */
    private String attendanceId = "";
    private String jwtToken;
    private TextView attendanceStatusText;
    /**
     * Replaced by the loaded student list. The same list goes to the adapter, and saveAttendance
     * reads each entry's present flag from it.
     */
    private List<AttendaceListResponseData.AttendanceBean.StudentsBean> studentList = new ArrayList<>();
    private CheckBox teacherCheckBox;
    private CircleImageView teacherImageView;
    private String batchId = "";
    private String date = "";
    private LinearLayout noDataLayout;
    private String batchName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_attendance_details);
        // A missing extra leaves batchId, date or batchName as an empty string, and that empty
        // value is still sent or shown.
        if (getIntent().hasExtra("batchId"))
            batchId = getIntent().getStringExtra("batchId");

        if (getIntent().hasExtra("date"))
            date = getIntent().getStringExtra("date");

        if (getIntent().hasExtra("batchName"))
            batchName = getIntent().getStringExtra("batchName");

        // onCreate runs on the UI thread, so runOnUiThread runs initViews immediately. That sets
        // apiInterface and jwtToken before refreshAttendance uses them on the next line.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
        refreshAttendance();
    }

    /**
     * Everything here is inside one try block: an exception leaves the later fields null, and it
     * is only logged.
     */
    private void initViews() {

        try {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();

            attendanceStatusText = findViewById(R.id.noAuthorityText);

            teacherImageView = findViewById(R.id.cvTeacherImage);
            teacherCheckBox = findViewById(R.id.chbTeacher);

            Toolbar myToolbar = findViewById(R.id.txtToolbar);
            // The toolbar title is set only on Lollipop and later; on older versions the layout's
            // title stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                myToolbar.setTitle(batchName);
            }

            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            ImageView backImageView = findViewById(R.id.imvBack);

            saveImageView = findViewById(R.id.imvSave);
            noDataLayout = findViewById(R.id.llNoData);

            attendanceRecyclerView = findViewById(R.id.attendance_list_recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            attendanceRecyclerView.setLayoutManager(mLayoutManager);
            attendanceRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The activity itself handles both clicks in onClick, told apart by view id.
            saveImageView.setOnClickListener(this);
            backImageView.setOnClickListener(this);

            // Swaps the check drawable between green and red. A programmatic setChecked in
            // loadAttendance also fires this whenever it changes the state, so the icon follows
            // the loaded value.
            teacherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        teacherCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.ic_green_check));
                    } else {
                        teacherCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.ic_red_check));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("fmfbmf", " f kb: " + e.getMessage());
        }
    }


    /**
     * Fetches the attendance record for the batch and date. Every response path dismisses the
     * progress dialog that refreshAttendance shows, and a failure switches the screen to its
     * no-data state.
     */
    private void loadAttendance(String jwtToken, String batchId, String date) {
        try {
            Call<AttendaceListResponseData> call = apiInterface.attendancelistresponse(jwtToken, batchId, date);
            call.enqueue(new Callback<AttendaceListResponseData>() {

                @Override
                public void onFailure(@NonNull Call<AttendaceListResponseData> call, @NonNull Throwable t) {
                    Util.dismissProDialog();
                    Log.i("fvdfbdfb", "fbdfbdfb d: 5");
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    hideAttendanceViews();
                }

                @Override
                public void onResponse(@NonNull Call<AttendaceListResponseData> call, @NonNull Response<AttendaceListResponseData> response) {
                    Util.dismissProDialog();
                    try {
                        AttendaceListResponseData mResponse = response.body();
                        // The body must be non-null and carry code 200; anything else is treated
                        // like a server error.
                        if (mResponse != null && mResponse.getCode() == 200) {
                            if (mResponse.getAttendance() != null) {

                                // Status 1 means attendance was already taken. Non-admins see who
                                // took it with the save button hidden and the teacher checkbox
                                // disabled, while admins get the same name, a note that they may
                                // change it, and full editing.
                                if (mResponse.getAttendance().getStatus() == 1) {
                                    teacherCheckBox.setEnabled(false);
                                    attendanceStatusText.setVisibility(View.VISIBLE);
                                    attendanceStatusText.setText(String.format("%s %s.\n%s", getResources().getString(R.string.Today_attendance_has_already_been_taken_by), mResponse.getAttendance().getTaken_by().getName(), getString(R.string.Contact_admin_for_any_further_change)));
                                    saveImageView.setVisibility(View.GONE);
                                    if (Config.getIsAdmin()) {
                                        attendanceStatusText.setText(String.format("%s %s.\n%s", getResources().getString(R.string.Today_attendance_has_already_been_taken_by), mResponse.getAttendance().getTaken_by().getName(), getResources().getString(R.string.You_can_change_the_attendance)));
                                        saveImageView.setVisibility(View.VISIBLE);
                                        teacherCheckBox.setEnabled(true);
                                    }
                                } else {
                                    attendanceStatusText.setVisibility(View.GONE);
                                    saveImageView.setVisibility(View.VISIBLE);
                                    teacherCheckBox.setEnabled(true);
                                }

                                // Teacher data, attendanceId and the student list are copied only
                                // when the record has an id. Without one, studentList keeps its
                                // last value: on the first load that is the empty list, which
                                // leads to the no-data layout and the "class might not have
                                // started" message.
                                if (mResponse.getAttendance().get_id() != null) {


                                    if (mResponse.getAttendance().getTeacher() != null) {
                                        teacherCheckBox.setChecked(mResponse.getAttendance().getTeacher().isPresent());
                                        teacherCheckBox.setText(mResponse.getAttendance().getTeacher().getId().getName());
                                        ImageLoader.getInstance().displayImage("https://api2.school.example/" + mResponse.getAttendance().getTeacher().getId().getProfileimage(), teacherImageView, imageOptions);
                                    }

                                    attendanceId = mResponse.getAttendance().get_id();
                                    if (mResponse.getAttendance().getStudents() != null) {
                                        studentList = mResponse.getAttendance().getStudents();
                                    }
                                }
                                if (studentList != null && studentList.size() > 0) {
                                    // A new adapter is built on each load. It receives the
                                    // record's status as well as the list that saveAttendance
                                    // later reads.
                                    attendanceRecyclerView.setAdapter(new AttendanceListAdapter(Env.currentActivity, studentList, mResponse.getAttendance().getStatus()));
                                    attendanceRecyclerView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                } else {
                                    attendanceRecyclerView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Class_might_not_have_started_yet), Env.currentActivity);
                                }

                            } else {
                                hideAttendanceViews();
                            }
                        } else {
                            Util.dismissProDialog();
                            hideAttendanceViews();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception e) {
                        // An exception while filling the views is only printed, and the views stay
                        // as far as they got; the dialog was already dismissed above.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one update entry per student, in list order, from the nested id's _id and the present
     * flag. An empty list still sends a request with only the teacher flag.
     */
    private void saveAttendance() {
        try {
            ArrayList<AttendanceUpdateData> attendanceUpdateDataList = new ArrayList<>();

            if (studentList.size() > 0) {
                for (int i=0;i<studentList.size();i++) {
                    attendanceUpdateDataList.add(new AttendanceUpdateData(studentList.get(i).getId().get_id(), studentList.get(i).isPresent()));
                }
            }
            // Connectivity is checked before the progress dialog is shown, so an offline tap shows
            // a snackbar and no dialog.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                sendAttendanceUpdate(jwtToken, attendanceId, attendanceUpdateDataList);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * The teacher's presence comes from the checkbox at send time, not from the loaded record.
     */
    private void sendAttendanceUpdate(String jwtToken, String attendanceId, ArrayList<AttendanceUpdateData> attendanceUpdateList) {
        try {
            AttendanceUpdateRequestData needObject = new AttendanceUpdateRequestData();
            needObject.setAttendanceId(attendanceId);
            needObject.setTeacher(teacherCheckBox.isChecked());
            needObject.setStudents(attendanceUpdateList);


            Call<AttendanceSaveResponseData> call = apiInterface.attendancesaveresponse(jwtToken, needObject);
            call.enqueue(new Callback<AttendanceSaveResponseData>() {
                @Override
                public void onFailure(@NonNull Call<AttendanceSaveResponseData> call, @NonNull Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

                }

                @Override
                public void onResponse(@NonNull Call<AttendanceSaveResponseData> call, @NonNull Response<AttendanceSaveResponseData> response) {
                    Util.dismissProDialog();

                    AttendanceSaveResponseData mResponse = response.body();

                    // On code 200 the snackbar shows the server's status text, then the record is
                    // reloaded with the same batch and date so the screen matches what was saved.
                    // The reload calls loadAttendance directly, so no new progress dialog is shown
                    // for it.
                    if (mResponse != null && mResponse.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, mResponse.getStatus(), Env.currentActivity);
                        loadAttendance(jwtToken, batchId, date);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the no-data state: status text and list hidden, placeholder shown. Each view is
     * changed only when it is not already in that state.
     */
    private void hideAttendanceViews() {
        try {
            if (attendanceStatusText.getVisibility() == View.VISIBLE)
                attendanceStatusText.setVisibility(View.GONE);
            if (attendanceRecyclerView.getVisibility() == View.VISIBLE)
                attendanceRecyclerView.setVisibility(View.GONE);
            if (noDataLayout.getVisibility() == View.GONE)
                noDataLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the first load. It shows the progress dialog that the loadAttendance callbacks
     * dismiss, and without internet it only shows a snackbar.
     */
    private void refreshAttendance() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadAttendance(jwtToken, batchId, date);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Util.endAct runs after finish() with the current activity.
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvSave:
                // Saving needs either the attendance-taking permission or admin rights. Without
                // them only a dialog is shown, even when the save button is visible.
                if (!Config.getIsAttendanceTake() && !Config.getIsAdmin()) {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                } else {
                    saveAttendance();
                }
                break;
        }
    }
}
