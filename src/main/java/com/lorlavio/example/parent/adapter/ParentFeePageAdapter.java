/*
 * Supplies the pages for the parent fee screen's pager. getItem builds a new due, upcoming or paid
 * payments fragment and passes it the fee type in a Bundle under the key "fee". getCount reports
 * the page count that the caller passed in.
 */
package com.lorlavio.example.parent.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.parent.view.fragment.DuePaymentParent;
import com.lorlavio.example.parent.view.fragment.PaidPaymentParent;
import com.lorlavio.example.parent.view.fragment.UpcomingPaymentParent;

public class ParentFeePageAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private String feeType;

    public ParentFeePageAdapter(String feeType,@NonNull FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
        this.feeType = feeType;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new Bundle on each call, so each fragment gets its own arguments.
        Bundle bundle = new Bundle();
        bundle.putString("fee",feeType);
        // Position 0 is due, 1 is upcoming and 2 is paid; any other position falls through to
        // return null.
        switch (position)
        {
            case 0:
                Fragment duePaymentFragemt = new DuePaymentParent();
                duePaymentFragemt.setArguments(bundle);
                return duePaymentFragemt;
            case 1:
                Fragment upcomingPayemntFragment = new UpcomingPaymentParent();
                upcomingPayemntFragment.setArguments(bundle);
                return upcomingPayemntFragment;
            case 2:
                Fragment paidPaymentFragment = new PaidPaymentParent();
                paidPaymentFragment.setArguments(bundle);
                return paidPaymentFragment;
        }
        return null;
    }
}
