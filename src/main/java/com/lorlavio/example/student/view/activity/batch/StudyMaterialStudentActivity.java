/*
 * Shows a batch's study materials with one tab per subject, each tab backed by a chapter fragment,
 * and opens a chapter's documents when one is clicked. initViews checks storage permissions on API
 * 23+ and then connectivity. With no JSON cached in preferences under "<batchId>_material_student"
 * it fetches from the server. Otherwise it renders the cache and asks the server whether data
 * changed since the stored "_ts" timestamp. A successful fetch rewrites the cache and timestamp,
 * then rebuilds the tabs through setupTabs, which needs the shared materials field to be set
 * first. selectedTabPosition keeps the tab that was open when a chapter was launched, so the
 * rebuild after that screen returns OK can select it again.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.dao.study_material.Category;
import com.lorlavio.example.student.dao.study_material.Materials;
import com.lorlavio.example.student.dao.study_material.StudentStudyMaterialResponse;
import com.lorlavio.example.student.dao.study_material.Subject;
import com.lorlavio.example.student.view.fragment.StudyMaterialChapterStudentFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialStudentActivity extends BaseActivity {

    private ViewPager chapterPager;
    private APIInterface apiInterface;
    private String batchId;

    private TabLayout tabLayout;
    /**
     * Subject tree shared by showCachedMaterials, fetchMaterials, setupTabs and
     * setupChapterAdapter. It must be non-null before setupTabs runs.
     */
    private Materials materials;
    /**
     * Set from the selected tab just before a chapter opens. setupTabs selects it again, while 0
     * keeps the first tab and only styles it.
     */
    private int selectedTabPosition = 0;
    private String batchName = "";

    private SwipeRefreshLayout swipeRefreshLayout;
    private SkeletonScreen skeletonScreen;
    private TextView noDataView;
    /**
     * Read once in initViews and reused by the refresh listener and fetch calls; onActivityResult
     * reads the token from Config again instead.
     */
    private String jwtToken;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Parses the cached JSON into the shared materials field and rebuilds the tabs, or shows the
     * no-data text on null input. initViews only calls this after finding the cached string
     * non-empty.
     */
    private void showCachedMaterials(String jsonMaterials) {
        try {
            if (jsonMaterials != null) {
                materials = null;
                materials = new Gson().fromJson(jsonMaterials, Materials.class);
                noDataView.setVisibility(View.GONE);
                chapterPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupTabs();
                    }
                });
            } else {
                noDataView.setVisibility(View.VISIBLE);
                chapterPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is built first because setupWithViewPager creates one tab per adapter page. The
     * loop below then gives each tab a custom card, relying on subject index i matching tab index
     * i.
     */
    private void setupTabs() {
        try {
            setupChapterAdapter();
            tabLayout.setupWithViewPager(chapterPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        // The null check is needed because this listener is registered before the
                        // loop below gives the tabs their custom views.
                        View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                        if (view != null) {
                            TextView textView = view.findViewById(R.id.tvSubjectName);
                            // When the isSubjectColored resource is "0", selection switches the
                            // title between violet and grey gradients. Under "1" the per-index
                            // colours set in the loop stay fixed and only the selected state
                            // changes.
                            if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                                textView.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
                            }
                            textView.setSelected(true);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    try {
                        // Unlike onTabSelected, there is no null check here; any exception is
                        // caught and printed.
                        View view = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                        TextView textView = view.findViewById(R.id.tvSubjectName);
                        if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                            textView.setBackground(getResources().getDrawable(R.drawable.grey_study_m_gradient));
                        }
                        textView.setSelected(false);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            for (int i = 0; i < materials.getSubjects().size(); i++) {
                // Inflated without a parent; the tab becomes its container through setCustomView
                // below.
                View view = LayoutInflater.from(this).inflate(R.layout.study_material_subjects_card, null);
                TextView txtSubjectTitle = view.findViewById(R.id.tvSubjectName);
                txtSubjectTitle.setText(materials.getSubjects().get(i).getName());

                TextView txtSubjectUpdateTime = view.findViewById(R.id.tvUpdate);

                ImageButton imgbSubjectMenu = view.findViewById(R.id.ibSubjectMenuBar);
                // The subject menu button is hidden on every card on this screen.
                imgbSubjectMenu.setVisibility(View.GONE);

                // The category count is shown as the chapter count: 3 categories give "3 "
                // followed by the chapter string, and 0 shows the not_added_yet string instead.
                int size = materials.getSubjects().get(i).getCategories().size();

                if (size == 0) {
                    txtSubjectUpdateTime.setText(getResources().getString(R.string.not_added_yet));
                } else {
                    txtSubjectUpdateTime.setText(String.format("%d %s", size, getResources().getString(R.string.chapter)));
                }

                tabLayout.getTabAt(i).setCustomView(view);
                if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")) {
                    View subjectView = tabLayout.getTabAt(i).getCustomView();
                    TextView textView = subjectView.findViewById(R.id.tvSubjectName);
                    // Subjects 0 to 11 each get their own gradient, and index 12 onward shares the
                    // violet one.
                    switch (i) {
                        case 0:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_1));
                            break;
                        case 1:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_2));
                            break;
                        case 2:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_3));
                            break;
                        case 3:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_4));
                            break;
                        case 4:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_5));
                            break;
                        case 5:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_6));
                            break;
                        case 6:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_7));
                            break;
                        case 7:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_8));
                            break;
                        case 8:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_9));
                            break;
                        case 9:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_10));
                            break;
                        case 10:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_11));
                            break;
                        case 11:
                            textView.setBackground(getResources().getDrawable(R.drawable.grad_color_12));
                            break;
                        default:
                            textView.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
                            break;
                    }
                }
            }

            // The first tab was already selected by setupWithViewPager before the listener was
            // added, so its highlight is applied here directly. Any other position is selected,
            // which fires onTabSelected for styling.
            if (selectedTabPosition == 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tvSubjectName);
                if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                    textView.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
                }
            } else {
                tabLayout.getTabAt(selectedTabPosition).select();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one fragment per subject, passing a 1-based position with the subject, so the third
     * subject gets 3.
     */
    private void setupChapterAdapter() {
        try {
            StudyMaterialStudentActivity.ChapterPagerAdapter mAdapter = new StudyMaterialStudentActivity.ChapterPagerAdapter(getSupportFragmentManager());
            int i = 1;

            for (Subject subject : materials.getSubjects()) {
                Fragment chapterFragment = StudyMaterialChapterStudentFragment.newInstance(subject, i);
                mAdapter.addFragment(chapterFragment);
                i++;
            }

            chapterPager.setAdapter(mAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Holds fragments built ahead of time. getItem returns the stored instance at that position,
     * so the page count equals the number of subjects added.
     */
    class ChapterPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        ChapterPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        private void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * The clicked view carries its Category as a tag under the chapterRootLayout key or, failing
     * that, the titleImage key. The documents screen is started with request code 104, which
     * onActivityResult checks.
     */
    private void openChapter(View view) {
        try {
            Category chapter = (Category) view.getTag(R.id.chapterRootLayout);
            if (chapter == null) {
                chapter = (Category) view.getTag(R.id.titleImage);
            }

            Intent intent = new Intent(Env.currentActivity, StudyMaterialDocumentsStudentActivity.class);
            intent.putExtra("chapter", chapter);
            intent.putExtra("batchId", batchId);
            intent.putExtra("batch_name", batchName);

            // Shared-element transitions need Lollipop or later. The title image is the shared
            // view whether the root layout or the image itself was clicked, and both sides must
            // use the same transition name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View sharedView;
                String transitionName = "study_material_chapter";

                if (view.getId() == R.id.chapterRootLayout) {
                    sharedView = view.findViewById(R.id.titleImage);
                } else {
                    sharedView = view;
                }

                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, transitionName);
                startActivityForResult(intent, 104, transitionActivityOptions.toBundle());
            } else {
                startActivityForResult(intent, 104);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when both write and read external storage are granted.
     */
    private boolean hasStoragePermissions() {
        int permissionResult1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionResult2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permissionResult1 == PackageManager.PERMISSION_GRANTED && permissionResult2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends the stored timestamp, or 1 when none is stored, for the batch id held in Config. Only
     * a successful 200 response with the refresh flag set starts a full fetch; any other result
     * leaves the cached view on screen.
     */
    private void checkMaterialsRefresh() {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        apiService.checkRefresh(Config.getJwtToken(), "material_alt/v2n", Config.preferences.getLong(Config.getSelectedBatchId() + "_material_student_ts", 1), Config.getSelectedBatchId()).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData fileData = response.body();
                if (fileData != null && response.isSuccessful()) {
                    if (fileData.getCode() == 200) {
                        if (fileData.isRefresh()) {
                            fetchMaterials(jwtToken, batchId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both SDK branches run the same cache and network logic. On API 23+ storage permissions come
     * first, and if they are missing the flow continues in onRequestPermissionsResult after the
     * request.
     */
    private void initViews() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);

            chapterPager = findViewById(R.id.arvChapters);
            tabLayout = findViewById(R.id.tabs);
            LinearLayout linearLayout = findViewById(R.id.llMain);
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            noDataView = findViewById(R.id.txtNoData);

            ImageButton imgbtnBack = findViewById(R.id.imbBack);
            // Passing this sends clicks to the activity's onClick, which handles imbBack.
            imgbtnBack.setOnClickListener(this);

            // Both extras may be null if the caller did not set them. The cache key below is then
            // built from the text "null".
            batchId = getIntent().getStringExtra("batchid_view");
            batchName = getIntent().getStringExtra("batch_name");

            jwtToken = Config.getJwtToken();

            swipeRefreshLayout = findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorAccent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermissions()) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // Pull-to-refresh is only wired when the device is online at startup;
                        // offline there is just a toast.
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                fetchMaterials(jwtToken, batchId);
                            }
                        });

                        // An empty or missing cache starts a full fetch. Otherwise the cached data
                        // is drawn at once while the server is asked whether a refresh is due.
                        if (TextUtils.isEmpty(Config.preferences.getString(batchId + "_material_student", ""))) {
                            fetchMaterials(jwtToken, batchId);
                        } else {
                            try {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    // The refresh check is asynchronous and runs before
                                    // showCachedMaterials. If it triggers a fetch, that fetch
                                    // later replaces the cached tabs.
                                    checkMaterialsRefresh();
                                }
                                String till = Config.preferences.getString(batchId + "_material_student", "");
                                showCachedMaterials(till);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    requestStoragePermissions();
                }
            } else {
                if (Util.hasInternet(Env.currentActivity)) {
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            fetchMaterials(jwtToken, batchId);
                        }
                    });

                    if (TextUtils.isEmpty(Config.preferences.getString(batchId + "_material_student", ""))) {
                        fetchMaterials(jwtToken, batchId);
                    } else {
                        try {
                            if (Util.hasInternet(Env.currentActivity)) {
                                checkMaterialsRefresh();
                            }
                            String till = Config.preferences.getString(batchId + "_material_student", "");
                            showCachedMaterials(till);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Covers the pager with a skeleton placeholder until the callback arrives. Both callbacks hide
     * the placeholder and stop the pull-to-refresh spinner.
     */
    private void fetchMaterials(String token, String batchId) {
        skeletonScreen = Skeleton.bind(chapterPager)
                .load(R.layout.item_material_skeleton)
                .show();

        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // changed directly inside them.
        apiInterface.studentMaterialresponse(token, batchId).enqueue(new Callback<StudentStudyMaterialResponse>() {
            @Override
            public void onResponse(Call<StudentStudyMaterialResponse> call, Response<StudentStudyMaterialResponse> response) {
                skeletonScreen.hide();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // The checks need a body with code 200, non-null materials, and a non-null,
                    // non-empty subject list. Failing any of them, or an exception, shows the
                    // no-data text and hides the pager and tabs.
                    if (response.body() != null && response.body().getCode() == 200) {
                        if (response.body().getMaterials() != null) {
                            if (response.body().getMaterials().getSubjects() != null) {
                                if (response.body().getMaterials().getSubjects().size() > 0) {

                                    materials = response.body().getMaterials();
                                    // A new Materials object copying six fields is serialized for
                                    // the cache. It is keyed by this activity's batchId, which the
                                    // startup cache check reads.
                                    Materials cachedMaterials = new Materials();
                                    cachedMaterials.setBatch_id(materials.getBatch_id());
                                    cachedMaterials.setId(materials.getId());
                                    cachedMaterials.setInstituteId(materials.getInstituteId());
                                    cachedMaterials.setLocked(materials.isLocked());
                                    cachedMaterials.setSubjects(materials.getSubjects());
                                    cachedMaterials.setV(materials.getV());
                                    String jsonMaterials = new Gson().toJson(cachedMaterials);

                                    Config.editor.putString(StudyMaterialStudentActivity.this.batchId + "_material_student", jsonMaterials);
                                    Config.editor.commit();

                                    // The response timestamp is stored under the "_ts" key that
                                    // checkMaterialsRefresh reads. Note that the refresh check
                                    // builds its key from Config's selected batch id.
                                    Config.editor.putLong(StudyMaterialStudentActivity.this.batchId + "_material_student_ts", response.body().getTs());
                                    Config.editor.commit();

                                    noDataView.setVisibility(View.GONE);
                                    chapterPager.setVisibility(View.VISIBLE);
                                    tabLayout.setVisibility(View.VISIBLE);

                                    setupTabs();

                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                    chapterPager.setVisibility(View.GONE);
                                    tabLayout.setVisibility(View.GONE);
                                }
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                                chapterPager.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            chapterPager.setVisibility(View.GONE);
                            tabLayout.setVisibility(View.GONE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        chapterPager.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    noDataView.setVisibility(View.VISIBLE);
                    chapterPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudentStudyMaterialResponse> call, Throwable t) {
                // Also dismisses the shared progress dialog, although fetchMaterials itself never
                // shows one.
                Util.dismissProDialog();
                skeletonScreen.hide();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Request code 1 is what onRequestPermissionsResult checks, and the result array follows this
     * order: write first, then read.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 104 result of OK from the chapter screen triggers a refetch when online. A result code
        // of 150 from any request is passed to this activity's caller and closes this screen as
        // well.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            if (Util.hasInternet(Env.currentActivity)) {
                fetchMaterials(Config.getJwtToken(), batchId);
            }
        } else if (resultCode == 150) {
            try {
                setResult(150);
                finish();
                Util.endAct(Env.currentActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.chapterRootLayout:
            case R.id.titleImage:
                // Saved before leaving so the rebuild after returning can select the same tab
                // again.
                selectedTabPosition = tabLayout.getSelectedTabPosition();
                openChapter(view);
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
        // FLAG_SECURE blocks screenshots and screen recording of this window while screenshot mode
        // is on in Config.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }
        setContentView(R.layout.activity_study_material_student);
        // Runs initViews right away on the main thread, after the layout is inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If both grants come back, materials are fetched when online. On a denial the request is
        // repeated only when the system says a rationale should be shown, otherwise nothing
        // happens. An empty result array, as on a cancelled request, is ignored.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writePermission && readPermission) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        fetchMaterials(jwtToken, batchId);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestStoragePermissions();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When emulator mode is enabled in Config and Util detects an emulator, the dialog appears
        // on every resume.
        if (Config.getEmulatorMode()) {
            if (Util.isEmulatorDetect()) {
                Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
            }
        }
    }
}
