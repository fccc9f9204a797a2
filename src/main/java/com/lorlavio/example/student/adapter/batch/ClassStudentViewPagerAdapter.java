/*
 * Supplies the two tabs of the student's batch screen, enrolled and all batches, and hands both
 * fragments the same batch list; only the all-batches fragment also receives the batch id.
 */
package com.lorlavio.example.student.adapter.batch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.view.fragment.batch.AllBatchFragment;
import com.lorlavio.example.student.view.fragment.batch.EnrolledBatchFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class ClassStudentViewPagerAdapter extends FragmentStatePagerAdapter {
    private static int pageCount = 2;
    private String batchId;
    private List<ClassStudentsData.BatchesBean> batches;

    public ClassStudentViewPagerAdapter(FragmentManager fm, String batchId, List<ClassStudentsData.BatchesBean> batches) {
        super(fm);
        this.batchId = batchId;
        this.batches = batches;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the all-batches tab; getCount limits positions to 0 and
        // 1.
        if (position == 0) {
            return new EnrolledBatchFragment(batches);
        }
        return new AllBatchFragment(batchId, batches);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles come from Env.currentActivity's resources, so that field must be set when
                // the tabs are drawn.
                return Env.currentActivity.getResources().getString(R.string.Enrolled);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.all);
            default:
                return super.getPageTitle(position);
        }
    }
}
