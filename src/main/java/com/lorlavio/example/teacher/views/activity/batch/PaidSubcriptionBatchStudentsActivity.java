/*
 * Shows a paid-subscription batch's students in tabs and lets permitted users open a screen to add
 * students. onCreate reads batch_id, batch_name and an optional serialized paymentsBean from the
 * intent, then initViews finds the views and setupViewPager attaches a
 * PaidSubscriptionBatchViewPagerAdapter, built from the batch id and name, to the ViewPager and
 * its tabs. onClick handles the add and back buttons; the add path forwards all three extras to
 * ManageSubcriptionStudentActivity.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.PaidSubscriptionBatchViewPagerAdapter;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * This class is used to show the students of a paid subscription batch in tabs and to add students in batch.
 */
public class PaidSubcriptionBatchStudentsActivity extends BaseActivity {

    //Layout Views
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PaidSubscriptionBatchViewPagerAdapter pagerAdapter;
    private ImageButton imbBack;
    private ExtendedFloatingActionButton btnAddNew;
    private String batchId = "", batchName = "";
    private Toolbar toolbar;
    /**
     * Null when the caller sent no paymentsBean extra; it is passed on unchanged when adding
     * students.
     */
    private ClassDetailsData.BatchBean.PaymentsBean paymentsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchId = this.getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = this.getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";
        // The extra is read as a Serializable and cast, so the caller must put a PaymentsBean
        // under this key.
        paymentsBean = this.getIntent().hasExtra("paymentsBean") ? (ClassDetailsData.BatchBean.PaymentsBean) getIntent().getSerializableExtra("paymentsBean") : null;
        setContentView(R.layout.activity_paid_subscription_batch_students);
        // Runs at once because onCreate is already on the UI thread; the views exist since
        // setContentView came first.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void initViews() {
        try {
            tabLayout = findViewById(R.id.tabLiveClass);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(batchName);
            viewPager = findViewById(R.id.vpLiveClass);
            btnAddNew = findViewById(R.id.btnAddNew);
            imbBack = findViewById(R.id.imbBack);
            //set click listeners
            imbBack.setOnClickListener(this);
            btnAddNew.setOnClickListener(this);

            setupViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        try {
            pagerAdapter = new PaidSubscriptionBatchViewPagerAdapter(getSupportFragmentManager(), batchId, batchName);
            viewPager.setAdapter(pagerAdapter);
            // ViewPager treats a limit below 1 as 1, so the neighbouring pages are still kept
            // alive.
            viewPager.setOffscreenPageLimit(0);
            // The tabs are created from the pager adapter's pages, so the tab count follows that
            // adapter.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnAddNew:
                // Adding needs either the batch edit/create permission or admin; when both flags
                // are false a no-permission dialog is shown and nothing is opened.
                if (!Config.getIsBatchesEditCreate() && !Config.getIsAdmin()) {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                    return;
                }
                intent = new Intent(Env.currentActivity, ManageSubcriptionStudentActivity.class);
                intent.putExtra("batch_id", batchId);
                intent.putExtra("batch_name", batchName);
                intent.putExtra("paymentsBean", paymentsBean);
                // Request code 111 identifies the add-student screen's result.
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }
}
