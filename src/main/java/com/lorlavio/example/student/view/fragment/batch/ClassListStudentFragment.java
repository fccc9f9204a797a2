/*
 * Shows a student's batches as tabs in a ViewPager, drawing first on a JSON list cached in Config
 * and going to the server only when no cache exists or the server reports it outdated. On view
 * creation, bindViews finds the views and either renders the cache (and, when online, asks
 * checkRefresh whether it is stale) or calls loadBatchList. loadBatchList shows a skeleton and
 * observes BatchViewModel. Each emission goes to saveAndShowBatches, which rewrites the cache and
 * timestamp and rebuilds the pager. The three view fields must be bound before any load, because
 * the callbacks use them.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.batch.ClassStudentViewPagerAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * this fragment shows the student's batches in tabs
 */
@SuppressWarnings("ConstantConditions")
public class ClassListStudentFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoordinatorLayout coordinatorLayout;
    private ClassStudentViewPagerAdapter pagerAdapter;
    private SkeletonScreen skeletonScreen;
    /**
     * Handed to every pager adapter built here; it stays empty when the no-argument constructor is
     * used.
     */
    private String batchType = "";


    public ClassListStudentFragment() {
    }

    public ClassListStudentFragment(String batchType) {
        this.batchType = batchType;
    }

    private void loadRefreshStatus() {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Sends the timestamp saved with the last fetched list so the server can say whether the
        // cached batches are outdated.
        Call<GenericData> call = apiInterface.checkRefresh(Config.getJwtToken(), "batches_alt/list2", Config.getAllBatchStudentTs(), "");
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData baseData = response.body();
                if (baseData != null && response.isSuccessful()) {
                    if (baseData.getCode() == 200) {
                        // A fresh list is fetched only when the code is 200 and the refresh flag
                        // is set; otherwise the cached tabs stay as they are.
                        if (baseData.isRefresh()) {
                            loadBatchList();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, baseData.getStatus(), Env.currentActivity);
                    }
                } else {
                    // Covers both an unsuccessful HTTP status and an empty body.
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }


    private void bindViews(View view) {
        try {
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            tabLayout = view.findViewById(R.id.tabLiveClass);
            viewPager = view.findViewById(R.id.vpLiveClass);
            // An empty cache string means nothing was stored, so the list must come from the
            // server.
            if (!TextUtils.isEmpty(Config.getAllBatchStudent())) {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // The check runs asynchronously, so the cached list below is shown at once
                        // and any refresh later replaces the adapter.
                        loadRefreshStatus();
                    }
                    Type listType = new TypeToken<List<ClassStudentsData.BatchesBean>>() {
                    }.getType();
                    List<ClassStudentsData.BatchesBean> batchList = new Gson().fromJson(Config.getAllBatchStudent(), listType);
                    setupViewPager(batchList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadBatchList();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Called only from the observer set up in loadBatchList, which is where skeletonScreen gets
     * assigned. For example, 3 batches are saved as JSON with their timestamp, added to batchList
     * and shown as 3 tabs. A null response clears the cache but leaves the old timestamp in place.
     */
    private void saveAndShowBatches(List<ClassStudentsData.BatchesBean> batchList, ClassStudentsData baseData) {
        skeletonScreen.hide();
        if (baseData != null && baseData.getBatches() != null) {
            if (baseData.getBatches().size() > 0) {
                Config.setAllBatchStudent(new Gson().toJson(baseData.getBatches()));
            } else {
                // An empty result is stored as an empty string, so the next bindViews fetches
                // again rather than showing no tabs from the cache.
                Config.setAllBatchStudent("");
            }
            Config.setAllBatchStudentTs(baseData.getTs());
            // Fills the list created in loadBatchList, which the observer lambda captured.
            batchList.addAll(baseData.getBatches());
        } else {
            Config.setAllBatchStudent("");
        }
        setupViewPager(batchList);
    }


    private void setupViewPager(List<ClassStudentsData.BatchesBean> batchList) {
        try {
            // A new adapter is built on each call, using the child fragment manager so the page
            // fragments belong to this fragment.
            pagerAdapter = new ClassStudentViewPagerAdapter(getChildFragmentManager(), batchType, batchList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(0);
            // Tab titles come from the adapter, so tabs must be linked after the adapter is set.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Load the batch list from the view model*/
    private void loadBatchList() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The placeholder covers the pager until saveAndShowBatches hides it.
                skeletonScreen = Skeleton.bind(viewPager)
                        .load(R.layout.item_class_details_skeleton)
                        .show();

                List<ClassStudentsData.BatchesBean> batchList = new ArrayList<>();

                // The ViewModel and observer are tied to this fragment's lifecycle, so updates
                // stop when it is destroyed.
                BatchViewModel batchViewModel = ViewModelProviders.of(ClassListStudentFragment.this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getClassList().observe(ClassListStudentFragment.this, baseData -> saveAndShowBatches(batchList, baseData));
            } else {
                // With no cache and no connection, only a toast is shown and the pager stays
                // empty.
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /*===========================================
     * Override methods
     * ===========================================*/

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_class_list_student, container, false);
        // Binding and the first load are run through the activity's UI thread, because they touch
        // views and start observers.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                bindViews(view);
            }
        });


        return view;
    }


    /**
     * Required by BaseFragment; no click is handled here.
     */
    @Override
    public void onClick(View v) {


    }


}
