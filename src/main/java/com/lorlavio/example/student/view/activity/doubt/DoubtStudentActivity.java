/*
 * Shows a student's doubts for a batch in a tabbed pager and lets the student start a new one.
 * onCreate reads the batch id and name from the launching intent, then setupViews binds the views
 * and calls loadDoubts. loadDoubts shows a skeleton placeholder over the pager and observes the
 * list that DoubtViewModel fetches. When data arrives, onDoubtsLoaded hides the skeleton and
 * builds the pager adapter, passing a null list on failure. The add button opens NewDoubtActivity
 * for a result, and a returned result code of 105 is passed on to whichever tab fragment is
 * showing.
 */
package com.lorlavio.example.student.view.activity.doubt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.DoubtViewPagerAdapterStudent;
import com.lorlavio.example.student.model.DoubtViewModel;
import com.lorlavio.example.student.view.fragment.doubt.OpenDoubtStudentFragment;
import com.lorlavio.example.student.view.fragment.doubt.SolvedDoubtStudentFragment;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class DoubtStudentActivity extends BaseActivity {
    private ImageButton backButton;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;
    private ExtendedFloatingActionButton addNewButton;
    private DoubtViewPagerAdapterStudent pagerAdapter;
    /**
     * Created only in loadDoubts, and only when a connection is present; onDoubtsLoaded hides it,
     * so it must exist before the observer fires.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * A missing extra falls back to an empty string rather than null; both values are only
     * forwarded to NewDoubtActivity.
     */
    private String batchId = "", batchName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batchName") ? getIntent().getStringExtra("batchName") : "";
        setContentView(R.layout.activity_doubt_student);
        // onCreate already runs on the UI thread, so runOnUiThread runs setupViews immediately,
        // after the layout is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    private void setupViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);
            viewPager = findViewById(R.id.vpDoubt);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            tabLayout = findViewById(R.id.tabDoubt);
            toolbar = findViewById(R.id.toolbar);
            addNewButton = findViewById(R.id.btnAddNew);
            addNewButton.setOnClickListener(this);
            toolbar.setTitle(getResources().getString(R.string.doubts));
            // Loading starts only after every view is bound, because the skeleton attaches to
            // viewPager and onDoubtsLoaded uses the pager, the tab layout and the coordinator
            // layout.
            loadDoubts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDoubtsLoaded(DoubtListData data) {
        skeletonScreen.hide();
        // Only a non-null response with code 200 counts as success. Anything else still builds the
        // pager with a null list, so the tabs appear, and an error snackbar is shown.
        if (data != null && data.getCode() == 200)
            showDoubts(data.getDoubts());
        else {
            showDoubts(null);
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void showDoubts(List<DoubtListData.DoubtsBean> doubts) {
        try {
            // A fresh adapter over the support fragment manager is built on each call. The field
            // is kept so onActivityResult can reach the current tab's fragment.
            pagerAdapter = new DoubtViewPagerAdapterStudent(getSupportFragmentManager(), doubts);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager builds the tabs from the adapter already attached, so it must
            // follow setAdapter.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDoubts() {
        try {
            // Offline, only a toast is shown: no skeleton, adapter or tabs are created, and
            // pagerAdapter stays null.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();
                // ViewModelProviders.of(this) returns the same DoubtViewModel for this activity
                // across configuration changes; init runs before each fetch.
                DoubtViewModel model = ViewModelProviders.of(this).get(DoubtViewModel.class);
                model.init();
                // The batch comes from Config.getSelectedBatchId(), while the intent's batch_id is
                // only forwarded onward. The observer is bound to this activity's lifecycle.
                model.getDoubtsFromAPI(Config.getSelectedBatchId()).observe(DoubtStudentActivity.this,
                        data -> onDoubtsLoaded(data));
            } else
                Util.showNoInternetToast();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 is set by NewDoubtActivity after a doubt was created
        if (resultCode == 105 && pagerAdapter != null) {
            // getCurrentFrag is given the pager's selected position. Only the open and solved
            // fragment types receive the result; any other fragment is ignored.
            Fragment currentFragment = pagerAdapter.getCurrentFrag(viewPager.getCurrentItem());
            if (currentFragment instanceof OpenDoubtStudentFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            } else if (currentFragment instanceof SolvedDoubtStudentFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (view.getId() == R.id.btnAddNew) {
            Intent it = new Intent(Env.currentActivity, NewDoubtActivity.class);
            it.putExtra("batch_id", batchId);
            it.putExtra("batchName", batchName);
            // Request code 111 is not checked on return; onActivityResult reacts to result code
            // 105, which FinishAfterPostRunnable sets.
            startActivityForResult(it, 111);
            Util.startAct(Env.currentActivity);
        }
    }
}
