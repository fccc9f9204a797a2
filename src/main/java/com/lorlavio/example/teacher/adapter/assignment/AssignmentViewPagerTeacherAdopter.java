/*
 * Supplies three assignment tabs to a ViewPager: today, upcoming and previous, each a fragment
 * given the same assignment list. getItem creates the fragments. instantiateItem records whichever
 * instance FragmentStatePagerAdapter hands back, whether new or restored. getCurrentFrag returns
 * those recorded instances, so callers reach the live fragment for a tab. Tab titles come from
 * string resources through the activity in Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.assignment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.teacher.views.fragment.assignment.PreviousAssignmentFragment;
import com.lorlavio.example.teacher.views.fragment.assignment.TodayAssignmentFragment;
import com.lorlavio.example.teacher.views.fragment.assignment.UpComingAssignmentFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class AssignmentViewPagerTeacherAdopter extends FragmentStatePagerAdapter {
    /**
     * Fixed at three; getItem, getPageTitle and getCurrentFrag only recognise positions 0 to 2.
     */
    private int pageCount = 3;
    private TodayAssignmentFragment todayFragment;
    private UpComingAssignmentFragment upComingFragment;
    private PreviousAssignmentFragment previousFragment;
    /**
     * The same list goes to all three fragments, which are constructed with it directly.
     */
    private List<AssignmentListModel> assignments;

    public AssignmentViewPagerTeacherAdopter(@NonNull FragmentManager fm, List<AssignmentListModel> assignments) {
        super(fm);
        this.assignments = assignments;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for a tab whose fragment has not been created or restored yet, and for any
     * position outside 0 to 2.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                return todayFragment;
            case 1:
                return upComingFragment;
            case 2:
                return previousFragment;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 builds the previous-assignments fragment, so the
        // three-page count keeps position 2 as the only one that reaches default.
        switch (position) {
            case 0:
                todayFragment = new TodayAssignmentFragment(assignments);
                return todayFragment;
            case 1:
                upComingFragment = new UpComingAssignmentFragment(assignments);
                return upComingFragment;
            default:
                previousFragment = new PreviousAssignmentFragment(assignments);
                return previousFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // These titles resolve through Env.currentActivity, so that activity must be set
                // whenever the tab strip asks for titles.
                return Env.currentActivity.getResources().getString(R.string.Todays);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.up_coming);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.previous);
            default:
                return super.getPageTitle(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base class can return a fragment restored from saved state without calling getItem,
        // so the references are refreshed here. Without this step, getCurrentFrag could return
        // null or a fragment that is no longer shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                todayFragment = (TodayAssignmentFragment) fragment;
                break;
            case 1:
                upComingFragment = (UpComingAssignmentFragment) fragment;
                break;
            case 2:
                previousFragment = (PreviousAssignmentFragment) fragment;
                break;
        }
        return fragment;
    }
}
