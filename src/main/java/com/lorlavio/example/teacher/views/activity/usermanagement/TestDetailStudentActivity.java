/*
 * Lists one student's test results from a ReportBean passed as the "testData" intent extra, and
 * opens a web result screen for the test the user picks. This activity is also handed to the
 * adapter as its click listener, so each row's view-result button arrives in onClick with its
 * TestResultsBean stored as the view tag.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.TestReportStudentAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class TestDetailStudentActivity extends BaseActivity {

    private ImageView backButton;
    private RecyclerView resultsRecycler;
    /**
     * This is null when the extra is absent. initViews then throws on getTest_results, and the
     * catch leaves the list with no adapter.
     */
    private StudentReportData.DataBean.ReportBean report = null;
    private View.OnClickListener clickListener;

    private void initViews() {
        try {
            // Holds this activity so the adapter's row buttons are routed to onClick below.
            clickListener = this;
            backButton = findViewById(R.id.imvBack);
            // The no-data layout is looked up here but is not used by the rest of this method.
            LinearLayout noDataLayout = findViewById(R.id.llNoData);
            resultsRecycler = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            resultsRecycler.setLayoutManager(layoutManager);
            resultsRecycler.setItemAnimator(new DefaultItemAnimator());
            backButton.setOnClickListener(this);
            TestReportStudentAdapter adapter = new TestReportStudentAdapter(Env.currentActivity, report.getTest_results(), clickListener);
            resultsRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbViewResult:
                // Relies on the clicked view's tag holding a TestResultsBean; any other tag makes
                // the cast fail.
                StudentReportData.DataBean.ReportBean.TestResultsBean resultsBean = (StudentReportData.DataBean.ReportBean.TestResultsBean) view.getTag();
                Intent intentTestWeb = new Intent(Env.currentActivity, TestWebResultActivity.class);
                intentTestWeb.putExtra("resultId", resultsBean.get_id());
                // Starts the result screen with the chosen result's id and request code 104.
                startActivityForResult(intentTestWeb, 104);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before initViews runs, so the report is already set when the adapter
        // is built.
        report = getIntent().hasExtra("testData") ? (StudentReportData.DataBean.ReportBean) getIntent().getSerializableExtra("testData") : null;
        setContentView(R.layout.activity_test_detail_student);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
