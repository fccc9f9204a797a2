/*
 * Shows the signed-in student's chat conversations in a searchable, newest-first list, and lets
 * the student delete selected chats or open a chat or a new chat. A cached JSON copy in shared
 * preferences under "chat_student" is rendered at once. The server is then asked whether the list
 * changed since the stored "chat_student_ts" timestamp, and the list is refetched only if it did.
 * A socket.io connection triggers a reload whenever a "new_chat" event arrives. Both the full list
 * and the search-filtered list are activity fields; the adapter is always built over the filtered
 * one, so search, refresh and delete all work by refilling these two lists.
 */
package com.lorlavio.example.student.view.activity.chat;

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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.chat.ChatConversationStudentAdapter;
import com.lorlavio.example.student.dao.ConversationStudentData;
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

/**
 * The activity itself acts as the View.OnClickListener for toolbar buttons and, through the
 * adapter, for conversation rows, so all taps meet in onClick.
 */
public class ChatListStudentActivity extends BaseActivity {

    private View.OnClickListener clickListener;
    private Socket socket;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton, searchButton;
    private ImageView deleteImage;
    private ExtendedFloatingActionButton addNewButton;
    private TextView noChatText;
    private RecyclerView recyclerView;
    private ChatConversationStudentAdapter adapter;
    private SearchView searchView;
    private LinearLayoutManager layoutManager;
    /**
     * Full, sorted conversation list from the last load or cache; the filtered list is always
     * rebuilt from this one.
     */
    private ArrayList<ConversationStudentData.ConversationsBean> conversations = new ArrayList<>();
    /**
     * The list the adapter actually displays; search, delete selection and notifyDataSetChanged
     * all operate on this instance, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<ConversationStudentData.ConversationsBean> filteredConversations = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    private SkeletonScreen skeletonScreen;

    /**
     * Fires on a socket "new_chat" event and refetches the whole list; the work is posted to the
     * UI thread because loadConversations touches views and the shared lists.
     */
    private Emitter.Listener newChatListener = args -> {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Util.hasInternet(Env.currentActivity))
                        loadConversations();
                    else
                        Util.showNoInternetToast();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_student);
        // Already on the UI thread here, so runOnUiThread runs initViews immediately rather than
        // deferring it.
        runOnUiThread(new Runnable() {
            public void run() {
                initViews();
            }
        });
    }

    private void initViews() {
        try {
            // Kept so the adapter created later can route row clicks back to this activity's
            // onClick.
            clickListener = this;
            // The socket is opened before any list is shown, so "new_chat" events can trigger
            // reloads from the start.
            connectSocket();
            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            backButton = findViewById(R.id.imbBack);
            deleteImage = findViewById(R.id.imbDelete);
            searchButton = findViewById(R.id.imbSearch);
            noChatText = findViewById(R.id.txtNoChat);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            addNewButton = findViewById(R.id.btnAddNew);
            addNewButton.setOnClickListener(this::onClick);
            deleteImage.setOnClickListener(this::onClick);
            toolbar.setTitle(getResources().getString(R.string.chats));
            searchView = findViewById(R.id.searchView);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // Closing search restores the toolbar buttons and resets the filtered list to every
            // conversation; returning false keeps SearchView's own close behaviour.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    filteredConversations.clear();
                    filteredConversations.addAll(conversations);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets SearchView continue its default submit handling after
                    // the keyboard is hidden.
                    Util.hideKeyboard(ChatListStudentActivity.this, searchView);
                    return false;
                }

                // Rebuilds the filtered list on every keystroke by case-insensitive substring
                // match: group chats match on group name, one-to-one chats on the teacher's name.
                // For example, typing "Ma" lowercases to "ma" and matches a teacher named "Maria".
                // An empty query matches every item whose name field is present.
                @Override
                public boolean onQueryTextChange(String newText) {
                    filteredConversations.clear();
                    for (ConversationStudentData.ConversationsBean item : conversations) {
                        if (item.isGroup()) {
                            if (item.getGroup_name() != null && item.getGroup_name().toLowerCase().trim().contains(newText.toLowerCase())) {
                                filteredConversations.add(item);
                            }
                        } else if (item.getTeacher_id() != null) {
                            if (item.getTeacher_id().getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                                filteredConversations.add(item);
                            }
                        }
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // Pull-to-refresh always refetches from the server; the spinner is stopped in the
            // network callbacks.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.hasInternet(Env.currentActivity)) {
                        loadConversations();
                    } else {
                        Util.showNoInternetToast();
                    }
                }
            });

            // With no cached list, the first screen comes straight from the network; otherwise the
            // cache is shown immediately and the server is only asked whether it changed.
            if (TextUtils.isEmpty(Config.preferences.getString("chat_student", ""))) {
                if (Util.hasInternet(Env.currentActivity))
                    loadConversations();
                else
                    Util.showNoInternetToast();
            } else {
                try {
                    // Runs asynchronously; if the server reports a change, loadConversations later
                    // replaces the cached rows shown below.
                    if (Util.hasInternet(Env.currentActivity))
                        checkForRefresh();

                    // This local list shadows the field of the same name; showConversations copies
                    // it into the field.
                    List<ConversationStudentData.ConversationsBean> conversations = new Gson().fromJson(Config.preferences.getString("chat_student", ""), new TypeToken<List<ConversationStudentData.ConversationsBean>>() {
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

    /**
     * Emits "register_chat" with no payload; the id argument is not sent.
     */
    private void registerChat(String id) {
        try {
            socket.emit("register_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a given list without any network call. It copies the data into the full list and
     * derives each item's timestamp from its last message's creation time, with 0 when there is
     * none. It then sorts newest first and rebuilds the adapter over the filtered copy. An empty
     * list instead shows the "no chat" text and hides the list, search and delete controls.
     */
    private void showConversations(List<ConversationStudentData.ConversationsBean> data) {
        try {
            if (data.size() > 0) {
                noChatText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                conversations.clear();
                filteredConversations.clear();
                this.conversations.addAll(data);
                for (ConversationStudentData.ConversationsBean conversation : this.conversations) {
                    if (conversation.getLast_message() != null) {
                        conversation.setTimestamp(Util.convertDateTimeToMilliSeconds(conversation.getLast_message().getCreated_at(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    } else {
                        conversation.setTimestamp(0);
                    }
                }
                // Descending order: comparing o2 to o1 means timestamps 5000 and 0 sort as 5000
                // first, so chats without messages sink to the bottom.
                Collections.sort(this.conversations, new Comparator<ConversationStudentData.ConversationsBean>() {
                    @Override
                    public int compare(ConversationStudentData.ConversationsBean o1, ConversationStudentData.ConversationsBean o2) {
                        return Long.compare(o2.timestamp, o1.timestamp);
                    }
                });
                this.filteredConversations.addAll(conversations);
                adapter = new ChatConversationStudentAdapter(Env.currentActivity, filteredConversations, clickListener);
                recyclerView.setAdapter(adapter);
            } else {
                noChatText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadConversations() {
        try {
            // A skeleton placeholder is bound over the RecyclerView while the request runs; both
            // callbacks hide it, so it never stays up after a reply or failure.
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton)
                    .show();

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            // Fetches the list with the stored JWT; the callback runs after the request completes,
            // so the fields may change while it is in flight.
            Call<ConversationStudentData> call = apiInterface.chatConversationListStudent(Config.getJwtToken());
            call.enqueue(new Callback<ConversationStudentData>() {

                @Override
                public void onFailure(Call<ConversationStudentData> call, Throwable t) {
                    System.out.println(t.getCause());
                    skeletonScreen.hide();
                    swipeRefresh.setRefreshing(false);
                    Util.showToast(getResources().getString(R.string.server_error_try));
                }

                @Override
                public void onResponse(Call<ConversationStudentData> call, Response<ConversationStudentData> response) {
                    skeletonScreen.hide();
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // A failed HTTP status or empty body shows a snackbar. A 200-style response
                    // whose inner code is not 200 changes nothing beyond hiding the loaders.
                    if (response.body() != null && response.isSuccessful()) {
                        ConversationStudentData body = response.body();
                        if (body != null) {
                            if (body.getCode() == 200) {
                                if (body.getConversations().size() > 0) {
                                    noChatText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    searchButton.setVisibility(View.VISIBLE);
                                    conversations.clear();
                                    filteredConversations.clear();
                                    conversations.addAll(body.getConversations());
                                    // The cache is written before timestamps are computed, so the
                                    // stored JSON holds raw server items and showConversations
                                    // recomputes timestamps when reading it back.
                                    String chatList = new Gson().toJson(conversations);
                                    Config.editor.putString("chat_student", chatList);
                                    Config.editor.commit();
                                    // The server-provided ts is stored alongside the list and is
                                    // what checkForRefresh later sends to ask whether the list
                                    // changed.
                                    Config.editor.putLong("chat_student_ts", response.body().getTs());
                                    Config.editor.commit();
                                    for (ConversationStudentData.ConversationsBean conversation : conversations) {
                                        if (conversation.getLast_message() != null) {
                                            conversation.setTimestamp(Util.convertDateTimeToMilliSeconds(conversation.getLast_message().getCreated_at(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                                        } else {
                                            conversation.setTimestamp(0);
                                        }
                                    }
                                    Collections.sort(conversations, new Comparator<ConversationStudentData.ConversationsBean>() {
                                        @Override
                                        public int compare(ConversationStudentData.ConversationsBean o1, ConversationStudentData.ConversationsBean o2) {
                                            return Long.compare(o2.timestamp, o1.timestamp);
                                        }
                                    });
                                    filteredConversations.addAll(conversations);
                                    adapter = new ChatConversationStudentAdapter(Env.currentActivity, filteredConversations, clickListener);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    noChatText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    searchButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored list timestamp (default 1 when none is saved) and the selected batch id for
     * the "chat_alt/conversations" resource. loadConversations is called only when the reply has
     * code 200 and its refresh flag is set; failures are silent apart from dismissing any progress
     * dialog.
     */
    private void checkForRefresh() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.checkRefresh(Config.getJwtToken(), "chat_alt/conversations", Config.preferences.getLong("chat_student_ts", 1), Config.getSelectedBatchId());
        call.enqueue(new Callback<GenericData>() {

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData body = response.body();
                if (body != null && response.isSuccessful()) {
                    if (body.getCode() == 200) {
                        if (body.isRefresh()) {
                            loadConversations();
                        }
                    }
                }
            }
        });

    }

    /**
     * Chat screens are started with request code 111. A result code of 105 reloads the list as
     * well as reconnecting, while any other result only reconnects. The reconnect is delayed by
     * 2000 ms in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 105) {
            if (Util.hasInternet(Env.currentActivity)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        connectSocket();
                    }
                }, 2000);
                // Loads immediately, while the socket reconnect waits for its delay.
                loadConversations();
            } else {
                Util.showNoInternetToast();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    connectSocket();
                }
            }, 2000);
        }
    }

    /**
     * Replaces any existing socket: the old one is disconnected and all its listeners removed
     * first, so events are not handled twice by stale listeners.
     */
    private void connectSocket() {
        try {
            if (socket != null) {
                socket.disconnect();
                socket.off();
            }
            IO.Options opts = new IO.Options();
            // forceNew avoids reusing a shared manager connection, the JWT goes in the connection
            // query, and only the websocket transport is allowed.
            opts.forceNew = true;
            opts.query = "token=" + Config.getJwtToken();
            opts.transports = new String[]{"websocket"};
            // The server address comes from the "socket.url" system property, with a built-in
            // default when it is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://chat-api.example/"), opts);
            socket.on("new_chat", newChatListener);
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Log.e("Socket", "Connected Now");
                    // Registration happens on every "connect" event, including reconnects, so the
                    // server keeps routing "new_chat" events to this client.
                    registerChat(Config.getUserId());
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Log.e("Socket", "DisConnected Now");
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Log.e("Socket", "EVENT_CONNECT_ERROR Now");
                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Log.e("Socket", "EVENT_RECONNECTING Now");
                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    Log.e("Socket", "EVENT_CONNECT_TIMEOUT Now");
                }
            });
            // connect() starts connecting asynchronously, so the check below only registers if the
            // socket is already open; otherwise the "connect" listener handles it.
            socket.connect();
            if (socket.connected()) {
                Log.e("Socket", "Connected");
                registerChat(Config.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the socket and drops all listeners so no "new_chat" reload runs after the
        // activity is gone.
        socket.disconnect();
        socket.off();
        Log.e("Socket", "DisConnected");
    }

    /**
     * Asks the server to delete the given conversation ids. On a successful reply it clears the
     * cached list and reloads from the network after 1500 ms on the main looper. The progress
     * dialog shown by the caller is dismissed in both callbacks.
     */
    private void deleteChats(List<String> conversationIds) {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.deleteAllChatsStudent(Config.getJwtToken(), conversationIds);
        call.enqueue(new Callback<GenericData>() {

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData body = response.body();
                    if (response.isSuccessful()) {
                        // Clearing the cache means that even if the delayed reload fails, the next
                        // launch fetches from the network instead of showing deleted chats.
                        Config.editor.putString("chat_student", "");
                        Config.editor.commit();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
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

    /**
     * Dispatches by view id: new chat, opening a tapped conversation row, back, entering search
     * mode, and bulk delete.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddNew: {
                startActivityForResult(new Intent(Env.currentActivity, NewChatStudentActivity.class), 111);
                Util.startAct(Env.currentActivity);
                break;
            }
            case R.id.llMain: {
                // Each row's tag holds its conversation. The chat screen receives the conversation
                // id and a display name: the group name for groups, otherwise the teacher's name.
                ConversationStudentData.ConversationsBean conversation = (ConversationStudentData.ConversationsBean) view.getTag();
                Intent intent = new Intent(Env.currentActivity, ChatStudentActivity.class);
                intent.putExtra("id", conversation.get_id());
                if (conversation.isGroup()) {
                    intent.putExtra("name", conversation.getGroup_name());
                } else {
                    intent.putExtra("name", conversation.getTeacher_id().getName());
                }
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
                break;
            }

            case R.id.imbBack: {
                finish();
                Util.endAct(Env.currentActivity);
                break;
            }

            case R.id.imbSearch: {
                // Search mode hides the toolbar buttons; onClose of the SearchView restores them.
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                boolean enabled = searchView.isEnabled();
                // Expanding the SearchView here opens its text field for typing right away.
                searchView.setIconified(false);
                break;
            }

            case R.id.imbDelete: {
                // Only selected items in the currently filtered list are collected, so
                // conversations hidden by an active search are never deleted. With no selection a
                // snackbar asks the user to pick one; without internet a toast is shown and
                // nothing is sent.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            List<String> selectedIds = new ArrayList<>();
                            for (ConversationStudentData.ConversationsBean item : filteredConversations) {
                                if (item.isSelect()) {
                                    selectedIds.add(item.get_id());
                                }
                            }
                            if (selectedIds.size() > 0) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    deleteChats(selectedIds);
                                } else {
                                    Util.showToast(getResources().getString(R.string.no_internet));
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_chat), Env.currentActivity);
                            }
                        }
                    }
                };
                // The same listener handles both buttons, telling them apart by the which value.
                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").
                        setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            }
            default:
                break;
        }
    }
}
