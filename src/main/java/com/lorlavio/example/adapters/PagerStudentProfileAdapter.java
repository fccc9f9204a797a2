/*
 * Supplies the fragments for a student profile ViewPager, making a new tab instance on every
 * getItem call and keeping the latest instance of each in a field. Position 0 is the profile,
 * followed by attendance, test results, purchases, payments, and settings at 5. The pageCount
 * passed to the constructor decides how many of these positions the pager requests.
 * updateProfileFragment uses the stored profile tab to make it reload from the server.
 */
package com.lorlavio.example.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.student.view.fragment.profile.StudentProfileAttentanceTab;
import com.lorlavio.example.student.view.fragment.profile.StudentProfilePaymentsFragment;
import com.lorlavio.example.student.view.fragment.profile.StudentProfileProfileTab;
import com.lorlavio.example.student.view.fragment.profile.StudentProfilePurchaseFragment;
import com.lorlavio.example.student.view.fragment.profile.StudentProfileSettingTab;
import com.lorlavio.example.student.view.fragment.profile.StudentProfileTestResultFragment;

public class PagerStudentProfileAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private StudentProfileProfileTab profileTab;
    private StudentProfileSettingTab settingTab;
    private StudentProfileAttentanceTab attendanceTab;
    private StudentProfilePaymentsFragment paymentsFragment;
    private StudentProfilePurchaseFragment purchaseFragment;
    private StudentProfileTestResultFragment testResultFragment;

    public PagerStudentProfileAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        // A count of 4 exposes only positions 0 to 3, which hides payments and settings; any
        // position without a case returns null.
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
                profileTab = new StudentProfileProfileTab();
                return profileTab;
            case 1:
                attendanceTab = new StudentProfileAttentanceTab();
                return attendanceTab;
            case 2:
                testResultFragment = new StudentProfileTestResultFragment();
                return testResultFragment;
            case 3:
                purchaseFragment = new StudentProfilePurchaseFragment();
                return purchaseFragment;
            case 4:
                paymentsFragment = new StudentProfilePaymentsFragment();
                return paymentsFragment;
            case 5:
                settingTab = new StudentProfileSettingTab();
                return settingTab;
            default:
                return null;
        }
    }

    /**
     * Does nothing until getItem has created position 0 at least once; after that it calls the
     * instance most recently returned for that position.
     */
    public void updateProfileFragment() {
        if (profileTab != null)
            profileTab.callServer();
    }

}
