/*
 * Shows the tests of one batch as tabbed pages. onCreate reads the batch id and name from the
 * launching intent and builds the views. loadTests then either asks TestViewModel for the batch's
 * tests and rebuilds the pager from each emitted result, or, when offline, builds the pager with
 * no tests. The back button and openBatchList both finish the activity; openBatchList also returns
 * result code 150 to the caller.
 */
package com.lorlavio.example.student.view.activity.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.TestViewPagerStudentAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.model.TestViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class TestV2StudentActivity extends BaseActivity {

    /**
     * Both start empty and are set in onCreate before any view code reads them; batchId drives the
     * fetch and batchName the toolbar title.
     */
    private String batchId = "";
    private String batchName = "";
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initViews() {
        try {
            ImageButton backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // An empty batch name, as when no extra was given, falls back to the generic tests
            // string.
            toolbar.setTitle(TextUtils.isEmpty(batchName) ? getResources().getString(R.string.Tests) : batchName);
            viewPager = findViewById(R.id.vpTest);
            tabLayout = findViewById(R.id.tabTest);
            // Must run after viewPager and tabLayout are found, because the offline path calls
            // setupPager straight away.
            loadTests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTests() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                TestViewModel viewModel = ViewModelProviders.of(this).get(TestViewModel.class);
                viewModel.init(batchId);
                // setupPager runs on every value the LiveData delivers to this activity, and each
                // run builds a fresh adapter.
                viewModel.getTestFromAPI().observe(this, this::setupPager);
            } else {
                Util.showNoInternetToast();
                setupPager(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPager(TestAllStudentData data) {
        try {
            // A null result or a null test list becomes an empty list, so the pager always gets an
            // adapter, possibly with no pages.
            List<TestAllStudentData.TestsBean> tests = data != null && data.getTests() != null ? data.getTests() : new ArrayList<>();
            viewPager.setAdapter(new TestViewPagerStudentAdapter(getSupportFragmentManager(), tests));
            // Keeps up to three pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // "Join the batch to unlock": back to the dashboard's batch list
    public void openBatchList() {
        try {
            setResult(150);
            finish();
            Util.endAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a batch_id extra, the batch selected in Config is used.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : Config.getSelectedBatchId();
        batchName = getIntent().hasExtra("batchName") ? getIntent().getStringExtra("batchName") : "";
        setContentView(R.layout.activity_test_v2);
        initViews();
    }
}
