/*
 * Backs a two-page pager of live classes: page 0 shows the scheduled classes in a LiveFragment and
 * page 1 shows previously streamed classes in a StreamedClassFragment. Both lists are given at
 * construction and are handed to a new fragment each time the pager asks for a page. Page titles
 * come from string resources.
 */
package com.lorlavio.example.student.adapter.liveclass;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.view.fragment.liveclass.LiveFragment;
import com.lorlavio.example.student.view.fragment.liveclass.StreamedClassFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class LiveClassStudentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count is fixed, and getItem and getPageTitle only tell positions 0 and 1 apart.
     */
    private static int pageCount = 2;
    private List<WatchLiveClassData.ScheduledBean> scheduledList;
    private List<WatchLiveClassData.StreamedBean> streamedList;

    public LiveClassStudentViewPagerAdapter(FragmentManager fm, List<WatchLiveClassData.ScheduledBean> scheduledList, List<WatchLiveClassData.StreamedBean> streamedList) {
        super(fm);
        this.scheduledList = scheduledList;
        this.streamedList = streamedList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new LiveFragment(scheduledList);
        }
        // Any position other than 0 yields the streamed page.
        return new StreamedClassFragment(streamedList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are read through Env.currentActivity, which must be non-null whenever the
                // tab strip asks for a title.
                return Env.currentActivity.getResources().getString(R.string.Scheduled);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Previously_Streamed);
            default:
                return super.getPageTitle(position);
        }
    }
}
