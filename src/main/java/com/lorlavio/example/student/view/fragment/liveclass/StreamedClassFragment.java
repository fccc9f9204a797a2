/*
 * Shows a student's streamed live classes in a list and opens a player screen when a row's watch
 * button is tapped. The list passed to the constructor is shown once the view is set up. A
 * swipe-to-refresh loads a new list through LiveClassViewModel, caches it in Config's preferences
 * under a batch-scoped key, and redraws the list. The fragment itself is the click listener given
 * to every adapter it builds, so row button clicks arrive in onClick. onSaveInstanceState keeps
 * the scroll position in a field, and it is reapplied on resume and after each redraw.
 */
package com.lorlavio.example.student.view.fragment.liveclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.liveclass.StreamLiveClassAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.model.LiveClassViewModel;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassDetailActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassYoutubeDetailActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class StreamedClassFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;

    private RecyclerView recyclerView;

    private StreamLiveClassAdapter streamAdapter;
    private SkeletonScreen skeletonScreen;
    private LiveClassViewModel viewModel;
    private TextView noLiveClassText;
    /**
     * Holds the last server result; it starts empty and is replaced, not merged, on every refresh.
     */
    private List<WatchLiveClassData.StreamedBean> fetchedStreamedLists = new ArrayList<>();
    /**
     * List supplied by the constructor and shown on first setup; it is null after the no-argument
     * constructor, which makes showStreamedList show the empty-state text.
     */
    private List<WatchLiveClassData.StreamedBean> streamedLists;

    private LinearLayoutManager layoutManager;
    /**
     * Saved LinearLayoutManager state kept only in this field, not in the Bundle, so it lasts only
     * as long as this fragment instance.
     */
    private Parcelable scrollState = null;
    private View.OnClickListener clickListener;

    public StreamedClassFragment() {
    }

    public StreamedClassFragment(List<WatchLiveClassData.StreamedBean> streamedLists) {
        this.streamedLists = streamedLists;
    }

    private void setupViews(View view) {
        try {
            // Passed into each StreamLiveClassAdapter built in showStreamedList, so button clicks
            // in rows are handled by onClick below.
            clickListener = this;
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);


            recyclerView = view.findViewById(R.id.recycler_view);
            noLiveClassText = view.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // Pulling to refresh is the only path here that calls fetchLiveClasses; the first list
            // shown comes from the constructor, not the server.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchLiveClasses();
                }
            });

            showStreamedList(streamedLists);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLiveClassData(WatchLiveClassData watchLiveClass) {
        // Skeleton and refresh spinner are cleared first so they stop whether or not data arrived;
        // skeletonScreen was assigned by fetchLiveClasses before this observer could fire.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A null result leaves the current list on screen and only shows a server error snackbar.
        if (watchLiveClass != null) {

            fetchedStreamedLists = watchLiveClass.getStreamed();
            // Only a non-empty list is cached, so an empty reply keeps the earlier cached list and
            // timestamp while the screen switches to the empty-state text. With batch id 42 the
            // keys are "42_liveclass_stream_student" and "42_liveclass_student_ts".
            if (fetchedStreamedLists.size() > 0) {

                String stream_str = new Gson().toJson(fetchedStreamedLists);
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_student", stream_str);
                Config.editor.commit();
                Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_student_ts", watchLiveClass.getTs());
                Config.editor.commit();

            }
            showStreamedList(fetchedStreamedLists);
        } else
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
    }


    private void restoreScrollState() {
        try {
            // Does nothing until onSaveInstanceState has stored a position at least once.
            if (scrollState != null)
                layoutManager.onRestoreInstanceState(scrollState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter for every non-empty list instead of updating the old one, replays the
     * layout animation, then reapplies the saved scroll position; a null or empty list hides the
     * RecyclerView and shows the no-class text.
     */
    private void showStreamedList(List<WatchLiveClassData.StreamedBean> streamedLists) {
        try {
            if (streamedLists != null && streamedLists.size() > 0) {
                noLiveClassText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                streamAdapter = new StreamLiveClassAdapter(Env.currentActivity, clickListener, streamedLists);
                recyclerView.setAdapter(streamAdapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noLiveClassText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchLiveClasses() {
        try {
            // Without a connection only a toast appears and the spinner is not stopped here.
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton is given the current adapter so that hiding it puts the real rows
                // back.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(streamAdapter)
                        .load(R.layout.item_skeleton)
                        .show();

                // Scoped to this fragment, so repeated refreshes reuse one ViewModel; init
                // receives the batch id selected at the moment of the refresh.
                viewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                viewModel.init(Config.getSelectedBatchId());
                // With the fragment as lifecycle owner, results are delivered only while it is at
                // least started.
                viewModel.getLiveClassFromServer().observe(this, watchLiveClass -> {
                    onLiveClassData(watchLiveClass);
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mbWatch) {
            // A non-empty value from appInstalledOrNot is passed to a settings dialog and no class
            // is opened.
            String countedApp = Util.appInstalledOrNot();
            if (!TextUtils.isEmpty(countedApp)) {
                Util.showOKSettingIntentDialog(countedApp);
            } else {

                // The clicked button's tag must carry the row's StreamedBean.
                WatchLiveClassData.StreamedBean streamedBean = (WatchLiveClassData.StreamedBean) view.getTag();
                // Rows without a YouTube video id do nothing. An isVideoPlay resource of "0" opens
                // WatchLiveClassDetailActivity and any other value opens the YouTube detail
                // screen; both receive the bean under "streamBean".
                if (!TextUtils.isEmpty(streamedBean.getYt_videoid())) {
                    if (getActivity().getResources().getString(R.string.isVideoPlay).equalsIgnoreCase("0")) {
                        Intent intent = new Intent(Env.currentActivity, WatchLiveClassDetailActivity.class);
                        intent.putExtra("streamBean", streamedBean);
                        startActivity(intent);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Intent intent = new Intent(Env.currentActivity, WatchLiveClassYoutubeDetailActivity.class);
                        intent.putExtra("streamBean", streamedBean);
                        startActivity(intent);
                        Util.startAct(Env.currentActivity);
                    }
                }
            }
        } else if (view.getId() == R.id.mbBuyNow) {
            Context currentActivity = Env.currentActivity;
            // Buy now acts only when the current activity is a LiveClassActivity; otherwise the
            // click is ignored.
            if (currentActivity instanceof LiveClassActivity) {
                ((LiveClassActivity) currentActivity).openBatchList();
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment__streamed_live_class, container, false);
        // runOnUiThread runs setupViews at once when already on the main thread, otherwise queues
        // it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the position captured by onSaveInstanceState when the user returns to this
        // fragment.
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);
        // Stored in the field rather than in state, so it is lost if the fragment is recreated.
        scrollState = layoutManager.onSaveInstanceState();
    }
}
