/*
 * Shows a teacher's chat conversations as a searchable list, newest first, and keeps that list
 * current. On create, initViews opens a socket and then either parses the list cached under the
 * "chat_teacher" preference or, when that cache is empty, fetches the list from the server.
 * loadConversations and showConversations both fill allConversations, stamp and sort it, copy it
 * into displayedConversations and bind a new adapter. Search text filters displayedConversations
 * out of allConversations; swipe-to-refresh and each "new_chat" socket event reload from the
 * server; deletion sends the selected ids, clears the cache and reloads. Clicks from toolbar
 * buttons, floating buttons and list rows all go through onClick.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ChatConversationTeacherAdapter;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

/**
 * The activity itself serves as the click listener for its buttons and list rows, so every click
 * is dispatched by view id in onClick.
 */
public class ChatListTeacherActivity extends BaseActivity {

    private LinearLayoutManager layoutManager;
    private View.OnClickListener onClickListener;
    private ImageButton backButton, searchButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private ChatConversationTeacherAdapter adapter;
    private TextView noChatText;
    private FloatingActionButton groupFab, newEntryFab;
    private CoordinatorLayout coordinatorLayout;
    private SearchView searchView;
    private FloatingActionsMenu fabMenu;
    private SkeletonScreen skeletonScreen;
    /**
     * Full list from the latest load or from the cache, sorted newest first. Searches filter from
     * it and never change it.
     */
    private ArrayList<ChatConversationData.ConversationsBean> allConversations = new ArrayList<>();
    /**
     * The list the adapter is built on. It is changed only in place with clear and addAll. Each
     * change is followed either by notifyDataSetChanged or by building a new adapter on it.
     */
    private ArrayList<ChatConversationData.ConversationsBean> displayedConversations = new ArrayList<>();
    /**
     * Replaced on each connectSocket call, which first disconnects the previous socket and removes
     * its listeners.
     */
    private Socket socket;
    private ImageView deleteButton;
    /**
     * Socket.io delivers events on its own thread, not the main thread. The reload touches views,
     * so it is posted with runOnUiThread.
     */
    private Emitter.Listener newChatListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Reloads the whole list from the server instead of using the event's
                        // arguments, which are ignored.
                        if (Util.hasInternet(Env.currentActivity))
                            loadConversations();
                        else
                            Util.showNoInternetToast();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //---------------------------------------------------------------------------------------------
    //| function to initialize layout items and to set up listeners on layout items.
    //---------------------------------------------------------------------------------------------
    private void initViews() {
        try {
            // The same listener is later handed to each new adapter, so row clicks also reach
            // onClick.
            onClickListener = this;

            //Socket connection
            connectSocket();

            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);

            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            noChatText = findViewById(R.id.txtNoChat);
            deleteButton = findViewById(R.id.imbDelete);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            toolbar = findViewById(R.id.toolbar);
            fabMenu = findViewById(R.id.fabs);
            groupFab = findViewById(R.id.fabGroup);
            newEntryFab = findViewById(R.id.fabNewEntry);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this);
            groupFab.setOnClickListener(this);
            newEntryFab.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            //setting toolbar title
            toolbar.setTitle(getResources().getString(R.string.chats));

            //initializing list view
            searchView = findViewById(R.id.searchView);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);

            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // Swaps the menu icon to a cross while the menu is open and back to a plus when it
            // closes, so the one button shows whether tapping it will open or collapse the menu.
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_cross_black));

                }

                @Override
                public void onMenuCollapsed() {
                    fabMenu.setIcon(getResources().getDrawable(R.drawable.ic_add_black));
                }
            });

            //----------------------------------------
            //search close listener
            //----------------------------------------
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    //to set UI on search view
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    // Closing search restores the full, sorted list, whatever the last query left
                    // in the displayed list.
                    displayedConversations.clear();
                    displayedConversations.addAll(allConversations);
                    adapter.notifyDataSetChanged();
                    // Returning false lets SearchView also run its default close handling.
                    return false;
                }
            });

            //----------------------------------------
            //search text listener
            //----------------------------------------
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Rebuilt from allConversations on every text change, so deleting characters
                    // widens the result again. Groups match on group name, one-to-one chats on the
                    // student's name. The stored name is lowercased and trimmed, but the query is
                    // only lowercased. Example: the query "An" becomes "an", and the group name "
                    // Anna " becomes "anna", which contains it. An empty query matches every
                    // conversation that has a name.
                    displayedConversations.clear();
                    for (ChatConversationData.ConversationsBean conversationsBean : allConversations) {
                        if (conversationsBean.isGroup()) {
                            if (conversationsBean.getGroup_name() != null && conversationsBean.getGroup_name().toLowerCase().trim().contains(newText.toLowerCase())) {
                                displayedConversations.add(conversationsBean);
                            }
                        } else if (conversationsBean.getStudent_id() != null && conversationsBean.getStudent_id()
                                .getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                            displayedConversations.add(conversationsBean);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // Filtering is already done above, so returning false just leaves the default
                    // handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, since the list was already filtered as
                    // the text changed.
                    Util.hideKeyboard(ChatListTeacherActivity.this, searchView);
                    return false;
                }
            });

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With internet, a refresh fetches from the server, and both callbacks of
                    // loadConversations stop the spinner. Without internet, only a toast is shown.
                    if (Util.hasInternet(Env.currentActivity))
                        loadConversations();
                    else
                        Util.showNoInternetToast();
                }
            });

            // A non-empty cached list is shown straight away with no network call. Only an empty
            // or missing cache triggers a fetch here. Otherwise fresh data comes from a refresh, a
            // socket event or a result code of 105 from a started screen.
            if (TextUtils.isEmpty(Config.preferences.getString("chat_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity))
                    loadConversations();
                else
                    Util.showNoInternetToast();
            } else {
                try {
                    // Gson needs the TypeToken to rebuild a List of ConversationsBean rather than
                    // untyped maps. If the JSON cannot be parsed, the exception is printed and no
                    // adapter is set, so the list shows nothing.
                    List<ChatConversationData.ConversationsBean> conversations = new Gson().fromJson(Config.preferences.getString("chat_teacher", ""),
                            new TypeToken<List<ChatConversationData.ConversationsBean>>() {
                            }.getType());
                    showConversations(conversations);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------
    //| function to get all the conversations
    //---------------------------------------------------------------------------------------------
    private void loadConversations() {

        try {
            // Placeholder rows cover the list until either callback hides them. The adapter passed
            // here is whichever one the previous load created.
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton)
                    .show();

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            // The JWT token is sent with the request. enqueue runs the call in the background, and
            // Retrofit on Android delivers both callbacks on the main thread, so they can update
            // views directly.
            Call<ChatConversationData> call = apiInterface.chatConversationList(Config.getJwtToken());
            call.enqueue(new Callback<ChatConversationData>() {
                @Override
                public void onFailure(Call<ChatConversationData> call, Throwable t) {
                    System.out.println(t.getCause());
                    if (skeletonScreen != null)
                        skeletonScreen.hide();
                    swipeRefresh.setRefreshing(false);
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }

                @Override
                public void onResponse(Call<ChatConversationData> call, Response<ChatConversationData> response) {
                    //Hide skeleton loading
                    if (skeletonScreen != null)
                        skeletonScreen.hide();

                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }

                    // Only a successful HTTP response with a body, whose payload code is 200,
                    // changes the list. A payload with any other code only ends the loading state.
                    if (response.body() != null && response.isSuccessful()) {

                        ChatConversationData data = response.body();
                        if (data != null && data.getCode() == 200) {

                            if (data.getConversations().size() > 0) {
                                noChatText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                searchButton.setVisibility(View.VISIBLE);

                                allConversations.clear();
                                displayedConversations.clear();
                                allConversations.addAll(data.getConversations());

                                // The cache is written before the timestamps below are stamped, so
                                // cached entries keep whatever timestamp they held.
                                // showConversations recomputes timestamps when the cache is read.
                                // commit writes synchronously, so the cache is stored before the
                                // list is bound.
                                String sData = new Gson().toJson(allConversations);
                                Config.editor.putString("chat_teacher", sData);
                                Config.editor.commit();

                                // Each conversation gets a sort key from its last message's
                                // creation time, parsed as a UTC ISO-8601 string with
                                // milliseconds. A conversation with no last message gets 0, so it
                                // sorts below any conversation with a message after 1970.
                                for (ChatConversationData.ConversationsBean chat : allConversations) {
                                    if (chat.getLast_message() != null) {
                                        long timeStampMilli = Util.convertDateTimeToMilliSeconds(chat.getLast_message().getCreated_at(),
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                        chat.setTimestamp(timeStampMilli);
                                    } else {
                                        chat.setTimestamp(0);
                                    }
                                }


                                // Sorts newest first by swapping the arguments to Long.compare,
                                // which also avoids the overflow that subtracting two longs could
                                // cause. Example: timestamps 5000, 0 and 9000 come out as 9000,
                                // 5000, 0.
                                Collections.sort(allConversations, new Comparator<ChatConversationData.ConversationsBean>() {

                                    @Override
                                    public int compare(ChatConversationData.ConversationsBean s1, ChatConversationData.ConversationsBean s2) {
                                        return Long.compare(s2.timestamp, s1.timestamp);
                                    }
                                });
                                // The displayed list is filled only after sorting. Search results
                                // keep the newest-first order because the filter walks
                                // allConversations in order.
                                displayedConversations.addAll(allConversations);

                                // A new adapter is built on each load and the field is replaced,
                                // so the search and close listeners notify this latest adapter.
                                adapter = new ChatConversationTeacherAdapter(Env.currentActivity, displayedConversations, onClickListener);
                                recyclerView.setAdapter(adapter);

                            } else {
                                // An empty list hides the list view and the search button. It
                                // leaves allConversations, displayedConversations and the cache as
                                // they were.
                                noChatText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                searchButton.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        // Reached for an HTTP error status or a response without a body.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------
    //| function to delete chats
    //---------------------------------------------------------------------------------------------
    private void deleteChats(List<String> ids) {

        // The caller has already shown the progress dialog, and both callbacks dismiss it. The ids
        // are those of the rows selected in the displayed list.
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.deleteAllChats(Config.getJwtToken(), ids);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                //Dismiss pro dialog
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();
                    if (response.isSuccessful()) {
                        // Clearing the cache makes the next initViews fetch from the server
                        // instead of showing the deleted chats.
                        Config.editor.putString("chat_teacher", "");
                        Config.editor.commit();
                        // The list is reloaded after 1500 ms, posted to the main looper because
                        // loadConversations touches views and shows the skeleton again.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadConversations();
                            }
                        }, 1500);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_teacher);

        // Called on the main thread, runOnUiThread runs initViews at once. That happens after
        // setContentView, so every findViewById call finds the inflated views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    /**
     * Repeats the fill, stamp and sort steps of a successful load, for the list read from the
     * cache. Unlike that path, it also shows or hides the delete button. A null list throws inside
     * the try and the exception is only printed.
     */
    private void showConversations(List<ChatConversationData.ConversationsBean> conversations) {

        try {
            if (conversations.size() > 0) {
                noChatText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);

                allConversations.clear();
                displayedConversations.clear();
                allConversations.addAll(conversations);

                for (ChatConversationData.ConversationsBean chat : allConversations) {
                    if (chat.getLast_message() != null) {
                        long timeStampMilli = Util.convertDateTimeToMilliSeconds(chat.getLast_message().getCreated_at(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        chat.setTimestamp(timeStampMilli);
                    } else {
                        chat.setTimestamp(0);
                    }
                }

                // Newest first, using the same comparator as loadConversations.
                Collections.sort(allConversations, new Comparator<ChatConversationData.ConversationsBean>() {

                    @Override
                    public int compare(ChatConversationData.ConversationsBean s1, ChatConversationData.ConversationsBean s2) {
                        return Long.compare(s2.timestamp, s1.timestamp);
                    }
                });

                displayedConversations.addAll(allConversations);

                adapter = new ChatConversationTeacherAdapter(Env.currentActivity, displayedConversations, onClickListener);
                recyclerView.setAdapter(adapter);

            } else {
                noChatText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down any previous socket before making a new one. Repeated calls from onActivityResult
     * therefore leave one live connection carrying these listeners.
     */
    private void connectSocket() {

        try {
            //connect socket and listen for new chats
            if (socket != null) {
                socket.disconnect();
                socket.off();
            }
            IO.Options options = new IO.Options();
            // forceNew makes the client open a new connection instead of reusing a cached manager
            // for the same URL. The JWT token travels in the connection query, and only the
            // websocket transport is allowed, so no polling fallback is tried.
            options.forceNew = true;
            options.query = "token=" + Config.getJwtToken();
            options.transports = new String[]{"websocket"};
            // The server address comes from the socket.url system property, with a built-in
            // default when it is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://api2.chatserver.example/"), options);
            socket.on("new_chat", newChatListener);
            // Registration runs on every connect event, including reconnects, so the server hears
            // from this client again after a drop.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    registerChat(Config.getUserId());
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "DisConnected Now");
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_ERROR Now");
                }
            }).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_RECONNECTING Now");
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_TIMEOUT Now");
                }
            });
            // connect is asynchronous, so connected() is usually still false right after it.
            // Registration therefore normally comes from the connect listener above.
            socket.connect();

            if (socket.connected()) {
                Log.e("Socket", "Connected");
                registerChat(Config.getUserId());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerChat(String userId) {
        try {

            // The event is sent by name alone, with no payload.
            socket.emit("register_chat");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code 110 or 111 used to start the
        // screens. With 105 and internet, the list reloads at once and the socket reconnects after
        // 2000 ms. Any other result only reconnects the socket after 2000 ms.
        if (resultCode == 105) {
            if (Util.hasInternet(Env.currentActivity)) {
                // new Handler() with no looper argument binds to the current thread's looper,
                // which is the main thread here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectSocket();
                    }
                }, 2000);
                loadConversations();
            } else
                Util.showNoInternetToast();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectSocket();
                }
            }, 2000);
        }
    }

    //-------------------------------------------------------------------------------------------------
    // Method to handle click events.
    //-------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbSearch:
                // The toolbar buttons are hidden while the search field is open. The close
                // listener set in initViews shows them again.
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                // Search view

                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the search field so it is ready for typing.
                searchView.setIconified(false);
                break;

            case R.id.imbDelete:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                List<String> idList = new ArrayList<>();
                                // Selection is read from displayedConversations, so while a search
                                // is active only selected conversations that match it are sent.
                                // Example: three rows shown with two selected gives two ids.
                                for (ChatConversationData.ConversationsBean chat : displayedConversations) {
                                    if (chat.isSelect()) {
                                        idList.add(chat.get_id());
                                    }
                                }
                                // An empty selection shows a snackbar and sends nothing.
                                if (idList.size() > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        // The progress dialog shown here is dismissed by
                                        // deleteChats in either callback.
                                        Util.showProDialog(Env.currentActivity);
                                        deleteChats(idList);
                                    } else
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_chat)
                                            , Env.currentActivity);
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;

            case R.id.llMain:
                // Each row carries its conversation as the view tag. The chat screen receives the
                // conversation id and a title taken from the group name or the student's name.
                ChatConversationData.ConversationsBean data = (ChatConversationData.ConversationsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, ChatTeacherActivity.class);
                intent.putExtra("id", data.get_id());
                if (data.isGroup())
                    intent.putExtra("name", data.getGroup_name());
                else
                    intent.putExtra("name", data.getStudent_id().getName());
                // Request code 111 is shared with the new chat screen. onActivityResult reacts
                // only to the result code.
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.fabGroup:
                fabMenu.collapse();
                // The menu is collapsed first, so it is closed when the user comes back.
                startActivityForResult(new Intent(Env.currentActivity, CreateGroupChat.class), 110);
                Util.startAct(Env.currentActivity);
                break;

            case R.id.fabNewEntry:
                fabMenu.collapse();
                startActivityForResult(new Intent(Env.currentActivity, NewChatTeacherActivity.class), 111);
                Util.startAct(Env.currentActivity);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // off removes every listener, so newChatListener can no longer reload views after the
        // activity is destroyed.
        socket.disconnect();
        socket.off();
        Log.e("Socket", "DisConnected");
    }
}
