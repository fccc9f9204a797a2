/*
 * Supplies the pages of a two-tab pager: a courses page at position 0 and a purchases page at
 * position 1. The adapter keeps references to the fragments currently in use so that callers can
 * reach them through getCurrentFrag. Tab titles are read from the resources of
 * Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.store.CoursesFragment;
import com.lorlavio.example.teacher.views.fragment.store.PurchaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class StoreViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed page count; getItem, getCurrentFrag and getPageTitle only distinguish positions 0 and
     * 1.
     */
    private static int pageCount = 2;
    private Fragment coursesFragment;
    private PurchaseFragment purchaseFragment;

    public StoreViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns the fragment last recorded for the position. It returns null for any other position,
     * or before that page has been instantiated.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                return coursesFragment;
            case 1:
                return purchaseFragment;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 produces a new purchases page.
        if (position == 0) {
            coursesFragment = new CoursesFragment();
            return coursesFragment;
        }
        purchaseFragment = new PurchaseFragment();
        return purchaseFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.courses);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Purchases);
            default:
                return super.getPageTitle(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass can return a fragment restored from saved state without calling getItem.
        // Recording the result here keeps both references pointing at the fragments actually
        // shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0)
            coursesFragment = fragment;
        else
            purchaseFragment = (PurchaseFragment) fragment;
        return fragment;
    }
}
