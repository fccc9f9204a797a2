/*
 * Pages through a caller-supplied list of fragments, one page per element in list order, with both
 * the page count and each page read straight from that list.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * The list is held by reference, so adding or removing fragments changes the page count only
     * once the pager is told that its data changed.
     */
    private List<Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
