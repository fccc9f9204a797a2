/*
 * Shows the students of one batch in tabs backed by PaidBatchViewPagerAdapter, using the batch id
 * and name from the intent. onCreate reads the extras, sets the layout and runs initViews, which
 * binds the toolbar and buttons and then attaches the pager to the tabs. The add button opens
 * ManagePaidStudentActivity only when Config grants batch edit/create or admin rights.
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
import com.lorlavio.example.teacher.adapter.batches.PaidBatchViewPagerAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class PaidBatchStudentsActivity extends BaseActivity
{
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private PaidBatchViewPagerAdapter pagerAdapter;
    private ExtendedFloatingActionButton addButton;
    private ImageButton backButton;
    private String batchId = "";
    private String batchName = "";

    private void initViews()
    {
        try
        {
            tabLayout = findViewById(R.id.tabLiveClass);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(batchName);

            viewPager = (ViewPager) findViewById(R.id.vpLiveClass);
            addButton = (ExtendedFloatingActionButton) findViewById(R.id.btnAddNew);
            backButton = (ImageButton) findViewById(R.id.imbBack);

            backButton.setOnClickListener(this);
            addButton.setOnClickListener(this);

            setupViewPager();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupViewPager()
    {
        try
        {
            // batchId is given to the adapter here, so it must be read from the intent before
            // initViews runs.
            pagerAdapter = new PaidBatchViewPagerAdapter(getSupportFragmentManager(), batchId);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            // Attached after the adapter is set, so the tabs are built from its pages.
            tabLayout.setupWithViewPager(viewPager);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.imbBack)
        {
            finish();
            Util.endAct(Env.currentActivity);
        }
        else if (v.getId() == R.id.btnAddNew)
        {
            // Either right suffices; with neither, a dialog is shown and nothing is opened.
            if (!Config.getIsBatchesEditCreate() && !Config.getIsAdmin())
            {
                Util.showOKDialog(getResources().getString(R.string.no_permission));
            }
            else
            {
                Intent intent = new Intent(Env.currentActivity, ManagePaidStudentActivity.class);
                intent.putExtra("batch_id", batchId);
                intent.putExtra("batch_name", batchName);
                // Opened for a result with request code 111, passing the batch id and name on.
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Missing extras become empty strings instead of null.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";

        setContentView(R.layout.activity_paid_batch_students);

        // On the main thread this runs at once, so the views are ready when onCreate returns.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                initViews();
            }
        });
    }
}
