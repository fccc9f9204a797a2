package com.lorlavio.example.teacher.views.activity.test;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.test.ReportNotAttemptTestAdapter;
import com.lorlavio.example.teacher.adapter.test.ReportTestAdapter;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.model.TestViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class TestReportActivity extends BaseActivity {

    private String testId = "";
    private CoordinatorLayout coordinatorLayout;
    private View.OnClickListener clickListener;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ReportTestAdapter reportAdapter;
    private SkeletonScreen skeletonScreen;
    private Toolbar toolbar;
    private TextView attemptsText, totalAttemptText, freeText, resultText, studentAttemptText;
    private ChipGroup chipGroup;
    private Chip attemptChip, notAttemptChip;
    private LinearLayoutManager layoutManager;
    private Parcelable layoutState = null;
    private ReportNotAttemptTestAdapter notAttemptAdapter;

    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests = new ArrayList<>();

    private List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean> notAttemptedStudents = new ArrayList<>();

    private void selectChip(Chip selected, Chip unSelected) {
        try {
            selected.setChipBackgroundColor(
                    ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

            selected.setTextColor(getResources().getColor(R.color.white));
            selected.setEnabled(false);
            unSelected.setEnabled(true);
            unSelected.setChipBackgroundColor(
                    ColorStateList.valueOf(getResources().getColor(R.color.white)));

            unSelected.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupViews() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            recyclerView = findViewById(R.id.recycler_view);
            emptyText = findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this);
            toolbar = findViewById(R.id.toolbar);

            resultText = findViewById(R.id.txtResult);
            studentAttemptText = findViewById(R.id.txtStudentAttempt);
            freeText = findViewById(R.id.txtIsFree);
            attemptsText = findViewById(R.id.txtAttempts);
            totalAttemptText = findViewById(R.id.txtTotalAttempt);

            chipGroup = findViewById(R.id.chipGroup);
            attemptChip = findViewById(R.id.chipAttempt);
            notAttemptChip = findViewById(R.id.chipNotAttempt);

            toolbar.setTitle("Report");

            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.chipAttempt:
                            selectChip(attemptChip, notAttemptChip);
                            showAttemptedTests(attemptedTests);
                            break;

                        case R.id.chipNotAttempt:
                            selectChip(notAttemptChip, attemptChip);
                            showNotAttemptedStudents(notAttemptedStudents);
                            break;

                    }
                }
            });

            loadReport();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showReport(TestReportTeacherData testReportTeacherData) {
        skeletonScreen.hide();
        if (testReportTeacherData != null) {
            if (testReportTeacherData.getSummary() != null) {
                bindSummary(testReportTeacherData.getSummary());
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout,
                    getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void bindSummary(TestReportTeacherData.SummaryBean summaryBean) {
        try {
            totalAttemptText.setText("" + summaryBean.getAttempts());

            if (summaryBean.getFree().equalsIgnoreCase("Free")) {
                freeText.setText("Yes");
            } else
                freeText.setText("No");

            if (summaryBean.getAllowed_attempts() == 0)
                attemptsText.setText("Unlimited");
            else
                attemptsText.setText("" + summaryBean.getAllowed_attempts());

            resultText.setText("" + summaryBean.getAverage_result());

            int notAttemptedSize = summaryBean.getNot_attempted_students().size();

            if (summaryBean.getAttempted_tests() != null) {
                int attemptedSize = summaryBean.getAttempted_tests().size();

                String percentage = "" + (attemptedSize) / (attemptedSize + notAttemptedSize);
                studentAttemptText.setText(percentage);
            } else {
                String percentage = "" + 0 / notAttemptedSize;
                studentAttemptText.setText(percentage);
            }

            attemptedTests.clear();
            attemptedTests.addAll(summaryBean.getAttempted_tests());

            notAttemptedStudents.clear();
            notAttemptedStudents.addAll(summaryBean.getNot_attempted_students());

            showAttemptedTests(attemptedTests);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {

        try {
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showAttemptedTests(List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests) {
        try {

            if (attemptedTests != null && attemptedTests.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                reportAdapter = new ReportTestAdapter(Env.currentActivity,
                        clickListener, attemptedTests);
                recyclerView.setAdapter(reportAdapter);
                restoreScrollState();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showNotAttemptedStudents(List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean>
                                                  notAttemptedStudents) {

        try {

            if (notAttemptedStudents != null && notAttemptedStudents.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                notAttemptAdapter = new ReportNotAttemptTestAdapter(Env.currentActivity,
                        clickListener, notAttemptedStudents);

                recyclerView.setAdapter(notAttemptAdapter);
                restoreScrollState();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void loadReport() {

        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(reportAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                TestViewModel viewModel = ViewModelProviders.of(TestReportActivity.this)
                        .get(TestViewModel.class);
                viewModel.init(Config.getSelectedBatchId(), false);
                viewModel.getTestReport(testId).observe(TestReportActivity.this,
                        new Observer<TestReportTeacherData>() {
                            @Override
                            public void onChanged(@Nullable TestReportTeacherData testModel) {
                                showReport(testModel);
                            }
                        });
            } else {
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtView:
                TestReportTeacherData.SummaryBean.AttemptedTestsBean testsBean = (TestReportTeacherData.SummaryBean.AttemptedTestsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, TestV2WebResultActivity.class);
                intent.putExtra("result_id", testsBean.get_id());
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("test_id"))
            testId = getIntent().getStringExtra("test_id");
        else
            testId = "";
        setContentView(R.layout.activity_test_report);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        layoutState = layoutManager.onSaveInstanceState();
    }
}
