/*
 * Shows the answers of a submitted test in a scrolling list. onCreate reads the SubmitTestData
 * passed under "test_answer_data" and, when the configured screenshot mode is on, marks the window
 * secure before inflating the layout. initViews then sets up the RecyclerView and either hands the
 * answer list to setupAnswers or shows an error snackbar when no data arrived. The back button is
 * the only click handled.
 */
package com.lorlavio.example.student.view.activity.test;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.TestAnswerResultAdapter;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TestAnswerActivity extends BaseActivity {

    /**
     * Holds this activity and is handed to the answer adapter as its click listener.
     */
    private View.OnClickListener clickListener;
    private ImageButton backButton;
    private TestAnswerResultAdapter resultAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SubmitTestData submitData = null;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    private void initViews() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            recyclerView = findViewById(R.id.recycler_view);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Answers");

            // submitData is null only when the extra is absent. A missing result or answers list
            // inside it throws and is caught below, leaving the list empty.
            if (submitData != null) {
                setupAnswers(submitData.getResult().getAnswers());
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty answer list hides the RecyclerView instead of showing an empty adapter. A non-empty
     * list gets an adapter that receives this activity both as context owner and as the click
     * listener.
     */
    private void setupAnswers(List<SubmitTestData.ResultBean.AnswersBean> answers) {
        try {
            if (answers.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                resultAdapter = new TestAnswerResultAdapter(Env.currentActivity, clickListener, answers, TestAnswerActivity.this);
                recyclerView.setAdapter(resultAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking hasExtra first keeps submitData null when no extra was passed, which initViews
        // turns into an error snackbar.
        submitData = getIntent().hasExtra("test_answer_data") ? ((SubmitTestData) getIntent().getSerializableExtra("test_answer_data")) : null;
        // FLAG_SECURE stops screenshots and screen recording of this window. It is set before
        // setContentView so it covers the content from the start.
        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_test_answer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
