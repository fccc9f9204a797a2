/*
 * Shows the student's syllabus for the selected batch as one swipeable tab per subject. onCreate
 * inflates the layout and runs initViews, which binds the views, hides the create and update
 * buttons and, when online, calls loadSyllabus. loadSyllabus covers the main layout with a
 * skeleton placeholder and makes an asynchronous Retrofit request using the JWT and the selected
 * batch id. A code-200 reply with at least one subject is stored in the syllabus field and passed
 * to setupSubjects, which builds one fragment per subject and labels the tabs. The stored syllabus
 * is what onClick later hands to the edit screen.
 */
package com.lorlavio.example.student.view.activity.syllabus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.fragment.syllabus.SylaabusSubjectStudentFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.SyllabusListData;
import com.lorlavio.example.teacher.views.activity.syllabus.SyllabusEditActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyllabusListStudentActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageButton backButton;
    private MaterialButton updateButton;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout noDataLayout, mainLayout;
    private SkeletonScreen skeletonScreen;
    private FloatingActionButton createButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled only by setupSubjects, one fragment per subject in subject order, so page positions
     * line up with tab positions.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Stays null until a response carrying at least one subject arrives, and is sent as the "data"
     * extra from onClick.
     */
    private SyllabusListData.SyllabusBean syllabus = null;

    /**
     * The skeleton is bound to mainLayout and hidden in both callbacks, so the placeholder goes
     * away whether the call succeeds or fails.
     */
    private void loadSyllabus() {
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<SyllabusListData> syllabusListDataCall = apiInterface.getSyllabusListStudent(Config.getJwtToken(), Config.getSelectedBatchId());
        syllabusListDataCall.enqueue(new Callback<SyllabusListData>() {
            @Override
            public void onResponse(Call<SyllabusListData> call, Response<SyllabusListData> response) {
                // The skeleton is hidden before the body is parsed, so it is removed even when
                // parsing throws below.
                skeletonScreen.hide();
                try {
                    SyllabusListData model = response.body();
                    if (model != null) {
                        if (model.getCode() == 200) {
                            // All three checks must pass before subjects are read. A syllabus
                            // object with an empty subject list counts as no data, just like a
                            // missing one.
                            if (model.getSyllabus() != null && model.getSyllabus().getSubjects() != null && model.getSyllabus().getSubjects().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.VISIBLE);
                                syllabus = model.getSyllabus();
                                setupSubjects(model.getSyllabus());
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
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
            public void onFailure(Call<SyllabusListData> call, Throwable t) {
                // Network failure shows no message to the user. It only logs the cause, which may
                // be null, and removes the placeholder.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * The layout must already be inflated by onCreate, because every view here is looked up by id.
     */
    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            noDataLayout = findViewById(R.id.rlNoData);
            mainLayout = findViewById(R.id.rlMain);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            updateButton = findViewById(R.id.mbUpdate);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("Syllabus");
            createButton = findViewById(R.id.fbCreateNew);
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);

            // Both buttons are hidden on this student screen even though their click listeners are
            // still registered above and below.
            createButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            updateButton.setOnClickListener(this);
            // Without a connection only a toast is shown. No request or skeleton starts, so the
            // screen keeps the layout's default visibility.
            if (Util.hasInternet(Env.currentActivity)) {
                loadSyllabus();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the fragments list without clearing it. One call per screen therefore gives
     * exactly one page per subject.
     */
    private void setupSubjects(SyllabusListData.SyllabusBean syllabus) {
        try {
            if (syllabus != null && syllabus.getSubjects().size() > 0) {
                for (SyllabusListData.SyllabusBean.SubjectsBean Subject : syllabus.getSubjects()) {
                    fragments.add(new SylaabusSubjectStudentFragment(Subject));
                }
                if (fragments.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    // The pager adapter is created only after every subject fragment is in the
                    // list, so it starts with the full page set.
                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // setupWithViewPager creates one tab per adapter page, and this loop then
                    // overwrites each tab's text with the subject name at the same index. For
                    // example, three subjects give tabs 0, 1 and 2 named in subject order.
                    for (int position = 0; position < syllabus.getSubjects().size(); position++) {
                        tabLayout.getTabAt(position).setText(syllabus.getSubjects().get(position).getName());
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The create and update buttons share one path. It opens the edit screen with the loaded
     * syllabus (possibly null) under "data", using request code 101, and then finishes this
     * screen. Back only finishes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbCreateNew:
            case R.id.mbUpdate:
                Intent intent = new Intent(Env.currentActivity, SyllabusEditActivity.class);
                intent.putExtra("data", syllabus);
                startActivityForResult(intent, 101);
                Util.startAct(Env.currentActivity);
                finish();
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_list);
        // onCreate already runs on the UI thread, so this Runnable executes immediately after
        // setContentView, which keeps the view lookups safe.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
