/*
 * Shows a submitted test's result: its name, the marks scored out of the total, and the
 * percentage. A button opens the submitted answers in TestAnswerActivity. onCreate reads the
 * submission and the test name from the intent, then initViews renders them. Both the toolbar back
 * button and system back go through close, so either one sets the same result code before
 * finishing.
 */
package com.lorlavio.example.student.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DecimalFormat;

public class TestReportStudentV2Activity extends BaseActivity {

    private SubmitTestData submitData = null;
    private String testName = "";

    private void initViews() {
        try {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.result));
            ImageButton backButton = findViewById(R.id.imbBack);
            TextView nameText = findViewById(R.id.txtTestName);
            TextView scoreText = findViewById(R.id.txtScore);
            TextView percentageText = findViewById(R.id.txtPercentage);
            MaterialButton answersButton = findViewById(R.id.mbViewAnswers);
            backButton.setOnClickListener(this);
            answersButton.setOnClickListener(this);
            nameText.setText(testName);

            // Without a result there is nothing to review, so the answers button is hidden and a
            // retry message is shown.
            if (submitData != null && submitData.getResult() != null) {
                SubmitTestData.ResultBean result = submitData.getResult();
                // Shows up to two decimals with no trailing zeros: 7.5 shows as 7.5, 10.0 as 10
                // and 100 as 100. A value like 66.666 is rounded to 66.67.
                DecimalFormat format = new DecimalFormat("##.##");
                scoreText.setText(format.format(result.getMarks_scored()) + " / " + format.format(result.getTotal_marks()));
                // A zero total gives 0 instead of dividing by zero. For 10 out of 10, the value is
                // 100 and shows as 100%.
                double percentage = result.getTotal_marks() > 0 ? (result.getMarks_scored() / result.getTotal_marks()) * 100 : 0;
                // A negative percentage, from negative marks, is shown as 0%, while the score line
                // above still shows the raw marks.
                percentageText.setText(format.format(Math.max(percentage, 0)) + "%");
            } else {
                answersButton.setVisibility(View.GONE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // tells StartTestActivity to close as well
    private void close() {
        setResult(112);
        finish();
        Util.endAct(Env.currentActivity);
    }

    @Override
    public void onBackPressed() {
        // Back goes through close instead of the default handling, so the result code is set
        // before finishing.
        close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                close();
                break;
            case R.id.mbViewAnswers:
                Intent intent = new Intent(Env.currentActivity, TestAnswerActivity.class);
                // The same object is passed on under the same key it arrived with,
                // test_answer_data.
                intent.putExtra("test_answer_data", submitData);
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is missing, and initViews then hides the answers button.
        submitData = getIntent().hasExtra("test_answer_data") ? (SubmitTestData) getIntent().getSerializableExtra("test_answer_data") : null;
        testName = getIntent().hasExtra("test_name") ? getIntent().getStringExtra("test_name") : "";
        setContentView(R.layout.activity_test_report_student_v2);
        initViews();
    }
}
