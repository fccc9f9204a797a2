/*
 * Shows the sections of one course as tabs. onCreate reads the course, taken from the store list
 * ("data") or from purchases ("dataMy"), and the isFree, isBuy and isLock flags. initViews titles
 * the toolbar and, if the device is online, loadCourseContent fetches the sections while a
 * skeleton covers the main layout. populateTabs keeps only free sections in free mode and only
 * paid sections otherwise, makes one ContentStudentFragment per kept section, binds them to the
 * ViewPager and TabLayout, and then names each tab in the same order. When the screen was opened
 * after a purchase, both back paths return result 105.
 */
package com.lorlavio.example.student.view.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.view.fragment.store.ContentStudentFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the sections of a course from the API and shows them as tabs.
 */
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class ContentDetailsStudentActivity extends BaseActivity {
    private SkeletonScreen skeletonScreen;
    private RelativeLayout mainLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView noDataText;
    private Toolbar toolbar;
    private ImageButton backButton;
    private ArrayList<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // When both extras are present, initViews uses this store course and ignores myCourse.
    private StoreStudentV2Data.CoursesBean course = null;
    // freeOnly chooses which sections become tabs, purchased decides whether result 105 is
    // returned, and locked is passed to each paid section's fragment.
    private boolean freeOnly = false, purchased = false, locked = false;
    // Purchased course data
    private StudentMyPurchaseData.CoursesBean myCourse = null;

    private void loadCourseContent(final String courseId) {
        // The skeleton overlays mainLayout until either callback hides it.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The course sections are requested with the token from Config and the chosen course id.
        Call<CourseContentTeacherData> responseCall = apiInterface.courseContentStudent(Config.getJwtToken(), courseId);
        responseCall.enqueue(new Callback<CourseContentTeacherData>() {
            @Override
            public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                // The skeleton is hidden before parsing, so it disappears even if parsing throws.
                skeletonScreen.hide();
                try {
                    CourseContentTeacherData courseContentTeacherData = response.body();
                    // Retrofit gives a null body for non-2xx replies, so an HTTP error and a body
                    // code other than 200 show the same try-again message.
                    if (courseContentTeacherData != null) {
                        if (courseContentTeacherData.getCode() == 200) {
                            populateTabs(courseContentTeacherData.getCourse());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CourseContentTeacherData> call, Throwable t) {
                // A network failure only logs the cause and removes the skeleton; no message
                // reaches the user.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            // The list starts empty here; populateTabs appends to it and the same list becomes the
            // pager adapter's data.
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            // Listeners
            backButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            noDataText = findViewById(R.id.txtNoData);
            mainLayout = findViewById(R.id.rlMain);
            if (course != null) {
                toolbar.setTitle(course.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(course.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else if (myCourse != null) {
                toolbar.setTitle(myCourse.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(myCourse.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With neither extra present, nothing is loaded and only an error snackbar is
                // shown.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateTabs(CourseContentTeacherData.CourseBean courseBean) {
        try {
            // Null or empty sections leave the screen as it is, without showing noDataText.
            if (courseBean != null && courseBean.getSections().size() > 0) {
                for (CourseContentTeacherData.CourseBean.SectionsBean sectionsBean : courseBean.getSections()) {
                    // For sections [A free, B paid, C free], free mode gives fragments A and C,
                    // and any other mode gives only B.
                    if (freeOnly) {
                        if (sectionsBean.isFree()) {
                            // Free sections are always passed false, whatever the isLock extra
                            // says.
                            fragments.add(new ContentStudentFragment(sectionsBean, false));
                        }
                    } else {
                        if (!sectionsBean.isFree()) {
                            fragments.add(new ContentStudentFragment(sectionsBean, locked));
                        }
                    }
                }
                if (fragments.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    // setupWithViewPager creates one tab per adapter page, in fragment order, so
                    // the tab indexes match the kept sections.
                    FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(fragmentAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // set tab text from API response
                    if (freeOnly) {
                        // tabIndex moves forward only on free sections, so with [A free, B paid, C
                        // free] tab 0 is named A and tab 1 is named C.
                        int tabIndex = 0;
                        for (int i = 0; i < courseBean.getSections().size(); i++) {
                            if (courseBean.getSections().get(i).isFree()) {
                                tabLayout.getTabAt(tabIndex++).setText(courseBean.getSections().get(i).getName());
                            }
                        }
                    } else {
                        // The paid sections are collected again in the same order as the
                        // fragments, so index i names the page for fragment i.
                        List<CourseContentTeacherData.CourseBean.SectionsBean> list = new ArrayList<>();
                        for (CourseContentTeacherData.CourseBean.SectionsBean sectionsBean : courseBean.getSections()) {
                            if (!sectionsBean.isFree()) {
                                list.add(sectionsBean);
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            tabLayout.getTabAt(i).setText(list.get(i).getName());
                        }
                    }
                } else {
                    // Shown when sections exist but none matches the current mode.
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // 105 is set only when the screen was opened with isBuy, as BuyPurchaseCallback does after
        // a successful verification.
        if (purchased) {
            setResult(105);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                // This mirrors onBackPressed, so the toolbar button and the system back both
                // return 105 after a purchase.
                if (purchased) {
                    setResult(105);
                }
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, and initViews then falls back to myCourse.
        course = getIntent().hasExtra("data") ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        myCourse = getIntent().hasExtra("dataMy") ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("dataMy") : null;
        // A missing extra and an explicit false both give false.
        freeOnly = getIntent().hasExtra("isFree") && getIntent().getBooleanExtra("isFree", false);
        purchased = getIntent().hasExtra("isBuy") && getIntent().getBooleanExtra("isBuy", false);
        locked = getIntent().hasExtra("isLock") && getIntent().getBooleanExtra("isLock", false);
        // The extras are read before initViews runs, because initViews chooses the course and
        // title from them.
        setContentView(R.layout.activity_content_details);
        // onCreate is already on the main thread, so initViews runs immediately and not as a
        // posted task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
