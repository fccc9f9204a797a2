/*
 * Shows the student's e-books for the selected batch as one tab per subject. onCreate sets the
 * layout and runs initViews, which binds the views, hides the create button and, when there is
 * internet, calls loadEbooks. loadEbooks shows a skeleton placeholder and requests the list
 * asynchronously. On a 200 code with at least one subject it hands the data to populateSubjects,
 * which builds one SubjectStudentFragment per subject into the ViewPager and names each tab after
 * its subject. Any other outcome shows the no-data layout or an error. populateSubjects adds to
 * the fragments list created in initViews, so initViews must run first.
 */
package com.lorlavio.example.student.view.activity.ebook;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.fragment.ebook.SubjectStudentFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EBookListStudentActivity extends BaseActivity {

    private ImageButton backButton;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton createButton;

    private RelativeLayout noDataLayout;
    private RelativeLayout mainLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set only on the 200 path with a non-empty subject list, to the same object that is passed to
     * populateSubjects.
     */
    private EbookListData.EbooksBean ebooks;
    
    /**
     * Replaced on each loadEbooks call; both callbacks hide it whatever the outcome.
     */
    private SkeletonScreen skeletonScreen;

    private void loadEbooks() {
        // The placeholder covers mainLayout from request start until a response or failure
        // arrives.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
                
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // The request is authorised with the stored JWT token and scoped to the batch id currently
        // selected in Config.
        Call<EbookListData> call = apiInterface.getEBookListStudnet(Config.getJwtToken(), Config.getSelectedBatchId());

        call.enqueue(new Callback<EbookListData>() {
            @Override
            public void onResponse(Call<EbookListData> call, Response<EbookListData> response) {
                skeletonScreen.hide();
                try {
                    EbookListData ebookListData = response.body();

                    if (ebookListData != null) {

                        // The code field inside the body decides the branch, not the HTTP status;
                        // any value other than 200 shows the no-data layout plus an error
                        // snackbar.
                        switch (ebookListData.getCode()) {

                            case 200:

                                // All three checks lead to the same empty state: null ebooks, null
                                // subjects or an empty list. For example, a 200 body with zero
                                // subjects shows noDataLayout and hides both the tabs and
                                // mainLayout.
                                if (ebookListData.getEbooks() != null && ebookListData.getEbooks().getSubjects() != null && ebookListData.getEbooks().getSubjects().size() > 0) {

                                    noDataLayout.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.VISIBLE);
                                    mainLayout.setVisibility(View.VISIBLE);
                                    ebooks = ebookListData.getEbooks();
                                    populateSubjects(ebookListData.getEbooks());

                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.GONE);
                                    mainLayout.setVisibility(View.GONE);
                                }

                                break;

                            default:

                                noDataLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                                break;

                        }

                    } else {
                        // Retrofit gives a null body for non-2xx responses, so this path shows
                        // only the snackbar and leaves the layout visibility unchanged.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<EbookListData> call, Throwable t) {
                // A network failure only removes the skeleton; no layout is switched and no
                // message is shown.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }
        });
    }

    /**
     * One fragment per subject in response order, so page i and tab i refer to the same subject.
     */
    private ArrayList<Fragment> fragments;

    private void initViews() {

        try {

            backButton = (ImageButton)findViewById(R.id.imbBack);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            noDataLayout = (RelativeLayout) findViewById(R.id.rlNoData);
            mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
            tabLayout = (TabLayout) findViewById(R.id.tabDoubt);
            viewPager = (ViewPager) findViewById(R.id.vpDoubt);

            // Created before loadEbooks is called, so populateSubjects always has a list to add
            // to.
            fragments = new ArrayList<>();
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            toolbar.setTitle("E-Books");

            createButton = (FloatingActionButton) findViewById(R.id.fbCreateNew);

            // The activity is the listener; clicks are dispatched by id in onClick.
            backButton.setOnClickListener(this);  
            createButton.setVisibility(View.GONE);             
            
            // Without internet nothing is requested and the skeleton never appears; only a toast
            // is shown.
            if(Util.hasInternet(Env.currentActivity)){
                loadEbooks();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();             
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateSubjects(EbookListData.EbooksBean ebooks) {
        try {

            if(ebooks!=null) {
                // getSubjects() is not null-checked here; the only caller has already checked it
                // for null and for emptiness.
                if(ebooks.getSubjects().size()>0){
                    for (EbookListData.EbooksBean.SubjectsBean subject : ebooks.getSubjects()) {
                        fragments.add(new SubjectStudentFragment(subject));
                    }

                    if (fragments.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                        viewPager.setAdapter(adapter);
                        // setupWithViewPager creates one tab per adapter page; the loop below then
                        // overwrites each tab's text.
                        tabLayout.setupWithViewPager(viewPager);

                        // Tab i takes subject i's name. For example, subjects [Physics, Chemistry]
                        // give tab 0 "Physics" and tab 1 "Chemistry".
                        for (int i=0; i<ebooks.getSubjects().size(); i++) {
                          tabLayout.getTabAt(i).setText(ebooks.getSubjects().get(i).getName());
                        }

                     } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_list);

        // onCreate already runs on the UI thread, so runOnUiThread executes initViews immediately
        // rather than later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
