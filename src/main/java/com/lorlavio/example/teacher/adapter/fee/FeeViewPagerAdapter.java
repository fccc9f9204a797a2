/*
 * Supplies a two-page pager for the fee screen: position 0 builds a new DueFeeFragment and any
 * other position a new ExpensesFeeFragment, with tab titles read from string resources through
 * Env.currentActivity. As a FragmentStatePagerAdapter it may destroy pages and later ask for them
 * again, and getItem builds a fresh fragment on every call.
 */
package com.lorlavio.example.teacher.adapter.fee;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.fee.DueFeeFragment;
import com.lorlavio.example.teacher.views.fragment.fee.ExpensesFeeFragment;
import com.lorlavio.example.views.BaseView.Env;

public class FeeViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem and getPageTitle only tell positions 0 and 1 apart, so raising this count would add
     * further Expense pages whose titles fall back to the superclass.
     */
    private static int pageCount = 2;

    public FeeViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 0 is tested; every other position, including 1, yields the expenses page.
        if (position == 0)
            return new DueFeeFragment();
        return new ExpensesFeeFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read at the moment the tab strip asks, so Env.currentActivity must
                // already be set by then.
                return Env.currentActivity.getResources().getString(R.string.Due);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Expense);
            default:
                return super.getPageTitle(position);
        }
    }
}
