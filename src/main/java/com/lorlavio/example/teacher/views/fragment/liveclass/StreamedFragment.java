/*
 * Shows a teacher's already streamed classes in one list and lets the user edit or watch them. The
 * list is first filled from the list given to the constructor when the view is created. A swipe
 * refresh or an activity result of 106 reloads it through LiveClassViewModel. handleLiveClassData
 * then caches the response per batch and redraws the list. initViews opens a socket and assigns
 * every view, so it must run before those fields are used.
 */
package com.lorlavio.example.teacher.views.fragment.liveclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.liveclass.StreamedAdapter;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.model.LiveClassViewModel;
import com.lorlavio.example.teacher.views.activity.batch.WatchVideoActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.StreamedEditLiveClassActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class StreamedFragment extends BaseFragment {

    /**
     * The list handed to the adapter. showStreamedList refills it in place, and only when the
     * incoming list is non-empty.
     */
    public List<LiveClassData.streamedBean> streamedBeanList = new ArrayList<>();
    private Socket socket;
    private LinearLayoutManager layoutManager;
    private String jwtToken = "";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView noDataText;
    private StreamedAdapter streamedAdapter;
    private View.OnClickListener itemClickListener;

    private SkeletonScreen skeletonScreen;
    private Parcelable savedLayoutState = null;
    private List<LiveClassData.streamedBean> initialList;
    /**
     * Registered for "refresh" in initViews and removed in onDestroyView.
     */
    private Emitter.Listener socketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };

    /**
     * With an empty seed, the view first shows the "no live class" text until a refresh loads
     * data.
     */
    public StreamedFragment() {
        this.initialList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as is; it is read once in onCreateViewPost.
     */
    public StreamedFragment(List<LiveClassData.streamedBean> list) {
        this.initialList = list;
    }

    /**
     * Opens the same token-authenticated websocket as the scheduled screen and retries connect()
     * once if it is not yet connected. It then binds the list and its layout manager. Any
     * exception is printed and the remaining assignments are skipped.
     */
    private void initViews(final View view) {
        try {
            jwtToken = Config.getJwtToken();
            IO.Options options = new IO.Options();
            options.query = "token=" + jwtToken;
            options.transports = new String[]{"websocket"};
            socket = IO.socket(System.getProperty("socket.url", "https://api2.classhost.example/"), options);
            socket.on("refresh", socketListener);
            socket.connect();
            if (socket.connected()) {
                Log.e("Socket", "Connected");
            } else {
                socket.connect();
            }

            // The fragment receives item clicks from the adapter through onClick.
            itemClickListener = this;
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary
                    , R.color.colorAccent);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

            noDataText = (TextView) view.findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(layoutManager);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Observer callback. skeletonScreen is assigned in loadStreamedClasses before the observer is
     * registered. A null response or null streamed list shows the empty message without touching
     * the cache. Unlike the scheduled screen, no timestamp is stored here.
     */
    private void handleLiveClassData(LiveClassData response) {
        skeletonScreen.hide();
        if(swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (response != null && response.getStreamed() != null) {
            // A non-empty list is cached as a JSON array under the batch id plus
            // "_liveclass_stream_teacher". An empty list is cached as "".
            if(response.getStreamed().size() > 0) {
                String streamedJson = new Gson().toJson(response.getStreamed());
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", streamedJson);
            }else{
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_stream_teacher", "");
            }
            Config.editor.commit();
            showStreamedList(response.getStreamed());
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the state saved in onSaveInstanceState and prints any failure.
     */
    private void restoreScrollState() {
        try {
            // To restore RecyclerView layout in onResume or onCreateView
            if(savedLayoutState!=null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For a non-empty list, copies the items into streamedBeanList, clears their select flags and
     * sets a new adapter. Example: two incoming beans leave the field holding exactly those two.
     * An empty list leaves the field untouched and shows the "no live class" text.
     */
    private void showStreamedList(List<LiveClassData.streamedBean> streamedList) {
        try {
            if (streamedList.size() > 0) {
                streamedBeanList.clear();
                streamedBeanList.addAll(streamedList);
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                //Call to set the selection off of the streamed list
                for (LiveClassData.streamedBean scheduledBean : streamedBeanList) {
                    scheduledBean.setSelect(false);
                }
                streamedAdapter = new StreamedAdapter(Env.currentActivity,
                        itemClickListener, streamedBeanList);
                recyclerView.setAdapter(streamedAdapter);
                restoreScrollState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as the scheduled loader, but the view model is initialised with true and the
     * streamed endpoint is observed. Without internet, it stops the spinner and shows a toast.
     */
    private void loadStreamedClasses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(streamedAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                LiveClassViewModel liveClassViewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                liveClassViewModel.init(true);
                liveClassViewModel.getStreamedLiveClassFromAPI().observe(this, response -> {
                    handleLiveClassData(response);
                });
            } else {
                swipeRefresh.setRefreshing(false);
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads only when resultCode is 106. The edit screen is started with request code 106, but
     * reloading depends on the result code alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 106) {
            loadStreamedClasses();
        }
    }

    /**
     * The bean comes from the tapped button's tag and is cast without a check. Editing needs the
     * create-live-class permission or admin rights. Viewing passes the video id and class id to
     * WatchVideoActivity with startActivity, so it never triggers a reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbEdit: {
                if(!Config.getIsLiveClassCreate() && !Config.getIsAdmin()){
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                } else{
                    LiveClassData.streamedBean streamedData = (LiveClassData.streamedBean) view.getTag();
                    Intent intent = new Intent(Env.currentActivity, StreamedEditLiveClassActivity.class);
                    intent.putExtra("streamedBean", streamedData);
                    startActivityForResult(intent, 106);
                    Util.startAct(Env.currentActivity);
                }
            }
            break;
            case R.id.mbView: {
                LiveClassData.streamedBean streamedBean = (LiveClassData.streamedBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, WatchVideoActivity.class);
                intent.putExtra("videoId", streamedBean.getYt_videoid());
                intent.putExtra("id", streamedBean.get_id());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            }
            break;
        }
    }

    /**
     * runOnUiThread runs initViews at once on the UI thread, so swipeRefresh exists before its
     * listener is set. The seed list is then shown directly, with no network load.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_streamed, container, false);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(rootView);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadStreamedClasses();
            }
        });
        showStreamedList(initialList);
        return rootView;
    }

    /**
     * Unregisters the refresh listener before disconnecting. Unlike the scheduled screen, there is
     * no null or connected() check here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        socket.off("refresh", socketListener);
        socket.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    /**
     * The layout manager state is kept in a field, not written to the Bundle, and is reapplied on
     * resume or when a new adapter is set.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedLayoutState = layoutManager.onSaveInstanceState();

    }

}
