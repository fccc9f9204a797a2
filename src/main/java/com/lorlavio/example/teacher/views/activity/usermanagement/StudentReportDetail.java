/*
 * Shows one student's report. A header with name, phone, institute name and photo comes from the
 * Student passed in the intent, followed by a three-page pager built from a report fetched over
 * Retrofit. initViews fills the header and starts loadReport. Only a response with code 200 leads
 * to setupViewPager, which creates the profile, payments and purchases pages. Without a student
 * extra the header stays empty and nothing is fetched.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PaymentsFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PurchaseFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.ReportProfileFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentReportDetail extends BaseActivity {

    /**
     * From the "StudentData" extra; null leaves the screen with only the back button working.
     */
    private Student student;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void initViews() {
        try {
            // Photos are cached in memory and on disk, and considerExifParams applies the EXIF
            // orientation stored in the image.
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            ImageView backButton = findViewById(R.id.imvBack);
            TextView nameText = findViewById(R.id.txtName);
            TextView mobileText = findViewById(R.id.txtMobileNumber);
            TextView coachingNameText = findViewById(R.id.txtCochingName);
            CircleImageView profileImage = findViewById(R.id.civProfileImage);
            tabLayout = findViewById(R.id.tab_layout);
            viewPager = findViewById(R.id.viewPager);
            // The back listener is set before the null check so the screen can be left even
            // without a student.
            backButton.setOnClickListener(this);
            if (student == null) {
                return;
            }
            nameText.setText(student.getName());
            // The stored number is shown after a fixed +91- prefix.
            mobileText.setText("+91-" + student.getPhone_number());
            coachingNameText.setText(Config.getInstituteName());
            // The image address is built by appending the student's stored image path to the
            // server's base address.
            ImageLoader.getInstance().displayImage("https://api.example/" + student.getProfileimage(), profileImage, imageOptions);
            loadReport();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadReport() {
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The call is asynchronous; Retrofit on Android delivers the callbacks on the main thread,
        // so views can be touched inside them.
        apiInterface.getStudentReport(Config.getJwtToken(), student.getId()).enqueue(new Callback<StudentReportData>() {
            @Override
            public void onResponse(Call<StudentReportData> call, Response<StudentReportData> response) {
                // Each outcome, success, error or failure, dismisses the dialog first.
                Util.dismissProDialog();
                StudentReportData data = response.body();
                // body() is null for non-2xx responses, so isSuccessful and a null check both
                // guard the code test.
                if (response.isSuccessful() && data != null && data.getCode() == 200) {
                    setupViewPager(data);
                } else {
                    Util.showToast(getResources().getString(R.string.server_error_try));
                }
            }

            @Override
            public void onFailure(Call<StudentReportData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showToast(getResources().getString(R.string.server_error_try));
            }
        });
    }

    // profile, fee payments and store purchases of the student
    private void setupViewPager(StudentReportData data) {
        try {
            // Missing data or purchases fall back to an empty list, so PurchaseFragment always
            // gets a list.
            List<StudentReportData.DataBean.PurchasesBean> purchases = data.getData() != null && data.getData().getPurchases() != null
                    ? data.getData().getPurchases() : new ArrayList<StudentReportData.DataBean.PurchasesBean>();
            List<Fragment> fragments = new ArrayList<>();
            // The profile page gets both the student passed in and the student from the report.
            fragments.add(ReportProfileFragment.newInstance(student, data.getStudent()));
            fragments.add(PaymentsFragment.newInstance(student));
            fragments.add(PurchaseFragment.newInstance(purchases));
            viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments));
            // With three pages, a limit of 2 keeps every page alive when switching tabs.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);
            // Tab titles are set after setupWithViewPager; indices 0 to 2 follow the order of the
            // fragments above.
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.Profile));
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.Payments));
            tabLayout.getTabAt(2).setText(getResources().getString(R.string.Purchases));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student = getIntent().hasExtra("StudentData") ? (Student) getIntent().getSerializableExtra("StudentData") : null;
        setContentView(R.layout.activity_teacher_report_detail);
        initViews();
    }
}
