/*
 * Lists the student's test results in a RecyclerView and shows a skeleton placeholder while the
 * server request is in flight. View creation posts initViews, which sets up the list and, only
 * when there is a connection, shows the skeleton and starts the fetch. The reply replaces the
 * skeleton either with an adapter built from the results or with the no-data layout. Item buttons
 * report clicks back to this fragment, which opens the chosen result's detail screen.
 */
package com.lorlavio.example.student.view.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.profile.StudentProfileTestTabAda;
import com.lorlavio.example.student.dao.userProfile.testresults.StudentProfileTestResultsResponse;
import com.lorlavio.example.student.dao.userProfile.testresults.TestResults;
import com.lorlavio.example.student.view.activity.test.TestWebStudentResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfileTestResultFragment extends BaseFragment {

    private RecyclerView resultsRecyclerView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout noDataLayout;
    /**
     * Set to this fragment in initViews and handed to each adapter, so item clicks arrive in
     * onClick.
     */
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;

    /**
     * Stays null until results arrive; setUserData builds a new adapter for each non-empty list.
     */
    private StudentProfileTestTabAda adapter = null;

    /**
     * Fetches results with the stored JWT; both callbacks hide skeletonScreen, which relies on
     * initViews having created it before calling this method.
     */
    private void fetchTestResults() {
        try {
            APIClient.getClient().create(APIInterface.class).userProfileTestResultResponseStudent(Config.getJwtToken())
                    .enqueue(new Callback<StudentProfileTestResultsResponse>() {
                        @Override
                        public void onResponse(Call<StudentProfileTestResultsResponse> call, Response<StudentProfileTestResultsResponse> response) {
                            try {
                                skeletonScreen.hide();
                                StudentProfileTestResultsResponse userProfileResponse = response.body();
                                if (userProfileResponse != null && userProfileResponse.getCode() == 200) {

                                    // A 200 reply with no result list hides the skeleton but
                                    // changes neither the list nor the no-data layout.
                                    if (userProfileResponse.getTestresults() != null) {
                                        setUserData(userProfileResponse.getTestresults());
                                    }
                                } else {
                                    // The error snackbar appears only when Config has no stored
                                    // user name.
                                    if (TextUtils.isEmpty(Config.getUserName()))
                                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                        @Override
                        public void onFailure(Call<StudentProfileTestResultsResponse> call, Throwable t) {
                            t.printStackTrace();
                            skeletonScreen.hide();
                            Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View v) {
        try {
            clickListener = this;
            resultsRecyclerView = v.findViewById(R.id.rvTestResult);
            noDataLayout = v.findViewById(R.id.noDataAvailable);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            resultsRecyclerView.setLayoutManager(linearLayoutManager);

            // Without a connection, no skeleton is created and no fetch starts, so the list stays
            // empty and only a toast appears.
            if(Util.hasInternet(Env.currentActivity)){
                // Places a skeleton built from item_skeleton over the list; fetchTestResults hides
                // it when the reply or failure comes.
                skeletonScreen = Skeleton.bind(resultsRecyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                fetchTestResults();}
            else
                Util.showToast(getResources().getString(R.string.no_internet));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserData(ArrayList<TestResults> testResults) {
        try {
            // A null or empty list counts as no data; for example, zero results shows noDataLayout
            // and hides the RecyclerView.
            if (testResults != null && testResults.size() > 0) {
                adapter = new StudentProfileTestTabAda(Env.currentActivity, testResults, clickListener);
                resultsRecyclerView.setAdapter(adapter);
                noDataLayout.setVisibility(View.GONE);
                resultsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                resultsRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The clicked view's tag must hold the TestResults for its row; that row's id goes to
            // the result screen as the resultId extra, with request code 104.
            case R.id.btnTestViewResult:
                    TestResults item = (TestResults) v.getTag();
                    Intent intent = new Intent(Env.currentActivity, TestWebStudentResultActivity.class);
                    intent.putExtra("resultId", item.get_id());
                    startActivityForResult(intent, 104);
                    Util.startAct(Env.currentActivity);
                break;

        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.student_profile_test_result_tab_fragment, container, false);

        // runOnUiThread runs initViews at once when called on the UI thread and queues it
        // otherwise.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(v);
            }
        });

        return v;
    }
}
