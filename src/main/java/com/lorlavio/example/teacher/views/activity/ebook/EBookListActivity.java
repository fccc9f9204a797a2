/*
 * Lists the e-books of the selected batch, with one tab per subject, fetched through Retrofit
 * using the stored JWT token and batch id. onCreate sets the layout and calls initViews, which
 * binds the views and starts loadEbookList when online. The response switches between the no-data
 * layout and the tabbed layout and passes the e-book bean to setupSubjectTabs. The create button
 * opens EditEBookActivity with that bean, and result code 105 triggers a new load.
 */
package com.lorlavio.example.teacher.views.activity.ebook;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.views.fragment.ebook.SubjectFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EBookListActivity extends BaseActivity {
    private ImageButton backButton;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Reused across loads. setupSubjectTabs clears it before refilling, so tabs from an earlier
     * load are not kept.
     */
    private ArrayList<Fragment> fragments;
    private FloatingActionButton createButton;
    private RelativeLayout noDataLayout, mainLayout;
    /**
     * Holds the last loaded bean. It stays null until a load returns at least one subject, and the
     * create button passes it as the "data" extra.
     */
    private EbookListData.EbooksBean selectedEbook = null;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;

    private void loadEbookList() {
        // The skeleton covers mainLayout until either callback hides it.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<EbookListData> call = apiInterface.getEBookList(Config.getJwtToken(), Config.getSelectedBatchId());
        call.enqueue(new Callback<EbookListData>() {
            @Override
            public void onResponse(Call<EbookListData> call, Response<EbookListData> response) {
                skeletonScreen.hide();
                try {
                    EbookListData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            // A 200 response with no subjects shows the no-data view and hides
                            // both the tabs and the main layout.
                            if (data.getEbooks().getSubjects().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.VISIBLE);
                                selectedEbook = data.getEbooks();
                                setupSubjectTabs(selectedEbook);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A code other than 200 shows the no-data view with a server error
                            // snackbar and leaves the tab visibility as it was.
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<EbookListData> call, Throwable t) {
                // A network failure prints the cause and hides the skeleton, with no message to
                // the user.
                System.out.println(t.getCause());
                skeletonScreen.hide();

            }
        });
    }

    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            noDataLayout = findViewById(R.id.rlNoData);
            mainLayout = findViewById(R.id.rlMain);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("E-Books");
            createButton = findViewById(R.id.fbCreateNew);
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);
            // When offline, a toast is shown and no request is made, so the skeleton is never
            // created.
            if (Util.hasInternet(Env.currentActivity))
                loadEbookList();
            else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupSubjectTabs(EbookListData.EbooksBean data) {
        try {
            // Null data or an empty subject list leaves the current tabs untouched.
            if (data != null && data.getSubjects().size() > 0) {
                fragments.clear();
                for (EbookListData.EbooksBean.SubjectsBean subject : data.getSubjects()) {
                    fragments.add(new SubjectFragment(subject));
                }
                if (fragments.size() > 0) {
                    // Detaching first removes the tabs linked to the old adapter before the new
                    // adapter is attached.
                    tabLayout.setupWithViewPager(null);
                    noDataLayout.setVisibility(View.GONE);
                    FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(fragmentAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // setupWithViewPager names the tabs from the adapter, and this loop then
                    // overwrites each title with the subject name at the same index. For example,
                    // subjects Math and Physics give tabs titled Math and Physics.
                    for (int i = 0; i < data.getSubjects().size(); i++)
                        tabLayout.getTabAt(i).setText(data.getSubjects().get(i).getName());
                } else
                    noDataLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 105 reloads the list, subject to the same internet check as the first
        // load.
        if (resultCode == 105) {
            if (Util.hasInternet(Env.currentActivity))
                loadEbookList();
            else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fbCreateNew:
                // Passes the current bean, which may be null, as the "data" extra under request
                // code 101, and finishes this activity right after starting the editor.
                Intent i = new Intent(Env.currentActivity, EditEBookActivity.class);
                i.putExtra("data", selectedEbook);
                startActivityForResult(i, 101);
                Util.startAct(Env.currentActivity);
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_list);
        // initViews runs at once, because onCreate is already on the UI thread and the layout was
        // set just above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }
}
