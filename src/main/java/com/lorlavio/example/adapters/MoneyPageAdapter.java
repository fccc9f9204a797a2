/*
 * Supplies pager pages, up to a count given by the caller. Positions 0, 1 and 2 are the due,
 * upcoming and paid payment fragments, each handed the same fee JSON under the key "due". Any
 * later position is an expense fragment given no arguments.
 */
package com.lorlavio.example.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.teacher.views.fragment.TeacherExpenseFragment;
import com.lorlavio.example.views.Fargment.DuePaymentFragment;
import com.lorlavio.example.views.Fargment.PaidPaymentFragment;
import com.lorlavio.example.views.Fargment.UpcomingPaymentFragment;

public class MoneyPageAdapter extends FragmentStatePagerAdapter {

    private String feeJSON;
    /**
     * Number of pages: with 3 the expense page is never reached, with 4 it is the last page, and
     * with more every extra position repeats it.
     */
    private int pageCount;

    public MoneyPageAdapter(String feeJSON, @NonNull FragmentManager fm, int pageCount) {
        super(fm);
        this.feeJSON = feeJSON;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("due", feeJSON);
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new DuePaymentFragment();
                break;
            case 1:
                fragment = new UpcomingPaymentFragment();
                break;
            case 2:
                fragment = new PaidPaymentFragment();
                break;
            default:
                // This returns straight away, so the bundle built above is never attached to this
                // fragment.
                return new TeacherExpenseFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
