/*
 * Shows the students of one batch whose Ot enrollment has passed its valid_till time. Each
 * onResume binds a skeleton placeholder and asks BatchViewModel for the batch's Ot enrollments.
 * onOtStudentsLoaded keeps the expired ones, and showStudents hands them to a new
 * StudentPaidOTAdapter or shows the empty text. There is no filter, so after each load
 * filteredEnrollments holds the same items as expiredEnrollments.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.StudentPaidOTAdapter;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ExpiredStudentsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener clickListener;
    private StudentPaidOTAdapter adapter;
    private SkeletonScreen skeletonScreen;
    private List<PaidOTStudentData.EnrollmentsBean> expiredEnrollments = new ArrayList<>();
    /**
     * The instance handed to the adapter; each load clears it and refills it from
     * expiredEnrollments.
     */
    private List<PaidOTStudentData.EnrollmentsBean> filteredEnrollments = new ArrayList<>();
    /**
     * Scroll state saved by onSaveInstanceState into this field, reapplied after a new adapter is
     * set and on resume.
     */
    private Parcelable listState = null;
    private String batchId = "";

    public ExpiredStudentsFragment() {
    }

    /**
     * Puts the id in the arguments as well as in the field, because initViews reads it back from
     * there and a recreated fragment comes through the no-argument constructor.
     */
    public ExpiredStudentsFragment(String batchId) {
        this.batchId = batchId;
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        setArguments(args);
    }

    /**
     * Runs from onCreateViewPost, before onResume, so recyclerView and layoutManager exist when
     * onResume binds the skeleton.
     */
    private void initViews(View view) {
        try {
            batchId = requireArguments().getString("batchId");
            Config.getJwtToken();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void onOtStudentsLoaded(PaidOTStudentData data) {
        skeletonScreen.hide();
        if (data != null && data.getEnrollments() != null) {
            expiredEnrollments.clear();
            filteredEnrollments.clear();
            for (PaidOTStudentData.EnrollmentsBean bean : data.getEnrollments()) {
                // An enrollment is expired when the valid_till of its Ot record is strictly before
                // now. One with a valid_till one second ahead stays out until a later load finds
                // it past.
                if ((Util.convertDateTimeToMilliSeconds(bean.getOt().getValid_till(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")< System.currentTimeMillis())){
                    bean.setActive(false);
                    expiredEnrollments.add(bean);
                }
            }
            filteredEnrollments.addAll(expiredEnrollments);
            showStudents(filteredEnrollments);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void restoreListState() {
        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on every non-empty load, always given the filteredEnrollments field;
     * the passed list only decides between list and empty text.
     */
    private void showStudents(List<PaidOTStudentData.EnrollmentsBean> studentBeans) {
        try {
            if (studentBeans.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new StudentPaidOTAdapter(Env.currentActivity, clickListener, filteredEnrollments);
                recyclerView.setAdapter(adapter);
                restoreListState();
            } else {

                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Without internet, the skeleton is hidden if bound and a toast is shown; the list keeps
     * whatever an earlier load put on screen.
     */
    private void loadOtStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getPaidOtStudents(batchId).observe(this, data -> {
                    onOtStudentsLoaded(data);
                });

            } else {
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 106 reloads the list; the request code is not checked.
        if (resultCode == 106) {
            loadOtStudents();
        }
    }

    /**
     * Only the view id is read, so a tap routed here changes nothing.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_streamed, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(root);
            }
        });
        return root;
    }

    /**
     * Rebinds the skeleton and reloads on every resume, including a return from another activity.
     * The restore here runs before the new result arrives, and showStudents restores again once
     * the adapter is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
        loadOtStudents();
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = layoutManager.onSaveInstanceState();
    }
}
