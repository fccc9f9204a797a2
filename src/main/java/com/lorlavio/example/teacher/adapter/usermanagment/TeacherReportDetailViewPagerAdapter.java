/*
 * Drives a single-page pager whose one page is a permission fragment built for the teacher id
 * passed to the constructor. Its title comes from the resources of Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PermissionFragment;
import com.lorlavio.example.views.BaseView.Env;

public class TeacherReportDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    private static int pageCount = 1;
    private String teacherId;

    public TeacherReportDetailViewPagerAdapter(FragmentManager fm, String teacherId) {
        super(fm);
        this.teacherId = teacherId;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position is not read. With a count of 1, only position 0 is requested.
        return PermissionFragment.newInstance(teacherId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The same title is returned for any position, matching the single page.
        return Env.currentActivity.getResources().getString(R.string.permission);
    }
}
