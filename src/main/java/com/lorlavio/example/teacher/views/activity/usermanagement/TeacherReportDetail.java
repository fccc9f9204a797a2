/*
 * Shows one teacher's profile header with the image, name, phone and fp_data text, above a tabbed
 * pager of report pages keyed by the teacher's id. onCreate reads the Teacher from the
 * Serializable "TeacherData" intent extra, and initViews then builds the pager and fills the
 * header from that field. Because both steps read the field, it must be set before initViews runs.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.teacher.adapter.usermanagment.TeacherReportDetailViewPagerAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class TeacherReportDetail extends BaseActivity {

    /**
     * This is null when the extra is absent. In that case setupViewPager and bindTeacher throw
     * inside their catches, leaving the pager and the header empty.
     */
    private Teacher teacher;
    private ImageView backButton;
    private TextView nameText, coachingNameText, mobileText;
    private CircleImageView profileImage;
    private DisplayImageOptions imageOptions;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TeacherReportDetailViewPagerAdapter pagerAdapter;

    private void initViews() {
        try {
            // The image is cached both in memory and on disk, and its EXIF orientation is applied.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            tabLayout = findViewById(R.id.tab_layout);
            backButton = findViewById(R.id.imvBack);
            nameText = findViewById(R.id.txtName);
            mobileText = findViewById(R.id.txtMobileNumber);
            coachingNameText = findViewById(R.id.txtCochingName);
            profileImage = findViewById(R.id.civProfileImage);
            viewPager = findViewById(R.id.viewPager);
            // Keeps up to two pages on each side of the current page alive instead of recreating
            // them.
            viewPager.setOffscreenPageLimit(2);
            backButton.setOnClickListener(this);
            // The pager is set up before the header is bound, and each step has its own catch, so
            // a failure in one does not stop the other.
            setupViewPager();
            bindTeacher(teacher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTeacher(Teacher teacher) {
        try {
            // The stored profile image path is appended to a fixed base address.
            ImageLoader.getInstance().displayImage("https://api2.classroom.example/" + teacher.getProfileimage(), profileImage, imageOptions);
            nameText.setText(teacher.getName());
            // A fixed prefix is placed before the stored phone number.
            mobileText.setText("+91-" + teacher.getPhone_number());
            coachingNameText.setText(teacher.getFp_data());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        try {
            pagerAdapter = new TeacherReportDetailViewPagerAdapter(getSupportFragmentManager(), teacher.getId());
            viewPager.setAdapter(pagerAdapter);
            // Creates one tab per adapter page, using the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_report_detail);
        teacher = getIntent().hasExtra("TeacherData") ? (Teacher) getIntent().getSerializableExtra("TeacherData") : null;
        // Runs initViews immediately, because onCreate is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
