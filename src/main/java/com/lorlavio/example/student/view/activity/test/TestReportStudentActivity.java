/*
 * Shows a student's report for one test: the allowed attempts, a summary of attempts, average,
 * best percentage and best rank, and a list of individual results. onCreate reads the test id,
 * name and allowed attempts from the intent, then calls initViews. initViews binds the views,
 * fills the attempts label and starts loadReport. loadReport asks TestViewModel for the report,
 * and showReport fills the summary and the list. A click on a view with id txtView, whose tag
 * holds a result, opens that result in TestWebStudentResultActivity.
 */
package com.lorlavio.example.student.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.test.ReportTestStudentAdapter;
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.student.model.TestViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TestReportStudentActivity extends BaseActivity {

    private String testId = "";
    private String testName = "";
    /**
     * Stored as text because the extra may arrive as a number or a string. It is empty when the
     * extra is absent, and an empty value is shown as unlimited, as 0 is.
     */
    private String attempts = "";
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private TextView emptyText, attemptsText, totalAttemptText, averageText, maxText, rankText;

    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // testName is already set here, because onCreate reads the extras before calling
            // initViews.
            toolbar.setTitle(testName);
            ImageButton backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);
            attemptsText = findViewById(R.id.txtAttempts);
            totalAttemptText = findViewById(R.id.txtTotalAttempt);
            averageText = findViewById(R.id.txtAverage);
            maxText = findViewById(R.id.txtMax);
            rankText = findViewById(R.id.txtRank);
            emptyText = findViewById(R.id.txtNoLiveClass);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));

            // 0 allowed attempts means unlimited
            if (attempts.isEmpty() || attempts.equals("0"))
                attemptsText.setText(getResources().getString(R.string.unlimited));
            else
                attemptsText.setText(attempts);

            loadReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadReport() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                TestViewModel viewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                // init receives an empty string, and the test id goes to getTestReport instead.
                viewModel.init("");
                // The observer runs only while the activity is active and is removed when the
                // activity is destroyed.
                viewModel.getTestReport(testId).observe(this, this::showReport);
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showReport(TestReportStudentData report) {
        try {
            // A null report shows a retry message and leaves the summary labels and the list as
            // laid out.
            if (report == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            TestReportStudentData.SummaryBean summary = report.getSummary();
            // A missing summary leaves those four labels untouched, while the list below is still
            // filled.
            if (summary != null) {
                // Numbers go through String.valueOf, because TextView.setText(int) would treat
                // them as string resource ids.
                totalAttemptText.setText(String.valueOf(summary.getAttempts()));
                averageText.setText(summary.getAverage());
                maxText.setText(summary.getMax_percentage());
                rankText.setText(String.valueOf(summary.getMax_rank()));
            }
            List<TestReportStudentData.ResultsBean> results = report.getResults();
            // For example, two results show the list with two rows. A null or empty list hides the
            // list and shows the empty-state text instead.
            if (results != null && results.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(new ReportTestStudentAdapter(Env.currentActivity, this, results));
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.txtView:
                // The clicked view's tag must hold a ResultsBean. Any other tag makes this cast
                // throw ClassCastException, and nothing here catches it.
                TestReportStudentData.ResultsBean result = (TestReportStudentData.ResultsBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, TestWebStudentResultActivity.class);
                // Only the result's _id is passed, under the key resultId.
                intent.putExtra("resultId", result.get_id());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testId = getIntent().hasExtra("test_id") ? getIntent().getStringExtra("test_id") : "";
        testName = getIntent().hasExtra("test_name") ? getIntent().getStringExtra("test_name") : "";
        // Reading through getExtras().get accepts the value whatever its type. An Integer 3
        // becomes "3", a String "0" stays "0", and a missing extra or bundle gives an empty
        // string.
        Object allowed = getIntent().getExtras() != null ? getIntent().getExtras().get("attempts") : null;
        attempts = allowed != null ? String.valueOf(allowed) : "";
        setContentView(R.layout.activity_test_report_student);
        initViews();
    }
}
