/*
 * Shows a test's instruction page and launches the test. onCreate reads the test id and name from
 * the intent, optionally marks the window secure, and runs initViews. initViews binds the views
 * and, when online, calls loadTest to fetch the test together with any saved unfinished attempt.
 * showTest fills in the question count, time and total marks, lays out the sections and switches
 * between a single start button and the resume and start-over pair. onClick refuses to start
 * unless the terms box is ticked. Resume copies saved answers onto the question objects before
 * sending the test to StartTestActivity.
 */
package com.lorlavio.example.student.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.TestSectionAdapter;
import com.lorlavio.example.student.dao.TestStartData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestInstructionsActivity extends BaseActivity {

    /**
     * Both are overwritten in onCreate with the intent extras, or with null when an extra is
     * missing.
     */
    private String testId = "", testName = "";
    private View.OnClickListener clickListener;
    private ImageButton backButton;
    private MaterialButton resumeButton;
    private TestSectionAdapter sectionAdapter;
    private RecyclerView recyclerView;
    private MaterialButton startButton, startOverButton;
    private TextView questionsText, timeText, marksText, unfinishedText;
    private MaterialCheckBox termsCheckBox;
    private LinearLayout mainLayout;
    private Toolbar toolbar;
    private LinearLayout startResumeLayout;
    /**
     * Set only when the server returns an earlier unfinished attempt, and read only by the resume
     * branch of onClick.
     */
    private TestStartData.oldTest savedTest = null;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Stored by showTest and passed as "test_data" to StartTestActivity from every start path.
     */
    private TestStartData.TestBean test = null;
    private SkeletonScreen loadingSkeleton;

    private void loadTest() {
        loadingSkeleton = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // testId is sent as read from the intent, together with the stored JWT.
        Call<TestStartData> testStartDataCall = apiInterface.startTestApp(Config.getJwtToken(), testId);
        testStartDataCall.enqueue(new Callback<TestStartData>() {
            @Override
            public void onResponse(Call<TestStartData> call, Response<TestStartData> response) {
                loadingSkeleton.hide();
                try {
                    // A non-2xx status and a null body both end in the same server-error snackbar.
                    if (response.isSuccessful()) {
                        TestStartData model = response.body();
                        if (model != null) {
                            // A reply without an old attempt leaves savedTest as it was, which is
                            // null on the first load.
                            if (model.getOldTest() != null) {
                                savedTest = model.getOldTest();
                            }
                            // isProgress alone decides whether the resume controls appear,
                            // independent of whether savedTest was set.
                            showTest(model.getTest(), model.isProgress());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TestStartData> call, Throwable t) {
                // Network failure shows no message to the user. It only logs the cause and removes
                // the placeholder.
                System.out.println(t.getCause());
                loadingSkeleton.hide();
            }
        });
    }

    private void initViews() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            questionsText = findViewById(R.id.txtQuestions);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this::onClick);

            toolbar = findViewById(R.id.toolbar);
            mainLayout = findViewById(R.id.llMain);
            resumeButton = findViewById(R.id.mbResume);
            termsCheckBox = findViewById(R.id.checkbox);
            startOverButton = findViewById(R.id.mbStartOver);
            unfinishedText = findViewById(R.id.txtUnFinished);
            startResumeLayout = findViewById(R.id.llStartResume);
            startButton = findViewById(R.id.mbStart);
            timeText = findViewById(R.id.txtTime);
            marksText = findViewById(R.id.txtMarks);
            recyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            startButton.setOnClickListener(this::onClick);
            resumeButton.setOnClickListener(this::onClick);
            startOverButton.setOnClickListener(this::onClick);
            toolbar.setTitle(testName);
            if (Util.hasInternet(Env.currentActivity))
                loadTest();
            else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTest(TestStartData.TestBean test, boolean isProgress) {
        try {
            this.test = test;
            // The question count is the size of the question list, for example "25 Questions".
            questionsText.setText(test.getQuestions().size() + " Questions");
            timeText.setText(test.getTotal_time() + " Minutes");
            // Total marks are the sum of each question's correct marks. For example, three
            // questions worth 4 marks each show "12 Marks".
            int correctMarks = 0;
            for (TestStartData.TestBean.QuestionsBean question : test.getQuestions()) {
                correctMarks += question.getQ_id().getCorrect_marks();
            }
            marksText.setText(correctMarks + " Marks");
            // Time per section uses integer division: 60 minutes over 4 sections gives 15, and 50
            // over 3 gives 16 with the remainder dropped. No sections throws ArithmeticException,
            // which is caught below before the progress controls are set.
            setupSections(test, test.getTotal_time() / test.getSections().size());
            // An attempt in progress shows the resume and start-over layout plus the unfinished
            // note and hides the plain start button. Otherwise the reverse applies.
            if (isProgress) {
                startResumeLayout.setVisibility(View.VISIBLE);
                unfinishedText.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else {
                startResumeLayout.setVisibility(View.GONE);
                unfinishedText.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter receives the whole test and the per-section minutes computed by showTest. A null
     * test or no sections hides the list.
     */
    private void setupSections(TestStartData.TestBean test, int time) {
        try {
            if (test != null && test.getSections().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                sectionAdapter = new TestSectionAdapter(Env.currentActivity, clickListener, test.getSections(), time, test);
                recyclerView.setAdapter(sectionAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on result code 110, whatever the request code. It passes 105 back to the screen
     * that opened this one and closes this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 110) {
            setResult(105);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            // Start and start over behave the same way: each sends the current test object under
            // request code 104, provided the terms box is ticked.
            case R.id.mbStart:
            case R.id.mbStartOver:
                if (termsCheckBox.isChecked()) {
                    Intent intent = new Intent(Env.currentActivity, StartTestActivity.class);
                    intent.putExtra("test_data", test);
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.test_terms), Env.currentActivity);
                }
                break;
            // Each question is matched to saved answers by id, compared case-insensitively, and
            // takes that answer's selection. timeUsed ends as the time_taken of the last match
            // found, scanning questions in order and then saved answers in order. With no matches
            // it stays 0.
            case R.id.mbResume:
                if (termsCheckBox.isChecked()) {
                    Intent intentTest = new Intent(Env.currentActivity, StartTestActivity.class);
                    int timeUsed = 0;
                    for (TestStartData.TestBean.QuestionsBean question : test.getQuestions()) {
                        for (TestStartData.oldTest.AnswersBean answers : savedTest.getAnswers()) {
                            if (question.getQ_id().get_id().equalsIgnoreCase(answers.getQ_id())) {
                                question.getQ_id().setAnswerSelect(answers.getAnswered());
                                timeUsed = answers.getTime_taken();
                            }
                        }
                    }
                    intentTest.putExtra("test_data", test);
                    intentTest.putExtra("time_used", timeUsed);
                    startActivityForResult(intentTest, 104);
                    Util.startAct(Env.currentActivity);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.test_terms), Env.currentActivity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra is cast to String, and a missing extra yields null rather than the
        // field's empty default.
        testId = getIntent().hasExtra("test_id") ? ((String) getIntent().getSerializableExtra("test_id")) : null;
        testName = getIntent().hasExtra("test_name") ? ((String) getIntent().getSerializableExtra("test_name")) : null;
        // FLAG_SECURE stops screenshots of the instructions. It is applied before setContentView
        // so it covers the page from the start.
        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_test_instructions);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
