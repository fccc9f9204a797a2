/*
 * Shows a batch's study materials as one tab per subject, each tab backed by a chapter fragment
 * page. The data comes either from JSON cached in shared preferences under the batch id plus
 * "_material_student", or from the server through fetchMaterials, which rewrites that cache and
 * its timestamp before building the tabs. On platforms below M with a cache present,
 * checkForUpdates first asks the server whether the cache is stale and refetches if it is. Tapping
 * a chapter records the current tab and opens the documents screen with request 104. An OK result
 * refetches the materials, and result 150 closes this screen too, passing 150 up.
 */
package com.lorlavio.example.student.view.activity.download;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyMaterialStudentDonwloadActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout  mainLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private APIInterface apiInterface;

    private SkeletonScreen skeletonScreen;
    private TextView noDataView;
    /**
     * Batch id from the "batchid_view" extra; it is sent to the server and prefixes both cache
     * keys, the JSON and its "_ts" timestamp.
     */
    private String batchId;
    /**
     * The "" default is replaced in initViews by the "batch_name" extra, which is null when the
     * extra is absent; it is only forwarded to the documents screen.
     */
    private String batchName="";
    private String jwtToken;
    /**
     * The materials currently shown; setupChapterPages and setupSubjectTabs both read it, so it
     * must be assigned before either runs.
     */
    private Materials materials;
    /**
     * Tab position saved when a chapter is opened, so that rebuilding the tabs after a refetch
     * reselects the same subject instead of the first.
     */
    private int selectedTab=0;



    /**
     * Parses cached JSON into materials and builds the tabs; a null argument shows the no-data
     * text instead, and any parse or build exception is caught and printed, leaving the views as
     * they were.
     */
    private void loadMaterials(String materialsJson) {
        try {
            if (materialsJson!=null) {
                materials =null;
                materials = new Gson().fromJson(materialsJson, Materials.class);
                noDataView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                // runOnUiThread runs the block at once when already on the main thread, which is
                // the case for every caller here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupSubjectTabs();
                    }
                });
            } else {
                noDataView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays when the
        // configured screenshot mode is on.
        super.onCreate(savedInstanceState);
        if (Config.getScreenShotMode()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The layout must be set before initViews, since initViews looks up every view by id.
        setContentView(R.layout.activity_study_material_student);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Pages must exist before setupWithViewPager, because that call creates one tab per adapter
     * page; only after it does getTabAt(i) in the loop below return a tab for each subject.
     */
    private void setupSubjectTabs() {
        try {
            setupChapterPages();
            tabLayout.setupWithViewPager(viewPager);
            // In uncolored mode ("0") the listener swaps the subject label between a violet
            // (selected) and a grey (unselected) gradient; in both modes it toggles the label's
            // selected state.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {

                        // The tab is fetched again by position to reach its custom card view; the
                        // null check covers tabs that have no card set.
                        View customView = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                        if (customView != null) {
                            TextView tvSubjectName = customView.findViewById(R.id.tvSubjectName);
                            if(getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0"))
                                tvSubjectName.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
                            tvSubjectName.setSelected(true);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    try {
                        // Unlike onTabSelected this does not check for a missing custom view; the
                        // resulting exception is caught below.
                        TextView tvSubjectName = tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tvSubjectName);
                        if(getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grey_study_m_gradient));
                        }
                        tvSubjectName.setSelected(false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // One card per subject, index-aligned with the tabs and pages because all three come
            // from the same subject list.
            for (int i = 0; i < materials.getSubjects().size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.study_material_subjects_card, null);
                ((TextView) v.findViewById(R.id.tvSubjectName)).setText(materials.getSubjects().get(i).getName());
                final TextView tvUpdate = v.findViewById(R.id.tvUpdate);
                v.findViewById(R.id.ibSubjectMenuBar).setVisibility(View.GONE);
                // Chapter count is the number of categories, e.g. 3 categories gives "3 " followed
                // by the chapter string, while 0 shows the not-added-yet text.
                int l = materials.getSubjects().get(i).getCategories().size();
                if (l == 0) {
                    tvUpdate.setText(getResources().getString(R.string.not_added_yet));
                } else {
                    tvUpdate.setText(String.format("%d %s", l, getResources().getString(R.string.chapter)));
                }
                // The card replaces the tab's default title view, so the listener above can find
                // tvSubjectName in it.
                tabLayout.getTabAt(i).setCustomView(v);
                // In colored mode ("1") each subject gets a fixed gradient by position: indices 0
                // to 11 map to grad_color_1 to grad_color_12, and index 12 or more falls back to
                // the violet gradient.
                if(getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")){
                    TextView  tvSubjectName = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tvSubjectName);
                    switch (i){

                        case 0:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_1));
                            break;
                        case 1:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_2));
                            break;
                        case 2:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_3));
                            break;
                        case 3:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_4));
                            break;
                        case 4:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_5));
                            break;
                        case 5:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_6));
                            break;
                        case 6:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_7));
                            break;
                        case 7:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_8));
                            break;
                        case 8:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_9));
                            break;
                        case 9:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_10));
                            break;
                        case 10:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_11));
                            break;
                        case 11:
                            tvSubjectName.setBackground(getResources().getDrawable(R.drawable.grad_color_12));
                            break;
                            default:
                                tvSubjectName.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
                    }

                }
            }
         // The listener was added after setupWithViewPager had already selected tab 0, so it never
         // saw that selection; tab 0 is painted violet here by hand in uncolored mode. Any other
         // saved position is selected explicitly, which fires the listener.
         if (selectedTab ==0 ) {
             View customView = tabLayout.getTabAt(0).getCustomView();
             TextView tvSubjectName = customView.findViewById(R.id.tvSubjectName);
             if(getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0"))
                 tvSubjectName.setBackground(getResources().getDrawable(R.drawable.voilet_study_m_gradient));
         } else
             tabLayout.getTabAt(selectedTab).select();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter with one fragment per subject on every call, so a refetch replaces all
     * pages; the second argument to newInstance is passed as 1 here.
     */
    private void setupChapterPages() {
        try {
            ChapterPagerAdapter adapter = new ChapterPagerAdapter(getSupportFragmentManager());
            for (Subject subject : materials.getSubjects()) {
                adapter.addFragment(StudyMaterialChapterStudentDownlaodFragment.newInstance(subject, 1));
            }
            viewPager.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void openChapter(final View view) {
        try {
            // The Category is read from the view's tag stored under the chapterRootLayout key,
            // falling back to the tag under the titleImage key, so both clickable views carry the
            // chapter.
            Category category = (Category) view.getTag(R.id.chapterRootLayout);
            if (category == null)
                category = (Category) view.getTag(R.id.titleImage);
            Intent intent = new Intent(Env.currentActivity, StudyMaterialDocumentsStudentDownloadActivity.class);
            intent.putExtra("chapter", category);
            intent.putExtra("batchId", batchId);
            intent.putExtra("batch_name", batchName);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // When the whole chapter row was tapped, its titleImage child is animated;
                // otherwise the tapped view itself is. "study_material_chapter" is the shared
                // transition name.
                View sharedView = view.getId() == R.id.chapterRootLayout ? view.findViewById(R.id.titleImage) : view;
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, "study_material_chapter");
                // Request code 104 is matched in onActivityResult to decide on a refetch.
                startActivityForResult(intent, 104, transitionActivityOptions.toBundle());
            } else {
                startActivityForResult(intent, 104);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds views, reads the intent extras and token, then picks a data source: the cache when
     * present, otherwise a network fetch shown behind the no-data text.
     */
    private void initViews() {
        try {
            apiInterface = APIClient.getClient().create(APIInterface.class);
            viewPager = (ViewPager) findViewById(R.id.arvChapters);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            mainLayout = (LinearLayout) findViewById(R.id.llMain);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            noDataView = (TextView) findViewById(R.id.txtNoData);

            // The back button uses this activity's onClick, which also handles chapter taps.
            findViewById(R.id.imbBack).setOnClickListener(this);

            batchId = getIntent().getStringExtra("batchid_view");
            batchName = getIntent().getStringExtra("batch_name");
            // The token is read once here and reused by later fetchMaterials calls from the
            // cache-miss and permission paths.
            jwtToken = Config.getJwtToken();

            swipeRefreshLayout = findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);
            // On M and above, the cache is only read once both storage permissions are granted;
            // without them the request dialog is shown, and its result handler fetches from the
            // network instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    // Pull-to-refresh only stops the spinner; it does not reload anything.
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });

                    // An empty or missing cache entry counts as no data, since the default passed
                    // in is "".
                    if (!TextUtils.isEmpty(Config.preferences.getString(batchId + "_material_student", ""))) {
                        try {
                            loadMaterials(Config.preferences.getString(batchId + "_material_student", ""));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // With no cache and no connection, the screen stays on the no-data text
                        // and nothing is fetched.
                        noDataView.setVisibility(View.VISIBLE);
                        if (Util.hasInternet(Env.currentActivity))
                            fetchMaterials(jwtToken, batchId);
                    }
                } else
                    requestStoragePermission();
            } else {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                if (!TextUtils.isEmpty(Config.preferences.getString(batchId + "_material_student", ""))) {
                    try {
                        // Below M the cached data is shown immediately, while the staleness check
                        // runs asynchronously and may replace it with a fresh fetch.
                        if (Util.hasInternet(Env.currentActivity)) {
                            checkForUpdates();
                        }
                        loadMaterials(Config.preferences.getString(batchId + "_material_student", ""));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    }else{
                        noDataView.setVisibility(View.VISIBLE);
                        if (Util.hasInternet(Env.currentActivity))
                            fetchMaterials(jwtToken, batchId);
                    }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored timestamp (1 when none is stored) to the refresh endpoint and refetches
     * only when the server answers code 200 with the refresh flag set. Note that both the
     * timestamp key and the batch id here come from Config.getSelectedBatchId(), not from this
     * screen's batchId.
     */
    private void checkForUpdates() {
        APIInterface refreshInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = refreshInterface.checkRefresh(Config.getJwtToken(),"material_alt/v2n",Config.preferences.getLong(Config.getSelectedBatchId()+"_material_student_ts", 1),Config.getSelectedBatchId());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                final GenericData mData = response.body();
                if (mData != null && response.isSuccessful()) {
                    if (mData.getCode() == 200) {

                        if (mData.isRefresh())
                            fetchMaterials(jwtToken, batchId);
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failed check only dismisses the progress dialog, so the cached view already
                // shown stays in place.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });

    }

    /**
     * Shows a skeleton placeholder over the main layout until the request finishes, then caches
     * and displays the result. Retrofit delivers these callbacks on the main thread, so the views
     * are touched directly.
     */
    private void fetchMaterials(String jwtToken, final String batchId) {
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_material_skeleton)
                .show();
        apiInterface.studentMaterialresponse(jwtToken,batchId).enqueue(new Callback<StudentStudyMaterialResponse>() {
            @Override
            public void onResponse(Call<StudentStudyMaterialResponse> call, Response<StudentStudyMaterialResponse> response) {
                skeletonScreen.hide();
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                try {
                    // Success needs code 200 and at least one subject; an empty subject list is
                    // treated the same as a failed response and shows the no-data text.
                    if (response.body() != null && response.body().getCode() == 200
                            && response.body().getMaterials() != null
                            && response.body().getMaterials().getSubjects() != null
                            && response.body().getMaterials().getSubjects().size() > 0) {
                        materials = response.body().getMaterials();
                        // Only these six fields are copied into a new object before serializing,
                        // so only they reach the cache that loadMaterials parses later.
                        Materials materials_local = new Materials();
                        materials_local.setBatch_id(materials.getBatch_id());
                        materials_local.setId(materials.getId());
                        materials_local.setInstituteId(materials.getInstituteId());
                        materials_local.setLocked(materials.isLocked());
                        materials_local.setSubjects(materials.getSubjects());
                        materials_local.setV(materials.getV());
                        String materialString = new Gson().toJson(materials_local);
                        // The field is named through the outer class because the parameter batchId
                        // shadows it.
                        Config.editor.putString(StudyMaterialStudentDonwloadActivity.this.batchId + "_material_student", materialString);
                        Config.editor.commit();
                        // The server timestamp is stored next to the JSON; checkForUpdates sends
                        // it back to ask whether the cache is stale.
                        Config.editor.putLong(StudyMaterialStudentDonwloadActivity.this.batchId + "_material_student_ts", response.body().getTs());
                        Config.editor.commit();

                        noDataView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        tabLayout.setVisibility(View.VISIBLE);
                        // A new adapter and fresh tabs are built here, and the saved selectedTab
                        // is reselected.
                        setupSubjectTabs();
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    noDataView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StudentStudyMaterialResponse> call, Throwable t) {
                // On a network failure the skeleton is removed, but the visibility of the no-data
                // text and the tabs is left unchanged.
                skeletonScreen.hide();
                Util.dismissProDialog();
                t.printStackTrace();
            }
        });
    }

    /**
     * Both read and write external storage must be granted; either one alone counts as no
     * permission.
     */
    private boolean hasStoragePermission() {
        int writePermission =
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission =
                ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, REQUEST_STORAGE_PERMISSION);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chapter screen returning OK triggers a refetch, when online, so that changes show up
        // in the tabs.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            if (Util.hasInternet(Env.currentActivity))
                fetchMaterials(Config.getJwtToken(),batchId);
        }else if(resultCode== 150){
            try {
                setResult(150);
                finish();
                Util.endAct(Env.currentActivity);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleImage:
            case R.id.chapterRootLayout:
                // The current tab is saved before leaving, so it can be restored once tabs are
                // rebuilt on return.
                selectedTab = tabLayout.getSelectedTabPosition();
                openChapter(view);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result indexes follow the order of the request array: 0 is write and 1 is read. A
        // denial of either asks again at once.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0) {
            boolean write = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            boolean read = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
            if (write && read) {
                if (Util.hasInternet(Env.currentActivity)) {
                    // After permission is granted, the data is fetched from the network, not from
                    // the cache.
                    fetchMaterials(jwtToken, batchId);
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else requestStoragePermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown only when emulator mode is enabled in the config and an emulator is
        // detected; the screen stays open behind it.
        if (Config.getEmulatorMode() && Util.isEmulatorDetect()){
            Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
        }
    }

    /**
     * Holds prebuilt fragment instances in subject order; getItem returns the stored instance for
     * a position rather than creating a new one.
     */
    class ChapterPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        ChapterPagerAdapter(FragmentManager manager) {
            super(manager);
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
