/*
 * Pager adapter with two tabs, open doubts at position 0 and solved doubts at position 1. Both
 * fragments are built from the same doubts list given to the constructor. getItem creates the
 * fragments, and instantiateItem records whichever fragment the pager actually attaches.
 * getCurrentFrag returns those recorded references, or null before a page has been instantiated.
 */
package com.lorlavio.example.student.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.view.fragment.doubt.OpenDoubtStudentFragment;
import com.lorlavio.example.student.view.fragment.doubt.SolvedDoubtStudentFragment;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class DoubtViewPagerAdapterStudent extends FragmentStatePagerAdapter {

    /**
     * Static, so every instance of this adapter shares the same tab count of 2.
     */
    private static int pageCount = 2;
    private OpenDoubtStudentFragment openDoubtFragment;
    private SolvedDoubtStudentFragment solvedDoubtFragment;
    /**
     * The same list reference goes to both fragments. The adapter itself does not split it into
     * open and solved entries.
     */
    private List<DoubtListData.DoubtsBean> doubts;

    public DoubtViewPagerAdapterStudent(@NonNull FragmentManager fm, List<DoubtListData.DoubtsBean> doubts) {
        super(fm);
        this.doubts = doubts;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for a tab that has not been instantiated yet and for any position other than 0
     * or 1. Callers must check for null before using the result.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                try {
                    if (openDoubtFragment != null)
                        return openDoubtFragment;
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (solvedDoubtFragment != null)
                        return solvedDoubtFragment;
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a new fragment and overwrites the cached reference.
                // instantiateItem then corrects it if the pager reuses a fragment instead.
                openDoubtFragment = new OpenDoubtStudentFragment(doubts);
                return openDoubtFragment;
            case 1:
                solvedDoubtFragment = new SolvedDoubtStudentFragment(doubts);
                return solvedDoubtFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through Env.currentActivity, so a current activity must be set
                // before the tab layout asks for titles.
                return Env.currentActivity.getResources().getString(R.string.open);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.solved);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentStatePagerAdapter may hand back a fragment restored from saved state rather than
        // one from getItem. Caching the returned instance keeps getCurrentFrag pointing at the
        // fragment on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                openDoubtFragment = (OpenDoubtStudentFragment) fragment;
                break;
            case 1:
                solvedDoubtFragment = (SolvedDoubtStudentFragment) fragment;
                break;
        }
        return fragment;
    }
}
