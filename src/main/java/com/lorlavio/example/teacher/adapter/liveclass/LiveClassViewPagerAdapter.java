/*
 * Backs a two-page pager, with scheduled classes on page 0 and previously streamed classes on page
 * 1, each page built from the list passed in. getItem builds new fragments, and instantiateItem
 * records whichever fragment the base class actually returns, which may be one restored from saved
 * state and not built by getItem. Keeping both fields current this way lets getCurrentFrag hand
 * callers the live fragment for a page. Page titles are read from Env.currentActivity's resources,
 * so that activity must be set before the pager asks for titles.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.views.fragment.liveclass.ScheduledFragment;
import com.lorlavio.example.teacher.views.fragment.liveclass.StreamedFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class LiveClassViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Static and fixed at two, and getCount returns it, so only positions 0 and 1 are ever
     * requested.
     */
    private static int pageCount = 2;
    private List<LiveClassData.ScheduledBean> scheduledList;
    private List<LiveClassData.streamedBean> streamedList;
    private ScheduledFragment scheduledFragment;
    private StreamedFragment streamedFragment;

    public LiveClassViewPagerAdapter(FragmentManager fm, List<LiveClassData.ScheduledBean> scheduledList, List<LiveClassData.streamedBean> streamedList) {
        super(fm);
        this.scheduledList = scheduledList;
        this.streamedList = streamedList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns the cached fragment for a page, or null. If position 0 has no scheduled fragment
     * yet, the code falls through and returns the streamed fragment if one exists. Any position
     * other than 0 or 1 returns null.
     */
    public Fragment getCurrentFrag(int position) {
        Fragment fragment = null;
        try {
            switch (position) {
                case 0:
                    if (scheduledFragment != null) {
                        fragment = scheduledFragment;
                        break;
                    }
                    // no scheduled fragment yet: fall through to the streamed one
                case 1:
                    if (streamedFragment != null) {
                        fragment = streamedFragment;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // The base class calls getItem only when it has no saved fragment for the
                // position, so a fresh fragment is cached here as well as in instantiateItem.
                scheduledFragment = new ScheduledFragment(scheduledList);
                fragment = scheduledFragment;
                break;
            case 1:
                streamedFragment = new StreamedFragment(streamedList);
                fragment = streamedFragment;
                break;
        }
        // Stays null for positions other than 0 and 1, which getCount keeps from being requested.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Reads the title from Env.currentActivity, which throws if that activity is null.
                return Env.currentActivity.getResources().getString(R.string.Scheduled);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Previously_Streamed);
            default:
                // The base class is used for any position beyond the two pages.
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The result is either a new fragment from getItem or one the FragmentManager restored
        // after a configuration change. Reassigning the field on every call keeps getCurrentFrag
        // pointing at the fragment that is actually shown.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        switch (position) {
            case 0:
                scheduledFragment = (ScheduledFragment) createdFragment;
                break;
            case 1:
                streamedFragment = (StreamedFragment) createdFragment;
                break;
        }
        return createdFragment;
    }
    public void getStreamedLiveClass(String keyword){

    }
}
