/*
 * Shows a batch's scheduled live classes in two lists: live (started and not ended) and upcoming
 * (not started and not ended). The lists are first filled from the list passed to the constructor.
 * Later a socket.io "refresh" event or a swipe-to-refresh calls loadLiveClasses, which fetches
 * through LiveClassViewModel and hands the result to onLiveClassLoaded. That method caches the
 * classes as JSON in Config.editor, formats their dates and rebuilds both lists. The join button
 * opens a class in an in-app player, an external meeting app or a Jitsi conference, depending on
 * the class type. The socket is shut down in onDestroyView, and the live list's scroll state is
 * saved and re-applied on resume and after each render.
 */
package com.lorlavio.example.student.view.fragment.liveclass;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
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
import com.lorlavio.example.student.adapter.liveclass.UpcomingLiveClassAdapter;
import com.lorlavio.example.student.adapter.liveclass.WatchLiveClassAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.model.LiveClassViewModel;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassDetailActivity;
import com.lorlavio.example.student.view.activity.liveclass.WatchLiveClassYoutubeDetailActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class LiveFragment extends BaseFragment {

    private LinearLayoutManager liveLayoutManager, upcomingLayoutManager;
    private RecyclerView liveRecycler, upcomingRecycler;
    private WatchLiveClassAdapter watchAdapter;
    private UpcomingLiveClassAdapter upcomingAdapter;
    private TextView noLiveText, noUpcomingText, titleText;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private Socket socket;
    /**
     * Supplied at construction and copied into scheduledList once, when the views are built. It is
     * never null, because the no-arg constructor passes an empty list.
     */
    private List<WatchLiveClassData.ScheduledBean> initialList;
    /**
     * All classes from the last load; liveList and upcomingList are cleared and refilled from it
     * on every render.
     */
    private List<WatchLiveClassData.ScheduledBean> scheduledList = new ArrayList<>();
    private List<WatchLiveClassData.ScheduledBean> liveList = new ArrayList<>();
    private List<WatchLiveClassData.ScheduledBean> upcomingList = new ArrayList<>();
    private SkeletonScreen skeletonScreen;
    private LiveClassViewModel viewModel;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Filled only in onSaveInstanceState from the live list's layout manager, and null until then,
     * so no restore happens before a first save.
     */
    private Parcelable savedState = null;

    /**
     * Socket callbacks are not run on the main thread, so the reload is posted to the UI thread.
     * When the fragment is no longer attached, getActivity is null and the event is dropped.
     */
    private Emitter.Listener refreshListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadLiveClasses();
                }
            });
        }
    };

    public LiveFragment() {
        this(new ArrayList<>());
    }

    public LiveFragment(List<WatchLiveClassData.ScheduledBean> initialList) {
        this.initialList = initialList;
    }

    private void initViews(View view) {

        try {

            // The JWT goes in the handshake query as "token=<jwt>", and only the websocket
            // transport is allowed.
            String tocken = "token=" + Config.getJwtToken();
            IO.Options opts = new IO.Options();
            opts.query = tocken;
            opts.transports = new String[]{"websocket"};
            try {
                // The endpoint comes from the "socket.url" system property, with a built-in
                // default.
                socket = IO.socket(System.getProperty("socket.url", "https://api2.classhub.example/"), opts);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // A new socket is made each time the views are built. If it already reports connected,
            // it is disconnected and reconnected after the refresh listener is attached; otherwise
            // the listener is attached and a connect is started.
            if (socket.connected()) {
                socket.disconnect();
                socket.on("refresh", refreshListener);
                socket.connect();
            } else {
                socket.on("refresh", refreshListener);
                socket.connect();
            }


            // connect starts an asynchronous connection, so connected() can still be false here.
            // In that branch the listener is registered and connect is called again.
            if (socket.connected()) {
                Log.e("Socket", "Connected");
            } else {
                socket.on("refresh", refreshListener);
                socket.connect();
            }
            clickListener = this;
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent
                    , R.color.colorPrimary, R.color.colorAccent);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            liveRecycler = view.findViewById(R.id.recycler_view);
            titleText = view.findViewById(R.id.txtTitle);
            ScrollView scrollView = view.findViewById(R.id.scrollView);
            upcomingRecycler = view.findViewById(R.id.recycler_view_upcoming);
            noLiveText = view.findViewById(R.id.txtNoLiveClass);
            noUpcomingText = view.findViewById(R.id.txtNoUpComingClass);
            // Nested scrolling is turned off on both lists, so they scroll with the enclosing
            // ScrollView instead of on their own.
            liveRecycler.setHasFixedSize(false);
            upcomingRecycler.setHasFixedSize(false);
            liveRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(liveRecycler, false);
            upcomingRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(upcomingRecycler, false);
            liveLayoutManager = new LinearLayoutManager(getContext());
            upcomingLayoutManager = new LinearLayoutManager(getContext());
            liveRecycler.setLayoutManager(liveLayoutManager);
            upcomingRecycler.setLayoutManager(upcomingLayoutManager);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadLiveClasses();
                }
            });
            // Each scheduled_time is converted from the UTC ISO pattern to "yyyy-MM-dd HH:mm:ss"
            // local time, then to milliseconds, then to the display string stored as dateDay. The
            // same chain runs on each server load.
            if (initialList.size() > 0) {
                scheduledList.clear();
                scheduledList.addAll(initialList);
                for (WatchLiveClassData.ScheduledBean ls : scheduledList){
                    ls.setDateDay(Util.getFormattedDate(Env.currentActivity
                            ,Util.convertDateTimeToMilliSeconds(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                    , ("yyyy-MM-dd HH:mm:ss"), ls.getTime().getScheduled_time()),"yyyy-MM-dd HH:mm:ss")));
                }
            }
            // Called even when the initial list is empty, so both "no class" texts are shown
            // before any load.
            showLiveClasses(scheduledList);
            showUpcomingClasses(scheduledList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reached from the observer set up in loadLiveClasses, which has already created
     * skeletonScreen. The skeleton and the refresh spinner are cleared whether or not data
     * arrived.
     */
    private void onLiveClassLoaded(WatchLiveClassData watchLiveClassData) {
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Null data means the request failed; an error snackbar is shown and the lists keep what
        // they showed before.
        if (watchLiveClassData != null) {
            scheduledList.clear();
            scheduledList.addAll(watchLiveClassData.getScheduled());
            if (scheduledList.size() > 0) {
                String jsonSavedJobApps = new Gson().toJson(scheduledList);
                // The cache key is "<batchId>_liveclass_student". An empty result stores an empty
                // string, so readers of this key must treat "" as no classes.
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_student", jsonSavedJobApps);

            } else {
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_student", "");
            }
            Config.editor.commit();
            // The server timestamp is stored under a sibling key ending in "_ts", next to the
            // cached list.
            Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_student_ts", watchLiveClassData.getTs());
            Config.editor.commit();
            for (WatchLiveClassData.ScheduledBean ls : scheduledList){
                ls.setDateDay(Util.getFormattedDate(Env.currentActivity
                        ,Util.convertDateTimeToMilliSeconds(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                , ("yyyy-MM-dd HH:mm:ss"), ls.getTime().getScheduled_time()),"yyyy-MM-dd HH:mm:ss")));
            }
            showLiveClasses(scheduledList);
            showUpcomingClasses(scheduledList);

        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

        }
    }

    /**
     * The one saved Parcelable, taken from the live list's layout manager, is applied to both
     * layout managers. Failures are caught and printed.
     */
    private void restoreScrollState() {
        try {
            if (savedState != null) {
                liveLayoutManager.onRestoreInstanceState(savedState);
                upcomingLayoutManager.onRestoreInstanceState(savedState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A class counts as live when started is true and ended is false. For example, of three
     * classes flagged (started, not ended), (not started, not ended) and (ended), only the first
     * is shown here, the second goes to the upcoming list and the third to neither.
     */
    private void showLiveClasses(List<WatchLiveClassData.ScheduledBean> scheduledList) {
        try {
            if (scheduledList != null && scheduledList.size() > 0) {
                liveList.clear();
                for (WatchLiveClassData.ScheduledBean ls : scheduledList) {
                    if (ls.getTime().isStarted() && !ls.getTime().isEnded()) {
                        liveList.add(ls);
                    }
                }
                if (liveList.size() > 0) {
                    noLiveText.setVisibility(View.GONE);
                    liveRecycler.setVisibility(View.VISIBLE);
                    // A new adapter is built on each render rather than updating the old one;
                    // scheduleLayoutAnimation then replays the entry animation.
                    watchAdapter = new WatchLiveClassAdapter(Env.currentActivity, clickListener, liveList);
                    liveRecycler.setAdapter(watchAdapter);
                    liveRecycler.scheduleLayoutAnimation();
                    restoreScrollState();
                } else {
                    liveRecycler.setVisibility(View.GONE);
                    noLiveText.setVisibility(View.VISIBLE);

                }
            } else {
                liveRecycler.setVisibility(View.GONE);
                noLiveText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps classes that have neither started nor ended. The title is made visible whenever the
     * full list is non-empty, and this method never hides it again.
     */
    private void showUpcomingClasses(List<WatchLiveClassData.ScheduledBean> scheduledList) {
        try {
            if (scheduledList != null && scheduledList.size() > 0) {
                upcomingList.clear();
                titleText.setVisibility(View.VISIBLE);
                for (WatchLiveClassData.ScheduledBean ls : scheduledList) {
                    if (!ls.getTime().isStarted() && !ls.getTime().isEnded()) {
                        upcomingList.add(ls);
                    }
                }
                if (upcomingList.size() > 0) {
                    noUpcomingText.setVisibility(View.GONE);
                    upcomingRecycler.setVisibility(View.VISIBLE);
                    upcomingAdapter = new UpcomingLiveClassAdapter(Env.currentActivity, clickListener, upcomingList);
                    upcomingRecycler.setAdapter(upcomingAdapter);
                    upcomingRecycler.scheduleLayoutAnimation();
                    restoreScrollState();
                } else {
                    upcomingRecycler.setVisibility(View.GONE);
                    noUpcomingText.setVisibility(View.VISIBLE);
                }
            } else {
                upcomingRecycler.setVisibility(View.GONE);
                noUpcomingText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLiveClasses() {

        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton is laid over the live list using the current watchAdapter, which is
                // null until live classes have been shown once. With no connection, only a toast
                // appears and the lists stay as they were.
                skeletonScreen = Skeleton.bind(liveRecycler).adapter(watchAdapter).load(R.layout.item_skeleton).show();
                // ViewModelProviders.of(this) returns the same ViewModel for this fragment on
                // every call. It is initialised with the selected batch, and the fragment observes
                // it as lifecycle owner, so results arrive only while the fragment is active.
                viewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                viewModel.init(Config.getSelectedBatchId());
                viewModel.getLiveClassFromServer().observe(this, watchLiveClassData -> onLiveClassLoaded(watchLiveClassData));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Joining first checks Util.appInstalledOrNot. A non-empty message is shown in a settings
     * dialog and the join stops before the row's tag is read.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbJoin) {
            String str = Util.appInstalledOrNot();
            if (!TextUtils.isEmpty(str)) {
                Util.showOKSettingIntentDialog(str);
                return;
            }
            WatchLiveClassData.ScheduledBean obj = (WatchLiveClassData.ScheduledBean) v.getTag();
            // The tag is the ScheduledBean of the tapped row, and its type selects how to join.
            // Types 0 and 1 use the in-app players, 2 to 6 hand the link to a specific installed
            // app, and 8 opens a Jitsi room. Type 7 and any other value do nothing.
            switch (obj.getType()) {
                case 0:
                case 1:
                    if (Util.hasInternet(Env.currentActivity)) {
                        // An empty yt_videoid quietly does nothing. The isVideoPlay string
                        // resource picks the player: "0", in any letter case, selects
                        // WatchLiveClassDetailActivity, and any other value selects the YouTube
                        // detail activity.
                        if (!TextUtils.isEmpty(obj.getYt_videoid())) {
                            if (getActivity().getResources().getString(R.string.isVideoPlay).equalsIgnoreCase("0")) {
                                Intent i = new Intent(Env.currentActivity, WatchLiveClassDetailActivity.class);
                                i.putExtra("scheduledBean", obj);
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            } else {
                                Intent i = new Intent(Env.currentActivity, WatchLiveClassYoutubeDetailActivity.class);
                                i.putExtra("scheduledBean", obj);
                                startActivity(i);
                                Util.startAct(Env.currentActivity);
                            }

                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                    }
                    break;
                case 2:
                    // Types 2 to 6 share one pattern. The named package must be installed and
                    // yt_videoid must begin with "http". That URL is then opened with ACTION_VIEW;
                    // otherwise a snackbar says which check failed.
                    if (Util.checkAppExist("us.zoom.videomeetings")) {
                        if (obj.getYt_videoid().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(obj.getYt_videoid()));
                            startActivity(i);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                    }
                    break;
                case 3:
                    if (Util.checkAppExist("com.google.android.apps.meetings")) {
                        if (obj.getYt_videoid().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(obj.getYt_videoid()));
                            startActivity(i);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                    }
                    break;
                case 4:
                    if (Util.checkAppExist("com.microsoft.teams")) {
                        if (obj.getYt_videoid().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(obj.getYt_videoid()));
                            startActivity(i);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                    }
                    break;
                case 5:
                    if (Util.checkAppExist("com.cisco.webex.meetings")) {
                        if (obj.getYt_videoid().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(obj.getYt_videoid()));
                            startActivity(i);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                    }
                    break;
                case 6:
                    if (Util.checkAppExist("com.facebook.katana")) {
                        if (obj.getYt_videoid().startsWith("http")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(obj.getYt_videoid()));
                            startActivity(i);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                    }
                    break;
                case 8:
                    // Requires API 21 or above. The room name is the yt_videoid value, and the
                    // user joins under the display name from Config with audio and video muted.
                    // Invites, microphone, camera, live streaming, meeting name, password, video
                    // sharing and recording are all turned off by feature flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
                            userInfo.setDisplayName(Config.getUserName());
                            try {
                                // Build options object for joining the conference.
                                JitsiMeetConferenceOptions options
                                        = new JitsiMeetConferenceOptions.Builder()
                                        .setServerURL(new URL("https://meet.jit.si"))
                                        .setRoom(obj.getYt_videoid())
                                        .setAudioMuted(true)
                                        .setVideoMuted(true)
                                        .setAudioOnly(false)
                                        .setFeatureFlag("add-people.enabled", false)
                                        .setFeatureFlag("invite.enabled", false)
                                        .setFeatureFlag("microphone", false)
                                        .setFeatureFlag("camera", false)
                                        .setFeatureFlag("live-streaming.enabled", false)
                                        .setFeatureFlag("meeting-name.enabled", false)
                                        .setFeatureFlag("meeting-password.enabled", false)
                                        .setFeatureFlag("video-share.enabled", false)
                                        .setFeatureFlag("recording.enabled", false)
                                        .setUserInfo(userInfo)
                                        .setWelcomePageEnabled(false)
                                        .build();
                                JitsiMeetActivity.launch(Env.currentActivity, options);
                                Util.startAct(Env.currentActivity);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, "This feature is not supported in current OS version , please update your mobile software", Env.currentActivity);
                    }
                    break;
            }
        } else if (v.getId() == R.id.mbBuyNow) {
            // Acts only when the current activity is a LiveClassActivity; from any other host the
            // tap is ignored.
            if (Env.currentActivity instanceof LiveClassActivity) {
                ((LiveClassActivity) Env.currentActivity).openBatchList();
            }
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_class, container, false);
        // runOnUiThread runs at once on the main thread, so initViews, and with it the socket
        // connection, completes before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (socket != null) {
            socket.disconnect();
            // off() removes every listener, so "refresh" events no longer trigger loads once the
            // view is gone. A later view creation builds a new socket.
            socket.off();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the last saved scroll position when the fragment returns to the foreground.
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the live list's layout manager is saved; the same state is later applied to both
        // lists.
        savedState = liveLayoutManager.onSaveInstanceState();
    }
}
