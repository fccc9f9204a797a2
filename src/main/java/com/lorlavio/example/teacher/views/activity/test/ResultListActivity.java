/*
 * Shows the results submitted for one test, picked by the "testId" intent extra. onCreate reads
 * that id and marks the window secure. It then binds the views through setupViews, which calls
 * loadResults. loadResults sends the stored JWT token and the id through Retrofit. The reply fills
 * the RecyclerView, or shows a "no result" text if the list is empty. The activity is the click
 * listener for both the back button and the list rows. A row tap comes back to onClick with the
 * row's bean in its tag and opens TestWebResultActivity for that result.
 */
package com.lorlavio.example.teacher.views.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.test.TestResultAdapter;
import com.lorlavio.example.teacher.dao.TestResultData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultListActivity extends BaseActivity {

    private ImageView backButton;
    private TestResultAdapter resultAdapter;
    private RecyclerView resultList;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private TextView noResultText;
    /**
     * Stays empty when the launching intent carries no "testId" extra, and is then sent to the
     * server as it is.
     */
    private String testId = "";

    private void loadResults(String testId) {
        // With no connection no request is made and only a toast is shown.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            Call<TestResultData> call = APIClient.getClient().create(
                    APIInterface.class).getTestResult(Config.getJwtToken(), testId);
            // enqueue runs the request off the main thread, and Retrofit on Android delivers the
            // callbacks on the main thread, so they can touch the views directly.
            call.enqueue(new Callback<TestResultData>() {
                @Override
                public void onResponse(Call<TestResultData> call, Response<TestResultData> response) {
                    if (response.isSuccessful()) {
                        Util.dismissProDialog();
                        TestResultData resultData = response.body();
                        // Only an in-body code of 200 changes the views; any other code leaves the
                        // list and the empty text as they were.
                        if (resultData.getCode() == 200) {
                            // For example, three results make the list visible with three rows,
                            // and zero results hide the list and show the "no result" text
                            // instead.
                            if (resultData.getTestresults().size() > 0) {
                                noResultText.setVisibility(View.GONE);
                                resultList.setVisibility(View.VISIBLE);
                                // A new adapter is built for each reply and is given
                                // clickListener, so taps on its rows reach this activity's
                                // onClick.
                                resultAdapter = new TestResultAdapter(Env.currentActivity, clickListener, resultData.getTestresults());
                                resultList.setAdapter(resultAdapter);
                            } else {
                                noResultText.setVisibility(View.VISIBLE);
                                resultList.setVisibility(View.GONE);
                            }
                        }

                        Util.dismissProDialog();
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources()
                                .getString(R.string.server_error_try), Env.currentActivity);
                    }

                }

                @Override
                public void onFailure(Call<TestResultData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }
            });
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }


    private void setupViews() {
        try {
            // Kept in a field so the adapter created later in loadResults can route row taps back
            // here.
            clickListener = this;
            backButton = findViewById(R.id.imvBack);
            noResultText = findViewById(R.id.txtNoResult);
            resultList = findViewById(R.id.rvResult);
            backButton.setOnClickListener(this);
            // Tells RecyclerView its size may change with its content.
            resultList.setHasFixedSize(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            resultList.setLayoutManager(layoutManager);
            // The load starts only after the layout manager is set, so rows can be laid out as
            // soon as the adapter arrives.
            loadResults(testId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbView:
                // The cast depends on the adapter having stored the row's TestresultsBean as the
                // view's tag.
                TestResultData.TestresultsBean resultsBean = (TestResultData.TestresultsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
                intent.putExtra("resultId", resultsBean.get_id());
                // The result is opened with request code 104, and only its "resultId" extra
                // identifies which result to show.
                startActivityForResult(intent, 104);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);
        if (getIntent().hasExtra("testId"))
            testId = getIntent().getStringExtra("testId");
        else
            testId = "";
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // onCreate already runs on the UI thread, so runOnUiThread runs setupViews at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

}
