/*
 * Supplies four teacher profile fragments to a ViewPager: profile at 0, institute at 1, security
 * at 2 and settings at 3. Each is created anew whenever getItem is called and kept in a field. The
 * pageCount from the caller sets how many positions the pager requests, and positions outside the
 * four cases return null.
 */
package com.lorlavio.example.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.teacher.views.fragment.SecurityFragment;
import com.lorlavio.example.teacher.views.fragment.TeacherProfileInstituteTab;
import com.lorlavio.example.teacher.views.fragment.TeacherProfileTab;
import com.lorlavio.example.views.Fargment.TeacherProfileSettingTabFragment;

public class PagerTeacherProfileAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private TeacherProfileTab profileTab;
    private TeacherProfileInstituteTab instituteTab;
    private TeacherProfileSettingTabFragment settingTabFragment;
    private SecurityFragment securityFragment;

    public PagerTeacherProfileAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                profileTab = new TeacherProfileTab();
                return profileTab;
            case 1:
                instituteTab = new TeacherProfileInstituteTab();
                return instituteTab;
            case 2:
                securityFragment = new SecurityFragment();
                return securityFragment;
            case 3:
                settingTabFragment = new TeacherProfileSettingTabFragment();
                return settingTabFragment;
            default:
                return null;
        }
    }

    /**
     * Asks the most recently created institute tab to reload from the server; before position 1
     * has been requested it does nothing.
     */
    public void updateInstituteFragment() {
        if (instituteTab != null)
            instituteTab.callServer();
    }

    /**
     * Works the same way for the profile tab created at position 0.
     */
    public void updateProfileFragment() {
        if (profileTab != null)
            profileTab.callServer();
    }
}
