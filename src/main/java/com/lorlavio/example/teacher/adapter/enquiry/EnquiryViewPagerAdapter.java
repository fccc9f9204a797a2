/*
 * Supplies a two-tab pager with a follow-up page and a queries page, each built with its own
 * SearchView supplied by the caller. References to both fragments are kept so callers can reach
 * the live page through getCurrentFrag. getItem sets them when it builds a fragment, and
 * instantiateItem sets them when the pager reuses a fragment it already holds.
 */
package com.lorlavio.example.teacher.adapter.enquiry;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.enquiry.EnquiriesFragment;
import com.lorlavio.example.teacher.views.fragment.enquiry.FollowUpFragment;
import com.lorlavio.example.views.BaseView.Env;

public class EnquiryViewPagerAdapter extends FragmentStatePagerAdapter {

    private static int pageCount = 2;
    private FollowUpFragment followUpFragment;
    private EnquiriesFragment enquiriesFragment;
    private SearchView searchViewFollowUp, searchViewQueries;

    /**
     * The two search views are held only so they can be passed to the fragments each time getItem
     * builds one.
     */
    public EnquiryViewPagerAdapter(@NonNull FragmentManager fm, SearchView searchViewFollowUp, SearchView searchViewQueries) {
        super(fm);
        this.searchViewFollowUp = searchViewFollowUp;
        this.searchViewQueries = searchViewQueries;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for positions other than 0 or 1, and for a tab whose fragment has not yet been
     * built or restored.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                return followUpFragment;
            case 1:
                return enquiriesFragment;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 builds the queries page, which with a count of 2 means only
        // position 1.
        if (position == 0) {
            followUpFragment = new FollowUpFragment(searchViewFollowUp);
            return followUpFragment;
        }
        enquiriesFragment = new EnquiriesFragment(searchViewQueries);
        return enquiriesFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.follow_up);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.queries);
            default:
                return super.getPageTitle(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return a fragment it already holds without calling getItem. Recording
        // it here keeps getCurrentFrag in step with the fragment on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0)
            followUpFragment = (FollowUpFragment) fragment;
        else
            enquiriesFragment = (EnquiriesFragment) fragment;
        return fragment;
    }
}
