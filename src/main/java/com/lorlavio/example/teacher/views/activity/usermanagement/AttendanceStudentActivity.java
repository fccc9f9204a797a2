/*
 * Shows one student's attendance records as a vertical list, built from the report bean passed in
 * the "attendanceData" intent extra. onCreate reads the bean, inflates the layout and then runs
 * setupViews. setupViews titles the toolbar with the bean's name and hands its attendance list,
 * student name and student image to AttendanceStudentListAdapter. The back button is the only
 * click handled, and it finishes the screen.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.AttendanceStudentListAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class AttendanceStudentActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView backButton;
    private Toolbar toolbar;
    /**
     * Must be supplied through the "attendanceData" extra; when the extra is absent this stays
     * null, setupViews throws at the toolbar title and only logs it, and the list gets no adapter.
     */
    private StudentReportData.DataBean.ReportBean reportBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportBean = getIntent().hasExtra("attendanceData") ? (StudentReportData.DataBean.ReportBean) getIntent().getSerializableExtra("attendanceData") : null;
        setContentView(R.layout.activity_attendance_student);
        // Runs setupViews at once, because onCreate is already on the UI thread; the bean read
        // above is therefore set before the views use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    private void setupViews() {
        try {
            backButton = (ImageView) findViewById(R.id.imvBack);
            toolbar = (Toolbar) findViewById(R.id.txtToolbar);
            LinearLayout llNoData = (LinearLayout) findViewById(R.id.llNoData);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The activity itself is the listener, so the tap arrives in onClick above, which
            // reacts only to the imvBack id.
            backButton.setOnClickListener(this);
            toolbar.setTitle(reportBean.getName());

            // The student's name and image are passed together with the attendance list, all three
            // taken from the same bean.
            AttendanceStudentListAdapter attAdapter = new AttendanceStudentListAdapter(Env.currentActivity, reportBean.getAttendance(), reportBean.getStudentName(), reportBean.getStudentImage());

            recyclerView.setAdapter(attAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
