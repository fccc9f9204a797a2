/*
 * Two-page pager holding a student list fragment and a teacher list fragment, with titles taken
 * from the current activity's resources. It keeps references to both fragments so that
 * getCurrentFrag can hand the caller the live page.
 */
package com.lorlavio.example.teacher.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.chat.StudentListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherListChatFragment;
import com.lorlavio.example.views.BaseView.Env;

public class ChatViewPagerAdapter extends FragmentStatePagerAdapter {
    private static int pageCount = 2;
    private StudentListChatFragment studentFragment;
    private TeacherListChatFragment teacherFragment;

    public ChatViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns null for any position other than 0 or 1, and also before that page has been created.
     */
    public Fragment getCurrentFrag(int position) {
        switch (position) {
            case 0:
                return studentFragment;
            case 1:
                return teacherFragment;
            default:
                return null;
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                studentFragment = new StudentListChatFragment();
                return studentFragment;
            default:
                // Any position other than 0 lands here, which with a count of 2 means position 1.
                teacherFragment = new TeacherListChatFragment();
                return teacherFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.students);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.teachers);
            default:
                return super.getPageTitle(position);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The references are refreshed here as well as in getItem because
        // FragmentStatePagerAdapter may restore a saved fragment without calling getItem, for
        // example after the activity is recreated. Without this, the fields would stay null or
        // point at old fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                studentFragment = (StudentListChatFragment) fragment;
                break;
            case 1:
                teacherFragment = (TeacherListChatFragment) fragment;
                break;
        }
        return fragment;
    }
}
