/*
 * Supplies three fee tabs to a ViewPager: due payments at 0, upcoming at 1 and paid at 2. Each tab
 * receives the same FeeStudentData under the key student_fee_data. The pageCount from the caller
 * decides how many positions are requested, and positions outside the three cases return null.
 */
package com.lorlavio.example.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.student.dao.FeeStudentData;
import com.lorlavio.example.views.Fargment.DuePaymentStudent;
import com.lorlavio.example.views.Fargment.PaidPaymentStudent;
import com.lorlavio.example.views.Fargment.UpcomingPaymentStudent;

public class StudentFeePageAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private DuePaymentStudent duePaymentFragment;
    private UpcomingPaymentStudent upcomingPaymentFragment;
    private PaidPaymentStudent paidPaymentFragment;
    private FeeStudentData feeData;

    public StudentFeePageAdapter(FeeStudentData feeData,@NonNull FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
this.feeData=feeData;

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new Bundle is built on each call because each fragment needs its own arguments object,
        // while every tab receives the same feeData reference.
        Bundle bundle=new Bundle();
        bundle.putSerializable("student_fee_data", feeData);
        switch (position) {
            case 0:
                duePaymentFragment = new DuePaymentStudent();
                duePaymentFragment .setArguments(bundle);
                return duePaymentFragment;

            case 1:
                upcomingPaymentFragment = new UpcomingPaymentStudent();
                upcomingPaymentFragment .setArguments(bundle);
                return upcomingPaymentFragment;

            case 2:
                paidPaymentFragment = new PaidPaymentStudent();
                paidPaymentFragment .setArguments(bundle);
                return paidPaymentFragment;

            default:
                return null;
        }
    }

}
