/*
 * Shows the daily quiz screen. onCreate inflates the layout and runs initViews, which sets the
 * toolbar title, wires the back and attempt buttons to onClick and gives the list a vertical
 * layout manager with nested scrolling turned off. The layout manager is kept in a field so that
 * onResume can reapply a saved scroll position through restoreLayoutState when one is held. The
 * back button is the only click that onClick handles.
 */
package com.lorlavio.example.student.view.activity.quiz;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.SmoothLineChart;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class DailyQuizStudentActivity extends BaseActivity {
    private Toolbar toolbar;
    // RecyclerView
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state for layoutManager, applied in onResume; null means there is nothing to restore.
     */
    private Parcelable savedState = null;
    private ImageButton backButton;
    private MaterialButton attemptButton;
    private List<Integer> quizList = new ArrayList<>();

    /**
     * All lookups sit in one try block, so a missing view id logs a stack trace and skips every
     * later step, including the listeners and the layout manager.
     */
    private void initViews() {
        try {
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.daily_quiz));
            backButton = findViewById(R.id.imbBack);
            attemptButton = findViewById(R.id.mbAttempt);
            TextView scoreRank = findViewById(R.id.txtRank);
            TextView scoreTextView = findViewById(R.id.txtScore);
            LinearLayoutCompat quizAttempt = findViewById(R.id.llQuizAttempt);
            LinearLayoutCompat quizLayout = findViewById(R.id.llQuiz);
            LinearLayoutCompat boardLayout = findViewById(R.id.llBoard);
            LinearLayoutCompat noDataLayout = findViewById(R.id.llNoData);
            SmoothLineChart smoothLineChart = findViewById(R.id.smoothChartES);
            // Listeners
            backButton.setOnClickListener(this::onClick);
            attemptButton.setOnClickListener(this::onClick);
            // Recycler view
            recyclerView = findViewById(R.id.recycler_view);
            // False tells RecyclerView that its own size may change with the item count, so it
            // measures itself again when the data changes.
            recyclerView.setHasFixedSize(false);
            // Nested scrolling is turned off both directly and through ViewCompat, so the list's
            // scroll gestures are not sent to an enclosing scrolling parent as nested scrolls.
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            // use a Linear layout manager
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreLayoutState() {
        try {
            // If initViews failed before creating layoutManager, the call below throws and the
            // catch only logs it.
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button id has a case, so clicks from any other registered view do nothing.
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                // Util.endAct receives the activity after finish has been requested.
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_student);

        // onCreate already runs on the main thread, so runOnUiThread calls initViews at once
        // instead of posting it, and the views are ready before onResume.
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
        restoreLayoutState();
    }
}
