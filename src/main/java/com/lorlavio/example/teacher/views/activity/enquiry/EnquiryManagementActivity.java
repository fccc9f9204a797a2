/*
 * Hosts the enquiry screen: a tabbed ViewPager whose position 0 holds the follow-up fragment and
 * position 1 the enquiries fragment, each with its own search view, and only the selected tab's
 * search view is visible. onCreate inflates the layout and sets up the pager and tabs. A result of
 * 104, the success code from CreateNewEnquiryActivity, is passed on to both fragments so each can
 * react to the saved enquiry.
 */
package com.lorlavio.example.teacher.views.activity.enquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.enquiry.EnquiryViewPagerAdapter;
import com.lorlavio.example.teacher.views.fragment.enquiry.EnquiriesFragment;
import com.lorlavio.example.teacher.views.fragment.enquiry.FollowUpFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class EnquiryManagementActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EnquiryViewPagerAdapter pagerAdapter;
    /**
     * Both search views are handed to the pager adapter, and the tab listener below toggles which
     * one is visible.
     */
    public SearchView searchViewQueries,searchViewFollowUp;

    private void initViews(){
        try {

            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            viewPager = (ViewPager) findViewById(R.id.viewPager);

            searchViewQueries = (SearchView) findViewById(R.id.searchViewQueries);
            searchViewFollowUp = (SearchView) findViewById(R.id.searchViewFollowUp);
            ((ImageView)findViewById(R.id.imvBack)).setOnClickListener(this);
            setupViewPager();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupViewPager() {
        try {
            pagerAdapter = new EnquiryViewPagerAdapter(getSupportFragmentManager(),searchViewFollowUp,searchViewQueries);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to two pages on each side of the current one alive, so switching tabs does
            // not destroy the other fragment that onActivityResult later looks up.
            viewPager.setOffscreenPageLimit(2);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 shows the follow-up search and any other position shows the query
                    // search; the listener fires only on a change, so the first tab's visibility
                    // comes from the layout.
                    if (tab.getPosition() == 0){
                        searchViewQueries.setVisibility(View.GONE);
                        searchViewFollowUp.setVisibility(View.VISIBLE);
                    } else {
                        searchViewQueries.setVisibility(View.VISIBLE);
                        searchViewFollowUp.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 104 is forwarded, so 504 from a back press is ignored. The instanceof checks also
        // skip a null or missing fragment.
        if (resultCode == 104){
            Fragment followUpFragment = pagerAdapter.getCurrentFrag(0);
            if (followUpFragment instanceof FollowUpFragment) {
                followUpFragment.onActivityResult(requestCode, resultCode, data);
            }

            Fragment enquiriesFragment = pagerAdapter.getCurrentFrag(1);
            if (enquiriesFragment instanceof EnquiriesFragment) {
                enquiriesFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.endAct(Env.currentActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_managment);
        // Called on the main thread, this runs immediately, so the views and pager are ready
        // before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
