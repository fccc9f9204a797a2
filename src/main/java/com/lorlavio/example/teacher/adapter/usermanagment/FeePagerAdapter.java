/*
 * Feeds a two-page fee pager: a due-fee page at position 0 and a paid-fee page at every other
 * position. Titles come from the resources of Env.currentActivity. Each call to getItem builds a
 * fresh fragment.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.fragment.usermanagment.DueFeeFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PaidFeeFragment;
import com.lorlavio.example.views.BaseView.Env;

public class FeePagerAdapter extends FragmentStatePagerAdapter {
    private static int pageCount = 2;
    private StudentReportData.DataBean.ReportBean feeBean;

    public FeePagerAdapter(FragmentManager fm, StudentReportData.DataBean.ReportBean feeBean) {
        super(fm);
        this.feeBean = feeBean;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new DueFeeFragment();
        }
        // Every position except 0 yields a paid-fee page, created through its factory method.
        return PaidFeeFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return Env.currentActivity.getResources().getString(R.string.Due);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Paid);
            default:
                // Positions beyond the two tabs fall back to the superclass title.
                return super.getPageTitle(position);
        }
    }
}
