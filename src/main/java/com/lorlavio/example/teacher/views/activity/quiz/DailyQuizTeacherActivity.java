/*
 * Builds a daily quiz report screen in which two chips switch one RecyclerView between tests that
 * were attempted and students who have not attempted. initViews binds the views and registers a
 * ChipGroup listener. Each selection restyles the chip pair through selectChip and hands its list
 * to a show method, which hides the list when it is null or empty. A saved LinearLayoutManager
 * state in layoutState is reapplied after an adapter is set and again on every resume. Both report
 * lists start out empty.
 */
package com.lorlavio.example.teacher.views.activity.quiz;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.SmoothLineChart;
import com.lorlavio.example.teacher.adapter.quiz.DailyQuizAdapter;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class DailyQuizTeacherActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageButton backButton;
    private ChipGroup chipGroup;
    private RecyclerView recyclerView;
    private Chip attemptChip, notAttemptChip;
    private DailyQuizAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener clickListener;
    /**
     * Scroll state to reapply. While it is null, restoreLayoutState does nothing.
     */
    private Parcelable layoutState = null;
    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests = new ArrayList<>();
    private List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean> notAttemptedStudents = new ArrayList<>();

    /**
     * Marks mainChip as the chosen chip: primary background, white text, and disabled so it cannot
     * be picked again. subChip is re-enabled with a white background and grey text. The chip
     * listener passes the two chips in opposite order, so exactly one chip is disabled after each
     * selection.
     */
    private void selectChip(Chip mainChip, Chip subChip) {
        try {
            mainChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            mainChip.setTextColor(getResources().getColor(R.color.white));
            mainChip.setEnabled(false);
            subChip.setEnabled(true);
            subChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            subChip.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back-button clicks go to onClick through this activity. The overview, board, no-data and
     * chart views are looked up only as locals and are not kept. Any exception is printed, and
     * views bound after the failing line stay null.
     */
    private void initViews() {
        try {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.daily_quiz));
            backButton = findViewById(R.id.imbBack);
            LinearLayoutCompat overViewLayout = findViewById(R.id.llOverView);
            LinearLayoutCompat boardLayout = findViewById(R.id.llBoard);
            LinearLayoutCompat noDataLayout = findViewById(R.id.llNoData);
            SmoothLineChart smoothLineChart = findViewById(R.id.smoothChartES);
            backButton.setOnClickListener(this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            // Nested scrolling is turned off on the view and again through ViewCompat. Fixed size
            // is off because the item count changes with the chosen chip.
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            chipGroup = findViewById(R.id.chipGroup);
            attemptChip = findViewById(R.id.chipAttempt);
            notAttemptChip = findViewById(R.id.chipNotAttempt);

            // checkedId is the newly checked chip. Any other id, such as the value reported when
            // no chip is checked, matches no case and leaves the screen unchanged.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded so that a null saved state, or an uninitialised layout manager, never breaks a
     * caller.
     */
    private void restoreLayoutState() {
        try {
            if (layoutState != null) layoutManager.onRestoreInstanceState(layoutState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new DailyQuizAdapter on each call with the shared clickListener. The saved scroll
     * state is restored only after setAdapter, so it applies to the new items. A null or empty
     * list hides the RecyclerView instead.
     */
    private void showAttemptedTests(List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> dailyTestsBeans) {
        try {
            if (dailyTestsBeans != null && dailyTestsBeans.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new DailyQuizAdapter(Env.currentActivity, clickListener, dailyTestsBeans);
                recyclerView.setAdapter(adapter);
                restoreLayoutState();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses visibility from the size of the not-attempted list alone, then reapplies the saved
     * scroll state. Whatever adapter the RecyclerView already holds stays attached.
     */
    private void showNotAttemptedStudents(List<TestReportTeacherData.SummaryBean.NotAttemptedStudentsBean> notAttemptedStudents) {
        try {
            if (notAttemptedStudents != null && notAttemptedStudents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                restoreLayoutState();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                // Closes the screen first, then lets Util.endAct run its closing step for the
                // current activity.
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_teacher);

        // Runs initViews straight away, because onCreate is already on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the saved scroll state each time the screen returns to the foreground. With
        // layoutState null this is a no-op.
        restoreLayoutState();
    }

}
