/*
 * Shows the syllabus of the selected batch with one tab per subject. initViews binds the views and
 * listeners and, when online, calls loadSyllabus, which fetches the syllabus for the batch id held
 * in Config. A successful reply with subjects is kept in the syllabus field, and setupSubjectTabs
 * builds a SylaabusSubjectFragment for each subject in a ViewPager linked to the TabLayout. The
 * create and update buttons, and the public openEditVIew, open SyllabusEditActivity with the
 * stored syllabus and close this screen. A result code of 105 fetches the list again.
 */
package com.lorlavio.example.teacher.views.activity.syllabus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.SyllabusListData;
import com.lorlavio.example.teacher.views.fragment.syllabus.SylaabusSubjectFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SyllabusListActivity extends BaseActivity {
    private ImageButton backButton;
    private Toolbar toolbar;
    private RelativeLayout noDataLayout;
    private RelativeLayout mainLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaterialButton updateButton;
    /**
     * Created once in initViews; setupSubjectTabs appends to it and never clears it.
     */
    private ArrayList<Fragment> fragments;
    private FloatingActionButton createNewButton;
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Stays null until a fetch returns at least one subject, so opening the editor before then
     * passes null.
     */
    private SyllabusListData.SyllabusBean syllabus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus_list);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void loadSyllabus() {
        // The skeleton covers mainLayout during the request; each call binds a new one and the
        // field keeps the latest for the callbacks to hide.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<SyllabusListData> call = apiInterface.getSyllabusList(Config.getJwtToken(), Config.getSelectedBatchId());
        call.enqueue(new Callback<SyllabusListData>() {
            @Override
            public void onResponse(Call<SyllabusListData> call, Response<SyllabusListData> response) {
                skeletonScreen.hide();
                try {
                    SyllabusListData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            // A reply with subjects shows the tabs; an empty subject list shows
                            // the no-data layout; a code other than 200 shows no-data plus an
                            // error snackbar; a null body only shows the snackbar.
                            if (data.getSyllabus().getSubjects().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.VISIBLE);
                                syllabus = data.getSyllabus();
                                setupSubjectTabs(data.getSyllabus());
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
                // A network failure only prints the cause and removes the placeholder, leaving the
                // layouts as they were.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    private void initViews() {
        try {
            backButton = (ImageButton) findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            noDataLayout = findViewById(R.id.rlNoData);
            mainLayout = findViewById(R.id.rlMain);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            updateButton = findViewById(R.id.mbUpdate);
            fragments = new ArrayList<>();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("Syllabus");
            createNewButton = (FloatingActionButton) findViewById(R.id.fbCreateNew);
            backButton.setOnClickListener(this);
            createNewButton.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            // Without internet a toast is shown and no fetch or skeleton happens.
            if (Util.hasInternet(Env.currentActivity)) {
                loadSyllabus();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSubjectTabs(SyllabusListData.SyllabusBean syllabus) {
        try {
            // Guards against a null syllabus, but assumes its subject list is not null.
            if (syllabus != null && syllabus.getSubjects().size() > 0) {
                for (SyllabusListData.SyllabusBean.SubjectsBean subject : syllabus.getSubjects()) {
                    fragments.add(new SylaabusSubjectFragment(subject));
                }
                if (fragments.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                            getApplicationContext(), fragments);
                    viewPager.setAdapter(fragmentAdapter);
                    // setupWithViewPager creates the tabs from the adapter; the loop then sets tab
                    // i to the name of subject i, which lines up because fragments were added in
                    // subject order.
                    tabLayout.setupWithViewPager(viewPager);
                    for (int i = 0; i < syllabus.getSubjects().size(); i++) {
                        tabLayout.getTabAt(i).setText(syllabus.getSubjects().get(i).getName());
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 105 triggers a refetch, whatever the request code was.
        if (resultCode == 105) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadSyllabus();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbCreateNew:
            case R.id.mbUpdate:
                // Both buttons open the same editor with request code 101 and the stored syllabus,
                // then finish this screen right away.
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

    /**
     * Opens the editor the same way the create and update buttons do, but any exception is caught
     * and logged.
     */
    public void openEditVIew() {
        try {
            Intent intent = new Intent(Env.currentActivity, SyllabusEditActivity.class);
            intent.putExtra("data", syllabus);
            startActivityForResult(intent, 101);
            Util.startAct(Env.currentActivity);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
