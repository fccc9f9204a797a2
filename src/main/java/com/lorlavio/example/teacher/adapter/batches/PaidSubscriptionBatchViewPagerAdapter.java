/*
 * Supplies the two tabs of a paid batch screen, creating a fresh student-list fragment for the
 * given batch id and name each time the pager asks for one. Tab titles are read through the
 * activity held in Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.batches;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.batch.ActivePaidStudentsFragment;
import com.lorlavio.example.teacher.views.fragment.batch.ExpiredPaidStudentsFragment;
import com.lorlavio.example.views.BaseView.Env;

public class PaidSubscriptionBatchViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The count is fixed at two; getItem and getPageTitle handle positions 0 and 1.
     */
    private static int pageCount = 2;
    private String batchId;
    private String batchName;

    public PaidSubscriptionBatchViewPagerAdapter(FragmentManager fm, String batchId, String batchName) {
        super(fm);
        this.batchId = batchId;
        this.batchName = batchName;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the active list; any other position gets the expired list.
        if (position == 0) {
            return new ActivePaidStudentsFragment(batchId, batchName);
        }
        return new ExpiredPaidStudentsFragment(batchId, batchName);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles come from string resources, so they follow the app's language.
                return Env.currentActivity.getResources().getString(R.string.active);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.expired);
            default:
                return super.getPageTitle(position);
        }
    }
}
