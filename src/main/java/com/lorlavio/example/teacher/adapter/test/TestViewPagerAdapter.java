/*
 * Feeds a tabbed pager with three fragments, for on-going, up-coming and completed tests, and each
 * one gets the same tests list. getItem makes a new fragment for a page, and instantiateItem
 * records the fragment the pager really attaches, which may be one restored by the framework
 * instead of a fresh one from getItem. getCurrentFrag reads those recorded references, so it only
 * returns fragments once the pager has built or restored them. Tab titles come from the resources
 * of Env.currentActivity, so that field must be set before the titles are asked for.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.views.fragment.test.CompletedTestFragment;
import com.lorlavio.example.teacher.views.fragment.test.OnGoingTestFragment;
import com.lorlavio.example.teacher.views.fragment.test.UpComingTestFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TestViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed page count; the switches below handle exactly positions 0 to 2.
     */
    private static int pageCount = 3;
    private OnGoingTestFragment onGoingFragment;
    private UpComingTestFragment upComingFragment;
    private CompletedTestFragment completedFragment;

    private List<TestAllData.TestsBean> tests;

    public TestViewPagerAdapter(FragmentManager fm, List<TestAllData.TestsBean> tests) {
        super(fm);
        this.tests = tests;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    // Falls through to the following pages when the requested fragment is not created yet
    public Fragment getCurrentFrag(int start_pos) {
        // Stays null when no recorded fragment is found, or when start_pos is outside 0 to 2.
        Fragment frag = null;
        switch (start_pos) {
            // For example, if start_pos is 0 and only the completed fragment has been created, the
            // call falls through the first two cases and returns the completed fragment.
            case 0:
                try {
                    if (onGoingFragment != null)
                        return onGoingFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 1:
                try {
                    if (upComingFragment != null)
                        return upComingFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 2:
                try {
                    if (completedFragment != null)
                        return completedFragment;
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
        return frag;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a new fragment and records it, overwriting any earlier
                // reference for the same page.
                onGoingFragment = new OnGoingTestFragment(tests);
                return onGoingFragment;
            case 1:
                upComingFragment = new UpComingTestFragment(tests);
                return upComingFragment;
            case 2:
                completedFragment = new CompletedTestFragment(tests);
                return completedFragment;
            // Returns null for positions past the count, even though the method is marked NonNull.
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.on_going);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.up_coming);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.completed);
        }
        // Positions outside 0 to 2 use the base class title, which is null by default.
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment it restored from saved state without calling
        // getItem, so the references are updated here to match what is on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                // These casts depend on getItem's order of position to type; changing one means
                // changing the other.
                onGoingFragment = (OnGoingTestFragment) fragment;
                break;
            case 1:
                upComingFragment = (UpComingTestFragment) fragment;
                break;
            case 2:
                completedFragment = (CompletedTestFragment) fragment;
                break;
        }

        return fragment;
    }
}
