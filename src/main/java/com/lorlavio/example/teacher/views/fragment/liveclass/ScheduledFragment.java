/*
 * Shows a teacher's live classes in two lists and acts on the buttons inside each item. Beans that
 * have started or ended go to the scheduled list, and the rest go to the upcoming list. The lists
 * are first filled from the list given to the constructor when the view is created. A swipe
 * refresh or an activity result of 104 reloads them through LiveClassViewModel, and
 * handleLiveClassData then caches the response per batch and splits it again. initViews must run
 * before anything touches the views or the socket, because it assigns all of them. Taps from both
 * adapters return to onClick, which uses each bean's type to choose the activity or external app
 * to open.
 */
package com.lorlavio.example.teacher.views.fragment.liveclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.lorlavio.example.teacher.adapter.liveclass.ScheduledAdapter;
import com.lorlavio.example.teacher.adapter.liveclass.UpComingClassAdapter;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.model.LiveClassViewModel;
import com.lorlavio.example.teacher.views.activity.liveclass.EditLiveClassActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.GoLiveActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveJitsiActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveStreamActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ScheduledFragment extends BaseFragment {

    /**
     * Both lists are rebuilt by clearing and refilling them in place. Beans with started or ended
     * set go in scheduledList, and beans with neither go in upComingList.
     */
    public List<LiveClassData.ScheduledBean> scheduledList = new ArrayList<>();
    public List<LiveClassData.ScheduledBean> upComingList = new ArrayList<>();
    /**
     * Created in initViews with the JWT in its query string, and disconnected in onDestroyView or
     * onDetach.
     */
    private Socket socket;
    private LinearLayoutManager scheduledLayoutManager;
    private LinearLayoutManager upComingLayoutManager;
    private String jwtToken = "";
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView scheduledRecycler;
    private RecyclerView upComingRecycler;
    private TextView noScheduledText;
    private TextView noUpComingText;
    private ScheduledAdapter scheduledAdapter;
    private UpComingClassAdapter upComingAdapter;
    private View.OnClickListener itemClickListener;

    private SkeletonScreen skeletonScreen;
    /**
     * Captured in onSaveInstanceState and applied by restoreScrollState. It is kept in this field,
     * not in the Bundle, so it lasts only as long as this fragment instance.
     */
    private Parcelable savedLayoutState = null;
    private TextView titleText;
    /**
     * Seed data that onCreateViewPost splits into the two lists before any network load has
     * happened.
     */
    private List<LiveClassData.ScheduledBean> initialList;
    /**
     * Registered for the socket's "refresh" event in initViews.
     */
    private Emitter.Listener socketListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
        }
    };
    private CoordinatorLayout coordinatorLayout;

    /**
     * With an empty seed, the first display shows both "no class" messages until a refresh loads
     * data.
     */
    public ScheduledFragment() {
        this.initialList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as is; it is read only when the view is created.
     */
    public ScheduledFragment(List<LiveClassData.ScheduledBean> list) {
        this.initialList = list;
    }

    /**
     * Opens a websocket-only socket.io connection to the URL in the "socket.url" system property,
     * or to the built-in default. It then looks up the views and gives each list its own
     * LinearLayoutManager. Any exception is printed, and the remaining steps are skipped, which
     * leaves later fields null.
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
            // connected() is checked right after connect(). Each time it reports false, connect()
            // is called again, so at most three connect calls happen here.
            if (!socket.connected()) {
                socket.connect();
            } else  {
                Log.e("Socket" , "Connected");
            }
            if (!socket.connected()) {
                socket.connect();
            } else  {
                Log.e("Socket" , "Connected");
            }

            // The fragment is the click listener handed to both adapters, so taps on item buttons
            // arrive in onClick below.
            itemClickListener = this;

            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,R.color.colorPrimary
                    , R.color.colorAccent);

            // START : Create access by dynamic ids
            scheduledRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
            titleText = (TextView)  view.findViewById(R.id.txtTitle);

            final ScrollView scollView = (ScrollView) view.findViewById(R.id.scrollView);

            upComingRecycler = (RecyclerView) view.findViewById(R.id.recycler_view_upcoming);

            noScheduledText = (TextView) view.findViewById(R.id.txtNoLiveClass);
            noUpComingText = (TextView) view.findViewById(R.id.txtNoUpComingClass);
            coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
            // END : Create access by dynamic ids


            // START : Set attributes values

            scheduledRecycler.setHasFixedSize(false);
            upComingRecycler.setHasFixedSize(false);
            // Disable nested scrolling on both lists
            scheduledRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(scheduledRecycler, false);
            upComingRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(upComingRecycler, false);

            // These two managers are the objects whose scroll state is saved and restored.
            scheduledLayoutManager = new LinearLayoutManager(getContext());
            upComingLayoutManager = new LinearLayoutManager(getContext());
            scheduledRecycler.setLayoutManager(scheduledLayoutManager);
            upComingRecycler.setLayoutManager(upComingLayoutManager);
            // END : Set attributes values

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Observer callback for the view model's response. skeletonScreen is always assigned in
     * loadLiveClasses before this observer is registered, so hide() has a target. If the response
     * or its scheduled list is null, both lists keep their previous contents and are simply shown
     * again.
     */
    private void handleLiveClassData(LiveClassData response) {
        skeletonScreen.hide();
        if(swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if(response!=null && response.getScheduled()!=null) {
            // A non-empty list is cached as a JSON array under the selected batch id plus
            // "_liveclass_teacher". An empty list is cached as "", not "[]".
            if(response.getScheduled().size() > 0) {
                String liveClassDataJson = new Gson().toJson(response.getScheduled());
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_teacher", liveClassDataJson);
            }else{
                Config.editor.putString(Config.getSelectedBatchId() + "_liveclass_teacher", "");
            }
            Config.editor.commit();
            // The server timestamp goes under the same key plus "_ts". Each commit writes the
            // pending edits synchronously.
            Config.editor.putLong(Config.getSelectedBatchId() + "_liveclass_teacher_ts", response.getTs());
            Config.editor.commit();
            upComingList.clear();
            scheduledList.clear();
            // Example: a bean with started=false and ended=false goes to upComingList. A bean with
            // started=true, or one with only ended=true, goes to scheduledList.
            for (LiveClassData.ScheduledBean scheduledBean : response.getScheduled()) {
                if (scheduledBean.getTime().isStarted() || scheduledBean.getTime().isEnded()) {
                    scheduledList.add(scheduledBean);
                } else {
                    upComingList.add(scheduledBean);
                }
            }
        }
        showScheduledList(scheduledList);
        showUpComingList(upComingList);
    }

    /**
     * Applies the single saved Parcelable to both layout managers and prints any exception. It
     * runs on resume and after each new adapter is set.
     */
    private void restoreScrollState() {
        try {
            // To restore RecyclerView layout in onResume or onCreateView
            if(savedLayoutState!=null) {
                scheduledLayoutManager.onRestoreInstanceState(savedLayoutState);
                upComingLayoutManager.onRestoreInstanceState(savedLayoutState);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called with the field of the same name. For a non-empty list it clears every bean's select
     * flag and builds a new adapter on each call instead of updating the old one. For an empty
     * list it swaps the recycler for the "no live class" text.
     */
    private void showScheduledList(List<LiveClassData.ScheduledBean> scheduledList) {
        try {
            if (scheduledList.size() > 0) {
                noScheduledText.setVisibility(View.GONE);
                scheduledRecycler.setVisibility(View.VISIBLE);
                for (LiveClassData.ScheduledBean scheduledBean : scheduledList) {
                    scheduledBean.setSelect(false);
                }
                scheduledAdapter = new ScheduledAdapter(Env.currentActivity,
                        itemClickListener, scheduledList);
                scheduledRecycler.setAdapter(scheduledAdapter);
                restoreScrollState();
            } else {
                scheduledRecycler.setVisibility(View.GONE);
                noScheduledText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the title visible whatever the count. It then follows the same steps as
     * showScheduledList for the upcoming list.
     */
    private void showUpComingList(List<LiveClassData.ScheduledBean> upComingList) {
        try {
            titleText.setVisibility(View.VISIBLE);
            if (upComingList.size() > 0) {
                noUpComingText.setVisibility(View.GONE);
                upComingRecycler.setVisibility(View.VISIBLE);
                //Call to set the selection off of the upcoming list
                for (LiveClassData.ScheduledBean scheduledBean : upComingList) {
                    scheduledBean.setSelect(false);
                }
                upComingAdapter = new UpComingClassAdapter(Env.currentActivity,
                        itemClickListener, upComingList);
                upComingRecycler.setAdapter(upComingAdapter);
                // Replays the recycler's layout animation for the newly set items; only the
                // upcoming list does this.
                upComingRecycler.scheduleLayoutAnimation();
                restoreScrollState();
            } else {
                upComingRecycler.setVisibility(View.GONE);
                noUpComingText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With internet, covers the scheduled recycler with an item_skeleton placeholder, initialises
     * the view model with false and observes the API result. Without internet, it stops the
     * refresh spinner and shows a toast. Exceptions are printed.
     */
    private void loadLiveClasses() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(scheduledRecycler)
                        .adapter(scheduledAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                LiveClassViewModel liveClassViewModel = ViewModelProviders.of(this).get(LiveClassViewModel.class);
                liveClassViewModel.init(false);
                liveClassViewModel.getLiveClassFromAPI().observe(this, response -> {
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
     * Reloads only when resultCode is 104, whatever the requestCode. Results from the 105, 111 and
     * 112 requests started in onClick reload only if they return 104.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 104) {
            loadLiveClasses();
        }
    }

    /**
     * Dispatches on the tapped button's id. Each button's tag must hold the item's ScheduledBean,
     * because the tag is cast without a check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mbEdit: {
                // Editing is refused only when the user has neither the create-live-class
                // permission nor admin rights.
                if(!Config.getIsLiveClassCreate() && !Config.getIsAdmin()){
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                } else {
                    LiveClassData.ScheduledBean scheduledData = (LiveClassData.ScheduledBean) view.getTag();
                    Intent intent = new Intent(Env.currentActivity, EditLiveClassActivity.class);
                    intent.putExtra("scheduledBean", scheduledData);
                    startActivityForResult(intent, 105);
                    Util.startAct(Env.currentActivity);
                }
            }
            break;

            case R.id.mbView: {
                LiveClassData.ScheduledBean scheduledData = (LiveClassData.ScheduledBean) view.getTag();
                // Types 0 and 1 both open LiveStreamActivity with request 111. Types 2 to 6 each
                // require a different external app to be installed, then open the link stored in
                // getYt_videoid. Type 8 opens LiveJitsiActivity. Any other type, 7 included, does
                // nothing.
                switch (scheduledData.getType()) {
                    case 0:
                        Intent intent = new Intent(Env.currentActivity, LiveStreamActivity.class);
                        intent.putExtra("scheduledBean", scheduledData);
                        startActivityForResult(intent, 111);
                        Util.startAct(Env.currentActivity);
                        break;
                    case 1:
                        Intent intentWowza = new Intent(Env.currentActivity, LiveStreamActivity.class);
                        intentWowza.putExtra("scheduledBean", scheduledData);
                        startActivityForResult(intentWowza, 111);
                        Util.startAct(Env.currentActivity);
                        break;
                    case 2:
                        // Each external-app case ends with break in both branches, so control
                        // never falls into the next case.
                        boolean IS_ZOOM_INSTALL = Util.checkAppExist("us.zoom.videomeetings");
                        if (IS_ZOOM_INSTALL) {
                            String zoomUrl = scheduledData.getYt_videoid();
                            // The prefix test accepts both http and https links. A value starting
                            // with "https" is opened with ACTION_VIEW, while a bare meeting code
                            // shows the "Meeting URL is wrong." snackbar.
                            if (zoomUrl.startsWith("http")) {
                                Intent intentZoom = new Intent(Intent.ACTION_VIEW);
                                intentZoom.setData(Uri.parse(zoomUrl));
                                startActivity(intentZoom);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                            }
                            break;

                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            break;
                        }

                    case 3:
                        boolean IS_GOOGLE_INSTALL = Util.checkAppExist("com.google.android.apps.meetings");
                        if (IS_GOOGLE_INSTALL) {
                            String googleUrl = scheduledData.getYt_videoid();
                            if (googleUrl.startsWith("http")) {
                                Intent intentZoom = new Intent(Intent.ACTION_VIEW);
                                intentZoom.setData(Uri.parse(googleUrl));
                                startActivity(intentZoom);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                            }
                            break;
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            break;
                        }
                    case 4:
                        boolean IS_TEAMS_INSTALL = Util.checkAppExist("com.microsoft.teams");
                        if (IS_TEAMS_INSTALL) {
                            String microsoftUrl = scheduledData.getYt_videoid();
                            if (microsoftUrl.startsWith("http")) {

                                Intent intentZoom = new Intent(Intent.ACTION_VIEW);
                                intentZoom.setData(Uri.parse(microsoftUrl));
                                startActivity(intentZoom);

                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                            }
                            break;

                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            break;
                        }
                    case 5:
                        boolean IS_WEBEXT_INSTALL = Util.checkAppExist("com.cisco.webex.meetings");
                        if (IS_WEBEXT_INSTALL) {
                            String microsoftUrl = scheduledData.getYt_videoid();
                            if (microsoftUrl.startsWith("http")) {
                                Intent intentZoom = new Intent(Intent.ACTION_VIEW);
                                intentZoom.setData(Uri.parse(microsoftUrl));
                                startActivity(intentZoom);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                            }
                            break;

                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            break;
                        }
                    case 6:
                        boolean IS_FACEBOOK_INSTALL = Util.checkAppExist("com.facebook.katana");
                        if (IS_FACEBOOK_INSTALL) {
                            String microsoftUrl = scheduledData.getYt_videoid();
                            if (microsoftUrl.startsWith("http")) {

                                Intent intentZoom = new Intent(Intent.ACTION_VIEW);
                                intentZoom.setData(Uri.parse(microsoftUrl));
                                startActivity(intentZoom);

                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Meeting URL is wrong.", Env.currentActivity);
                            }
                            break;
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This Application is not install in our mobile. Please install and Try again", Env.currentActivity);
                            break;
                        }
                    case 8:
                        // The in-app meeting screen is offered only on API 21 and above. Older
                        // devices get an error snackbar instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intentJitsi = new Intent(Env.currentActivity, LiveJitsiActivity.class);
                            // Passes the raw link and the class id as separate extras, rather than
                            // the whole bean as the other cases do.
                            intentJitsi.putExtra("url", scheduledData.getYt_videoid());
                            intentJitsi.putExtra("liveclass_id", scheduledData.get_id());
                            startActivityForResult(intentJitsi, 111);
                            Util.startAct(Env.currentActivity);
                            break;
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "This feature is not supported in current OS version , please update your mobile software", Env.currentActivity);
                            break;
                        }
                    default:
                        break;
                }
            }
            break;

            case R.id.mbGoLive: {
                // Going live needs a connection. Without one, a snackbar is shown and no activity
                // starts.
                if (Util.hasInternet(Env.currentActivity)) {
                    LiveClassData.ScheduledBean scheduledData = (LiveClassData.ScheduledBean) view.getTag();
                    Intent intent = new Intent(Env.currentActivity, GoLiveActivity.class);
                    intent.putExtra("scheduledBean", scheduledData);
                    startActivityForResult(intent, 112);
                    Util.startAct(Env.currentActivity);
                }
                else{
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
                }
            }
            break;

        }
    }

    /**
     * Activity.runOnUiThread runs the Runnable at once when called on the UI thread, which is
     * where view creation happens. That puts initViews, and so swipeRefresh, in place before
     * setOnRefreshListener on the next statement. The seed list is then split with the same rule
     * as handleLiveClassData. No network load starts here.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_scheduled, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(rootView);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLiveClasses();
            }
        });
        // Clearing first stops a re-created view from appending the seed beans a second time.
        upComingList.clear();
        scheduledList.clear();
        if(initialList.size() > 0) {
            for (LiveClassData.ScheduledBean scheduledBean : initialList) {
                if (scheduledBean.getTime().isStarted() || scheduledBean.getTime().isEnded()) {
                    scheduledList.add(scheduledBean);
                } else {
                    upComingList.add(scheduledBean);
                }
            }
        }
        showScheduledList(scheduledList);
        showUpComingList(upComingList);
        return rootView;
    }

    /**
     * The connected() guard here and in onDetach avoids a second disconnect when both hooks run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (socket != null && socket.connected()) {
            socket.disconnect();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (socket != null && socket.connected()) {
            socket.disconnect();
        }
    }

    /**
     * Reapplies any state saved earlier to both lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    /**
     * Only the scheduled list's manager state is captured, and restoreScrollState applies it to
     * both managers.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedLayoutState = scheduledLayoutManager.onSaveInstanceState();

    }

}
