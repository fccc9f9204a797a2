/*
 * Shows the current student's fees to a parent on three tabs: Due, Upcoming and Paid.
 * onViewCreated adds the tabs, checks for a connection, shows a progress dialog and calls
 * fetchFees. fetchFees sends an asynchronous request using the stored JWT and the student id. Only
 * a body with code 200 is passed on, as a re-serialised JSON string, to setupViewPager.
 * setupViewPager builds the page adapter and links the tabs and the pager in both directions.
 * Every failure path the code handles ends in a short toast.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.parent_fee.ParentFeeResponse;
import com.lorlavio.example.parent.adapter.ParentFeePageAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeManagementParent extends BaseFragment {

    private APIInterface apiInterface;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The adapter is given tabLayout.getTabCount(), so the tabs must already exist. onViewCreated
     * adds all three before the request starts, which gives a count of 3.
     */
    private void setupViewPager(String parentFeeResponsestring) {
        try {
            ParentFeePageAdapter mBatchFeeViewPagerAdapter = new ParentFeePageAdapter(parentFeeResponsestring, getChildFragmentManager(), tabLayout.getTabCount());
            // These two listeners keep swiping and tapping in step: a page change selects the
            // matching tab, and a tab tap moves the pager to that page.
            viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            // The first colour is for unselected tab text and the second is for the selected tab.
            tabLayout.setTabTextColors(getResources().getColor(R.color.tabBarTextColor), getResources().getColor(R.color.colorPrimary));
            viewPager.setAdapter(mBatchFeeViewPagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fetchFees(String studentId) {
        try {
            // Retrofit runs the callbacks later, after onViewCreated has already returned. The
            // dialog that the caller opened is dismissed in both onFailure and onResponse.
            apiInterface.Parentfeelistreponse(Config.getJwtToken(), studentId).enqueue(new Callback<ParentFeeResponse>() {
                @Override
                public void onFailure(Call<ParentFeeResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    Toast.makeText(Env.currentActivity, Env.currentActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<ParentFeeResponse> call, Response<ParentFeeResponse> response) {
                    try {
                        Util.dismissProDialog();
                        ParentFeeResponse parentFeeResponse = response.body();
                        Gson gson = new Gson();

                        // A missing body is handled the same way as a body whose code is not 200:
                        // both show the server-error toast. Retrofit leaves the body null for
                        // non-2xx HTTP statuses.
                        if (parentFeeResponse != null && parentFeeResponse.getCode() == 200) {
                            // The parsed response is turned back into a JSON string because the
                            // adapter's constructor takes a String.
                            String parentFeeResponsestring = gson.toJson(parentFeeResponse);
                            setupViewPager(parentFeeResponsestring);
                        } else {
                            Toast.makeText(Env.currentActivity, Env.currentActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Env.currentActivity, Env.currentActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fee_management_parent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            String studentId = Config.getCurrentStudentId();
            apiInterface = APIClient.getClient().create(APIInterface.class);
            tabLayout = view.findViewById(R.id.tablayout_parent);
            viewPager = view.findViewById(R.id.viewpager_parent);
            // The tab order, Due, Upcoming and Paid, fixes the position each adapter page is shown
            // under.
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Due)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Upcoming)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Paid)));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // With no connection only a toast is shown, and the pager never gets an adapter.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchFees(studentId);
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception xx) {
            xx.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
