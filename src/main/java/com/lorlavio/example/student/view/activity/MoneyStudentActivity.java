/*
 * Shows a student's fees in three tabs (due, upcoming, paid) backed by a ViewPager. onCreate binds
 * the views, adds the tabs and, when online, shows a progress dialog and requests the fee data
 * with the stored JWT token. Only the response callback builds the pager. It passes
 * StudentFeePageAdapter the body, or null when the body is missing or its code is not 200,
 * together with the tab count. A network failure only closes the dialog and leaves the pager
 * without an adapter.
 */
package com.lorlavio.example.student.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.StudentFeePageAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyStudentActivity extends BaseActivity {


    private ImageView backIcon;
    private APIInterface apiInterface;
    private String jwtToken;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Pager and tabs are linked both ways: swiping pages updates the selected tab through
     * TabLayoutOnPageChangeListener, and tapping a tab moves the pager to the same position.
     * getTabCount() is 3 here because onCreate adds the tabs before the request is sent.
     */
    private void setupViewPager(FeeStudentData feeManagementData) {
        StudentFeePageAdapter adapter = new StudentFeePageAdapter(feeManagementData, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new
                TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Unselected tabs use tabBarTextColor and the selected tab uses colorPrimary.
        tabLayout.setTabTextColors(getResources().getColor(R.color.tabBarTextColor),
                getResources().getColor(R.color.colorPrimary));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                viewPager.callOnClick();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public void feedata(String token) {

        Call<FeeStudentData> call = apiInterface.feeResponse(token);
        call.enqueue(new Callback<FeeStudentData>() {
            @Override
            public void onResponse(Call<FeeStudentData> call, Response<FeeStudentData> response) {
                Util.dismissProDialog();
                FeeStudentData data = response.body();

                if (data == null || data.getCode() != 200) {
                    // A null argument still builds the pager, so the tabs get pages even when the
                    // server reports an error or returns no body.
                    setupViewPager(null);
                } else {
                    setupViewPager(data);

                }

            }

            @Override
            public void onFailure(Call<FeeStudentData> call, Throwable t) {
                Util.dismissProDialog();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fee_management_student);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        jwtToken = Config.getJwtToken();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        backIcon = findViewById(R.id.ic_back);
        viewPager = findViewById(R.id.viewpager);
        // Keeps up to three pages alive on each side of the current one, so all three fee tabs
        // stay loaded while switching between them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Due)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Upcoming)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.Paid)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        backIcon.setOnClickListener(this);
        // The dialog is shown before feedata so that both callbacks can dismiss it. When offline,
        // only a toast appears and the pager never gets an adapter.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            feedata(jwtToken);
        } else {
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                Util.endAct(Env.currentActivity);
                break;


        }
    }
}
