/*
 * Shows a store course's sections as tabs, one ContentFragment each, keeping only the free
 * sections or only the paid ones depending on the isFree extra. onCreate reads the course and the
 * flag from the intent before setting the layout, and initViews then binds the views and, when a
 * course and a connection are present, calls loadContent. loadContent covers the content area with
 * a skeleton while the course content is fetched, then hands the result to showSections, which
 * builds the fragment list and labels the tabs in the same order.
 */
package com.lorlavio.example.teacher.views.activity.store;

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
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.views.fragment.store.ContentFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentDetailsActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ArrayList<Fragment> fragments;
    /**
     * Filled in onCreate from the serializable data extra; when it is null initViews shows an
     * error and no request is made.
     */
    private StoreTeacherData.CoursesBean course = null;
    private TextView noDataText;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Chooses which sections become tabs: true keeps only free sections, false keeps only the
     * rest.
     */
    private boolean isFree = false;
    private RelativeLayout contentLayout;
    private SkeletonScreen skeletonScreen;

    /**
     * Relies on course being non-null, which initViews checks before calling. The skeleton is
     * hidden in both callbacks so the placeholder never stays up after the request ends.
     */
    private void loadContent() {
        skeletonScreen = Skeleton.bind(contentLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.courseContentTeacher(Config.getJwtToken(), course.get_id())
                .enqueue(new Callback<CourseContentTeacherData>() {
                    @Override
                    public void onFailure(Call<CourseContentTeacherData> call, Throwable t) {
                        System.out.println(t.getCause());
                        skeletonScreen.hide();
                    }

                    @Override
                    public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                        skeletonScreen.hide();
                        try {
                            CourseContentTeacherData data = response.body();
                            // A missing body and a non-200 code both show the same retry error and
                            // add no tabs.
                            if (data != null) {
                                if (data.getCode() == 200) {
                                    showSections(data.getCourse());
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
                });
    }

    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            contentLayout = findViewById(R.id.rlMain);
            noDataText = findViewById(R.id.txtNoData);
            if (course != null) {
                toolbar.setTitle(course.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadContent();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is the fetched course content and shadows the course field. Nothing changes
     * when it is null or has no sections.
     */
    private void showSections(CourseContentTeacherData.CourseBean course) {
        try {
            if (course != null && course.getSections().size() > 0) {
                for (CourseContentTeacherData.CourseBean.SectionsBean data : course.getSections()) {
                    // Each section lands on exactly one side of the isFree split, so the fragment
                    // list never mixes free and paid sections.
                    if (isFree) {
                        if (data.isFree()) {
                            fragments.add(new ContentFragment(data));
                        }
                    } else {
                        if (!data.isFree()) {
                            fragments.add(new ContentFragment(data));
                        }
                    }
                }
                // When filtering leaves nothing, the no-data text is shown and no adapter is set.
                if (fragments.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(adapter);

                    // setupWithViewPager makes one tab per fragment; their titles are then
                    // overwritten by position, which works because tabs follow the fragment order.
                    tabLayout.setupWithViewPager(viewPager);
                    // setting custom tabs
                    if (isFree) {
                        // tabs exist only for the free sections, so count them separately
                        int tabIndex = 0;
                        // tabIndex moves only on free sections: with sections [A free, B paid, C
                        // free], tab 0 gets A and tab 1 gets C.
                        for (int i = 0; i < course.getSections().size(); i++)
                            if (course.getSections().get(i).isFree())
                                tabLayout.getTabAt(tabIndex++).setText(course.getSections().get(i).getName());
                    } else {
                        // Collects the non-free sections in their original order, so tab i takes
                        // the name of the i-th of them, matching the i-th fragment.
                        List<CourseContentTeacherData.CourseBean.SectionsBean> sections = new ArrayList<>();
                        for (CourseContentTeacherData.CourseBean.SectionsBean data : course.getSections()) {
                            if (!data.isFree()) {
                                sections.add(data);
                            }
                        }
                        for (int i = 0; i < sections.size(); i++)
                            tabLayout.getTabAt(i).setText(sections.get(i).getName());
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.imbBack){
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the data extra, course stays null and initViews reports an error instead of
        // loading.
        course = getIntent().hasExtra("data")?((StoreTeacherData.CoursesBean)getIntent().getSerializableExtra("data")):null;
        // The flag is true only when the extra is present and set; otherwise paid sections are
        // shown.
        isFree = getIntent().hasExtra("isFree")&&getIntent().getBooleanExtra("isFree",false);
        setContentView(R.layout.activity_content_details);

        // Already on the UI thread, so initViews runs at once, after the layout is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }
}
