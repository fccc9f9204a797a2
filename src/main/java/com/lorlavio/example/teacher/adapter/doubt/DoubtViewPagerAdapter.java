/*
 * Supplies a two-tab pager of doubt lists: the first tab is an open-doubts fragment and the second
 * is a solved-doubts fragment, and both receive the same list given to the constructor. The
 * adapter keeps its own references to the two fragments so that callers can reach a live page
 * through getCurrentFrag. getItem fills those references when it builds a fragment, and
 * instantiateItem refills them when the pager reuses a fragment it already holds.
 */
package com.lorlavio.example.teacher.adapter.doubt;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.views.fragment.doubt.OpenDoubtFragment;
import com.lorlavio.example.teacher.views.fragment.doubt.SolvedDoubtFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class DoubtViewPagerAdapter extends FragmentStatePagerAdapter {

    private static int pageCount = 2;
    private OpenDoubtFragment openDoubtFragment;
    private SolvedDoubtFragment solvedDoubtFragment;
    private List<DoubtListData.DoubtsBean> doubts;

    public DoubtViewPagerAdapter(@NonNull FragmentManager fm, List<DoubtListData.DoubtsBean> doubts) {
        super(fm);
        // A null list becomes an empty one, so neither fragment is ever built with null.
        this.doubts = doubts != null ? doubts : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns the fragment last recorded for a tab. It returns null for any position other than 0
     * or 1, and also before that tab has been created or restored.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                return openDoubtFragment;
            case 1:
                return solvedDoubtFragment;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 builds the solved page; with getCount at 2, that means only
        // position 1.
        if (position == 0) {
            openDoubtFragment = new OpenDoubtFragment(doubts);
            return openDoubtFragment;
        }
        solvedDoubtFragment = new SolvedDoubtFragment(doubts);
        return solvedDoubtFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.open);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.solved);
            default:
                return super.getPageTitle(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass can return a fragment it already holds or has restored from saved state
        // without calling getItem. The field is therefore updated here as well, so that
        // getCurrentFrag keeps pointing at the fragment actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0)
            openDoubtFragment = (OpenDoubtFragment) fragment;
        else
            solvedDoubtFragment = (SolvedDoubtFragment) fragment;
        return fragment;
    }
}
