/*
 * Shows one student's fee details as swipeable tabs, built from the report bean passed in the
 * "feeData" intent extra. onCreate reads the bean, inflates the layout and runs setupViews.
 * setupViews gives the bean to FeePagerAdapter, attaches the adapter to the ViewPager, links the
 * TabLayout to the pager and titles the toolbar with the student's name. The back button is the
 * only click handled, and it finishes the screen.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.FeePagerAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class FeeDetailsStudentActivity extends BaseActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ImageView backButton;
    private ViewPager viewPager;
    /**
     * Read from the "feeData" extra and shared with the pager adapter; it stays null when the
     * extra is absent.
     */
    private StudentReportData.DataBean.ReportBean feeBean = null;
    private FeePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feeBean = getIntent().hasExtra("feeData") ? (StudentReportData.DataBean.ReportBean) getIntent().getSerializableExtra("feeData") : null;
        setContentView(R.layout.activity_fee_datails_student);
        // Runs setupViews at once, because onCreate is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    private void setupViews() {
        try {
            tabLayout = (TabLayout) findViewById(R.id.tablayout);
            toolbar = (Toolbar) findViewById(R.id.txtToolbar);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            backButton = (ImageView) findViewById(R.id.imvBack);
            // The activity itself is the listener, so the tap arrives in onClick above, which
            // reacts only to the imvBack id.
            backButton.setOnClickListener(this);

            viewPager = (ViewPager) findViewById(R.id.viewpager_report);
            // The support fragment manager lets the adapter host one fragment per page, each built
            // from the same fee bean.
            pagerAdapter = new FeePagerAdapter(getSupportFragmentManager(), feeBean);
            viewPager.setAdapter(pagerAdapter);
            // Must come after setAdapter: setupWithViewPager builds one tab per adapter page from
            // its page titles and keeps tab selection and swiping in sync.
            tabLayout.setupWithViewPager(viewPager);
            toolbar.setTitle(feeBean.getStudentName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
