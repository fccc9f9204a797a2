/*
 * Pager adapter with three assignment tabs: today at position 0, upcoming at 1 and previous at 2.
 * Each fragment is built from the same assignments list. getItem creates the fragments, and
 * instantiateItem caches whichever instance the pager attaches, including ones restored from saved
 * state. getCurrentFrag hands those cached references back, or null before a tab has been
 * instantiated.
 */
package com.lorlavio.example.student.adapter.assignment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.view.fragment.assignment.PreviousAssignmentStudentFragment;
import com.lorlavio.example.student.view.fragment.assignment.TodayAssignmentStudentFragment;
import com.lorlavio.example.student.view.fragment.assignment.UpComingAssignmentStudentFragment;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class AssignmentViewPagerStudentAdopter extends FragmentStatePagerAdapter {

    /**
     * Must match the cases handled in getItem, getPageTitle and instantiateItem. A larger count
     * would make getItem return null for the extra page.
     */
    private int pageCount = 3;
    private TodayAssignmentStudentFragment todayFragment;
    private UpComingAssignmentStudentFragment upComingFragment;
    private PreviousAssignmentStudentFragment previousFragment;
    /**
     * One list reference is shared by all three fragments. The adapter does no filtering by date.
     */
    private List<AssignmentListModel> assignments;

    public AssignmentViewPagerStudentAdopter(@NonNull FragmentManager fm, List<AssignmentListModel> assignments) {
        super(fm);
        this.assignments = assignments;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Null means the tab has not been instantiated yet or the position is outside 0 to 2. Callers
     * must check for null before using the result.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                try {
                    if (todayFragment != null)
                        return todayFragment;
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (upComingFragment != null)
                        return upComingFragment;
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    if (previousFragment != null)
                        return previousFragment;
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
                // Each call replaces the cached fragment. instantiateItem overwrites it again if
                // the pager reuses an existing instance.
                todayFragment = new TodayAssignmentStudentFragment(assignments);
                return todayFragment;
            case 1:
                upComingFragment = new UpComingAssignmentStudentFragment(assignments);
                return upComingFragment;
            case 2:
                previousFragment = new PreviousAssignmentStudentFragment(assignments);
                return previousFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles come from Env.currentActivity's resources, which must be set before the
                // tab strip is built.
                return Env.currentActivity.getResources().getString(R.string.Todays);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.up_coming);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.previous);
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment restored after recreation instead of calling
        // getItem. Caching that instance keeps getCurrentFrag in step with what is displayed.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                todayFragment = (TodayAssignmentStudentFragment) fragment;
                break;
            case 1:
                upComingFragment = (UpComingAssignmentStudentFragment) fragment;
                break;
            case 2:
                previousFragment = (PreviousAssignmentStudentFragment) fragment;
                break;
        }
        return fragment;
    }
}
