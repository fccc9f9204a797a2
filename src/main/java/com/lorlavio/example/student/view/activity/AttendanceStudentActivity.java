/*
 * Shows one student's attendance list for a batch and date passed in the launching intent.
 * onCreate reads the batchId and date extras and binds the views and the list. Then, if online, it
 * shows a progress dialog and calls the student-attendance endpoint with the stored JWT token. A
 * valid response sets the overall percentage text and either fills the RecyclerView with an
 * adapter over the records or swaps in the empty view. A null body, a non-200 code or a network
 * failure shows a server-error toast.
 */
package com.lorlavio.example.student.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.attendence.IndividualStudentAttendeceData;
import com.lorlavio.example.student.adapter.batch.AttendanceStudentListAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceStudentActivity extends BaseActivity {
    private CoordinatorLayout coordinatorLayout;
    private ImageView backButton;
    private LinearLayout emptyView;
    private APIInterface apiInterface;
    private String jwtToken;
    /**
     * Both default to empty strings when the intent lacks the extras, and they are passed to the
     * request unchanged.
     */
    private String batchId = "", date = "";
    private RecyclerView attendanceList;
    private TextView countText;

    /**
     * Offline state is reported with a snackbar on the coordinator layout. When online, the dialog
     * is shown before getData so that its callbacks can close it.
     */
    private void showAttendance() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                getData(jwtToken, batchId, date);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData(String token, String batchId, String date) {
        try {
            Call<IndividualStudentAttendeceData> call = apiInterface.getStudentAttendance(token, batchId, date);
            call.enqueue(new Callback<IndividualStudentAttendeceData>() {
                @Override
                public void onResponse(Call<IndividualStudentAttendeceData> call, Response<IndividualStudentAttendeceData> response) {
                    Util.dismissProDialog();

                    IndividualStudentAttendeceData data = response.body();

                    // The body's own code field decides success. An unsuccessful HTTP response
                    // gives a null body in Retrofit, so it also lands in this branch.
                    if (data == null || data.getCode() != 200) {
                        Util.dismissProDialog();
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    } else {

                        // The pattern "##.##" prints at most two decimals and drops trailing
                        // zeros. For example, 87.456 shows as "87.46%" and 90.0 shows as "90%".
                        countText.setText(new DecimalFormat("##.##").format(data.getTotal()) + "%");
                        // A new adapter is built for each response, and the list and the empty
                        // view are toggled so that only one of them is visible.
                        if (data.getAttendance().size() > 0) {
                            AttendanceStudentListAdapter adapter = new AttendanceStudentListAdapter(Env.currentActivity, data.getAttendance());
                            attendanceList.setAdapter(adapter);
                            attendanceList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            attendanceList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onFailure(Call<IndividualStudentAttendeceData> call, Throwable t) {
                    Util.dismissProDialog();
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            jwtToken = Config.getJwtToken();
            countText = (TextView) findViewById(R.id.txtCount);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imvBack);
            emptyView = findViewById(R.id.llNoData);
            attendanceList = (RecyclerView) findViewById(R.id.attendance_list_recycler_view);
            // Vertical linear layout with the default item animator, set up once before any
            // adapter is attached.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            attendanceList.setLayoutManager(mLayoutManager);
            attendanceList.setItemAnimator(new DefaultItemAnimator());
            backButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_attendanc);
        batchId = getIntent().hasExtra("batchId") ? getIntent().getStringExtra("batchId") : "";
        date = getIntent().hasExtra("date") ? getIntent().getStringExtra("date") : "";
        // onCreate already runs on the main thread, so runOnUiThread executes initViews
        // immediately. That means apiInterface, the token and the views are ready before
        // showAttendance below uses them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
        showAttendance();
    }
}
