/*
 * Lists the current batch's doubts that are closed, starting from the constructor's list and
 * replacing it after a pull-to-refresh download. It follows the open-doubt screen, including its
 * layout file, and differs only in keeping doubts where isClosed() is true. initViews looks up the
 * views, shows the filtered starting list and registers the refresh listener. loadDoubts puts up a
 * skeleton and observes DoubtViewModel, whose result showDoubtResult turns into the filtered list
 * or an error snackbar. A tap opens ViewDoubtsStudentActivity for that doubt, and scroll state
 * passes through a field from onSaveInstanceState to onResume.
 */
package com.lorlavio.example.student.view.fragment.doubt;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.model.DoubtViewModel;
import com.lorlavio.example.student.view.activity.doubt.ViewDoubtsStudentActivity;
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class SolvedDoubtStudentFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private DoubtsTeacherAdapter doubtsAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Exists only after loadDoubts has run; showDoubtResult hides it, so results must follow a
     * loadDoubts call.
     */
    private SkeletonScreen skeletonScreen;
    private Parcelable savedLayoutState = null;
    private List<DoubtListData.DoubtsBean> solvedDoubts;

    /**
     * Android rebuilds fragments with the no-argument constructor, so a recreated instance starts
     * from an empty list until the user refreshes.
     */
    public SolvedDoubtStudentFragment() {
        this(new ArrayList<>());
    }

    public SolvedDoubtStudentFragment(List<DoubtListData.DoubtsBean> solvedDoubts) {
        this.solvedDoubts = solvedDoubts;
    }

    private void initViews(View view) {
        try {

            clickListener = this;
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Shown before the refresh listener is set, and no fetch happens until the user pulls
            // to refresh.
            showSolvedDoubts(solvedDoubts);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadDoubts();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skeleton and the spinner are both cleared before the code check, so neither stays up
     * after a failed fetch. A null response or any code other than 200 gives the server-error
     * snackbar and keeps the current list.
     */
    private void showDoubtResult(DoubtListData doubtListData) {
        skeletonScreen.hide();
        swipeRefresh.setRefreshing(false);
        if (doubtListData != null && doubtListData.getCode() == 200) {
            showSolvedDoubts(doubtListData.getDoubts());
        }
        else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Keeps only closed doubts in a new list. Given four doubts with one closed, the adapter
     * receives one row; with none closed, the RecyclerView is hidden and the empty text shown.
     * Exceptions, such as one from a null list, are printed and leave the views as they were.
     */
    private void showSolvedDoubts(List<DoubtListData.DoubtsBean> doubts) {
        try {
            List<DoubtListData.DoubtsBean> closedDoubts = new ArrayList<>();
            for (DoubtListData.DoubtsBean doubt : doubts) {
                if (doubt.isClosed()) {
                    closedDoubts.add(doubt);
                }
            }

            if (closedDoubts.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                doubtsAdapter = new DoubtsTeacherAdapter(Env.currentActivity, clickListener, closedDoubts);
                recyclerView.setAdapter(doubtsAdapter);
            }
            else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no connection, the spinner is stopped and a toast is shown, and neither the skeleton
     * nor a request is created.
     */
    private void loadDoubts() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(doubtsAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // The view model comes from this fragment's ViewModelStore, so the same instance
                // serves every refresh. init() runs before each request for the selected batch's
                // doubts.
                DoubtViewModel doubtViewModel = ViewModelProviders.of(SolvedDoubtStudentFragment.this).get(DoubtViewModel.class);
                doubtViewModel.init();
                doubtViewModel.getDoubtsFromAPI(Config.getSelectedBatchId()).observe(SolvedDoubtStudentFragment.this, doubtListData -> showDoubtResult(doubtListData));
            }
            else {
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the view with id mbView act. Its tag must hold the DoubtsBean, which goes
        // into the intent under the key "data" for ViewDoubtsStudentActivity, launched with
        // request code 111.
        if (v.getId() == R.id.mbView) {
            DoubtListData.DoubtsBean doubtsBean = (DoubtListData.DoubtsBean) v.getTag();
            Intent intent = new Intent(Env.currentActivity, ViewDoubtsStudentActivity.class);
            intent.putExtra("data", doubtsBean);
            startActivityForResult(intent, 111);
            Util.startAct(Env.currentActivity);
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_open_doubt_student, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into the field rather than outState, so the position is lost if the fragment
        // object is destroyed and rebuilt.
        savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
