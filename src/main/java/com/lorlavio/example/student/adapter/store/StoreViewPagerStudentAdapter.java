/*
 * Backs a two-tab store pager whose first page lists courses and whose second shows purchases.
 * FragmentStatePagerAdapter calls getItem to build a fragment and instantiateItem to attach or
 * reuse it. Both paths write into the coursesFragment and purchaseFragment fields, so
 * getCurrentFrag can hand callers the live fragment for a tab.
 */
package com.lorlavio.example.student.adapter.store;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.view.fragment.store.CoursesStudentFragment;
import com.lorlavio.example.student.view.fragment.store.PurchaseStudentFragment;
import com.lorlavio.example.views.BaseView.Env;

public class StoreViewPagerStudentAdapter extends FragmentStatePagerAdapter {
    /**
     * A fixed page count of 2, which matches the two branches in getItem, getPageTitle and
     * getCurrentFrag.
     */
    private static int pageCount = 2;
    private Fragment coursesFragment;
    private Fragment purchaseFragment;

    public StoreViewPagerStudentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null before the pager has instantiated that tab, and for any position other than 0
     * or 1.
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
        // Any position other than 0 builds the purchase fragment. With a page count of 2, that
        // means position 1.
        if (position == 0) {
            coursesFragment = new CoursesStudentFragment();
            return coursesFragment;
        }
        purchaseFragment = new PurchaseStudentFragment();
        return purchaseFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through the static Env.currentActivity, so it must be set
                // whenever the tab layout asks for titles.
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
        // super may hand back a fragment restored from saved state without calling getItem.
        // Storing it here keeps the fields pointing at the fragment actually on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0)
            coursesFragment = fragment;
        else
            purchaseFragment = fragment;
        return fragment;
    }
}
