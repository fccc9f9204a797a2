/*
 * Lists the teacher's tests for the selected batch as tabs over a ViewPager. The list is cached in
 * Config.preferences as JSON under "<batchId>_test_teacher", with the server timestamp under
 * "<batchId>_test_teacher_ts". If the cache is empty, setupViews fetches the list through
 * TestViewModel. Otherwise it shows the cached list at once and, when online, asks checkRefresh
 * whether the server has anything newer than the stored timestamp. It reloads only if so. Each
 * fetch ends in handleTestData, which rewrites the cache and rebuilds the pager through
 * setupPager.
 */
package com.lorlavio.example.teacher.views.activity.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.test.TestViewPagerAdapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.model.TestViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestV2Activity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private Toolbar toolbar;
    private TestViewPagerAdapter pagerAdapter;

    private void refreshTestList() {
        // Sends the endpoint name "test/listv2", the last stored timestamp (1 when none was saved)
        // and the batch id, so the server can decide whether the cached list is stale.
        Call<GenericData> call = APIClient.getClient().create(APIInterface.class).checkRefresh(Config.getJwtToken(), "test/listv2", Config.preferences.getLong(Config.getSelectedBatchId() + "_test_teacher_ts", 1L), Config.getSelectedBatchId());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // This method shows no dialog itself; it dismisses any progress dialog still open.
                Util.dismissProDialog();
                GenericData gData = response.body();
                // Reload from the API only when the server reports newer data
                if (gData != null) {
                    if (response.isSuccessful()) {
                        if (gData.getCode() == 200) {
                            if (gData.isRefresh()) {
                                // Reloads the whole list; the new data reaches handleTestData and
                                // replaces the cached pager already on screen.
                                loadTestsFromApi(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failed check is only logged, so the cached list stays in place.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }


    private void setupViews() {
        try {

            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);

            viewPager = findViewById(R.id.vpTest);
            tabLayout = findViewById(R.id.tabTest);
            toolbar = findViewById(R.id.toolbar);

            toolbar.setTitle(getResources().getString(R.string.Tests));

            // The cache key includes the batch id, so each batch keeps its own list, and an empty
            // entry forces a fresh fetch.
            if (TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_test_teacher", "")))
                loadTestsFromApi(true);
            else {
                try {
                    // The refresh check runs asynchronously. The cached list below is therefore
                    // shown first and is replaced later if the server reports newer data.
                    if (Util.hasInternet(Env.currentActivity))
                        refreshTestList();
                    // The TypeToken supplies the generic List type that Gson cannot get from a
                    // plain class. A parse error is caught by the inner catch and leaves the pager
                    // unset.
                    List<TestAllData.TestsBean> allTestsBean = new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_test_teacher", ""),
                            new TypeToken<List<TestAllData.TestsBean>>() {
                            }.getType());
                    setupPager(allTestsBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTestData(TestAllData testAllData) {
        if (testAllData != null) {
            // A non-empty list is cached with its timestamp and then shown. An empty or missing
            // list clears the cached string, so the next launch fetches again, while the stored
            // timestamp is left as it was.
            if (testAllData.getTests() != null && testAllData.getTests().size() > 0) {
                Gson gson = new Gson();
                String response = gson.toJson(testAllData.getTests());
                Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", response);
                // commit writes synchronously, so the cache is saved before the pager is rebuilt.
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_test_teacher_ts", testAllData.getTs());
                Config.editor.commit();
                setupPager(testAllData.getTests());
            } else {
                Config.editor.putString(Config.getSelectedBatchId() + "_test_teacher", "");
                Config.editor.commit();
                setupPager(null);
            }
        } else {
            // Null data from the ViewModel still rebuilds the pager, passing a null list to the
            // adapter.
            setupPager(null);
        }
    }

    private void setupPager(List<TestAllData.TestsBean> allTests) {
        try {
            // A new adapter is created on each call, replacing the pages shown before.
            pagerAdapter = new TestViewPagerAdapter(getSupportFragmentManager(), allTests);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current page alive instead of rebuilding
            // them when swiping.
            viewPager.setOffscreenPageLimit(3);
            // The tab titles are taken from the adapter's page titles, so this must follow
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTestsFromApi(boolean isCallGetApi) {

        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the same TestViewModel for this activity
                // across configuration changes.
                TestViewModel viewModel = ViewModelProviders.of(TestV2Activity.this)
                        .get(TestViewModel.class);
                viewModel.init(Config.getSelectedBatchId(), isCallGetApi);
                // The observer is tied to this activity's lifecycle. handleTestData therefore runs
                // only while the activity is started, and the observer is removed when the
                // activity is destroyed.
                viewModel.getTestFromAPI().observe(TestV2Activity.this,
                        new Observer<TestAllData>() {
                            @Override
                            public void onChanged(@Nullable TestAllData testModel) {
                                handleTestData(testModel);
                            }
                        });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("batch_id"))
            getIntent().getStringExtra("batch_id");
        if (getIntent().hasExtra("batchName"))
            getIntent().getStringExtra("batchName");
        setContentView(R.layout.activity_test_v2);
        // Runs setupViews at once, since onCreate is already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

}
