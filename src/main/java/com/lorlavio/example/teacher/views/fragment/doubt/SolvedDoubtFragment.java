/*
 * Shows the closed doubts as a list with pull-to-refresh. The rows start from the list given to
 * the constructor, and refreshes fetch the selected batch's doubts through DoubtViewModel. The
 * results pass through onDoubtsLoaded into showDoubts, which keeps only closed doubts. Tapping a
 * row opens ViewDoubtsTeacherActivity for that doubt, and the scroll position is kept in a field
 * across resume.
 */
package com.lorlavio.example.teacher.views.fragment.doubt;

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
import com.lorlavio.example.teacher.adapter.doubt.DoubtsTeacherAdapter;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.model.DoubtViewModel;
import com.lorlavio.example.teacher.views.activity.doubt.ViewDoubtsTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the closed doubts. It starts from the list given to the constructor, and
 * pull-to-refresh reloads through DoubtViewModel.
 */
public class SolvedDoubtFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private DoubtsTeacherAdapter adapter;
    /**
     * Despite its name, showDoubts fills this list with the doubts whose isClosed() is true.
     */
    public List<DoubtListData.DoubtsBean> openDoubtsList = new ArrayList<>();

    private TextView noDataText;
    private CoordinatorLayout coordinatorLayout;
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    /**
     * Shown once when the views are created. The no-argument constructor passes an empty list, so
     * the no-data text shows until a refresh succeeds.
     */
    private List<DoubtListData.DoubtsBean> initialDoubts;

    /**
     * Layout manager state saved in onSaveInstanceState and reapplied in onResume. It is null
     * before the first save.
     */
    private Parcelable re1cyclerState = null;

    public SolvedDoubtFragment() {
        this(new ArrayList<>());
    }

    public SolvedDoubtFragment(List<DoubtListData.DoubtsBean> doubts) {
        this.initialDoubts = doubts;
    }

    /**
     * The refresh listener is attached after the initial list is shown, so the first display needs
     * no network call.
     */
    private void initViews(View v) {
        try {
            clickListener = this;
            swipeRefresh = v.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            recyclerView = v.findViewById(R.id.recycler_view);
            coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
            noDataText = v.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            showDoubts(initialDoubts);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadDoubts();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both the skeleton and the refresh spinner before checking the result. On a null result
     * or a non-200 code, the previous rows stay and an error snackbar is shown.
     */
    private void onDoubtsLoaded(DoubtListData data) {
        skeletonScreen.hide();
        swipeRefresh.setRefreshing(false);
        if (data != null && data.getCode() == 200) {
            showDoubts(data.getDoubts());

        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    /**
     * Keeps only the closed doubts and builds a new adapter over them. For example, 5 doubts with
     * 2 closed give 2 rows, while none closed shows the no-data text.
     */
    private void showDoubts(List<DoubtListData.DoubtsBean> doubts) {
        try {
            openDoubtsList.clear();
            for (DoubtListData.DoubtsBean liveClasses : doubts) {
                if (liveClasses.isClosed()) {
                    openDoubtsList.add(liveClasses);
                }
            }

            if (openDoubtsList.size() > 0) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new DoubtsTeacherAdapter(Env.currentActivity, clickListener, openDoubtsList);
                recyclerView.setAdapter(adapter);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (re1cyclerState != null)
                layoutManager.onRestoreInstanceState(re1cyclerState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDoubts() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton's hide is only called from onDoubtsLoaded, so the placeholder stays
                // until the observer fires.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                // ViewModelProviders.of(this) returns the same DoubtViewModel for this fragment
                // across refreshes. The data is requested for the currently selected batch.
                DoubtViewModel model = ViewModelProviders.of(this).get(DoubtViewModel.class);
                model.init();
                model.getDoubtsFromAPI(Config.getSelectedBatchId()).observe(this, data -> onDoubtsLoaded(data));
            } else {
                // No request is made when offline, so the spinner is stopped here.
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            // The spinner is also stopped if any step above throws.
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mbView:


                // Each row's tag holds the whole doubt, which is passed on under the "data" extra
                // with request code 111.
                DoubtListData.DoubtsBean doubtsBean = (DoubtListData.DoubtsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, ViewDoubtsTeacherActivity.class);
                intent.putExtra("data", doubtsBean);
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);


                break;


        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the open-doubt layout, so the same view ids are looked up in initViews.
        View view = inflater.inflate(R.layout.fragment_open_doubt, container, false);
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
        // Stored in a field rather than the Bundle, so the position is restored only while this
        // instance lives.
        super.onSaveInstanceState(outState);
        re1cyclerState = layoutManager.onSaveInstanceState();
    }
}
