/*
 * Lets a student pick a teacher and start a chat with them. initialize opens a Socket.IO
 * connection, sets up the toolbar search and asks ChatViewModel for the teacher list. showTeachers
 * copies the list into allTeachers and into filteredTeachers, which the adapter displays. Search
 * edits filteredTeachers in place from allTeachers, so the adapter only needs a notify. Tapping a
 * row calls startChat, and its response opens ChatStudentActivity with the new conversation's id
 * and teacher name, then closes this screen.
 */
package com.lorlavio.example.student.view.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.chat.UserTeacherChatAdapter;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.student.model.ChatViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class NewChatStudentActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private SearchView searchView;
    private ImageButton backButton;
    private ImageButton searchButton;
    private TextView emptyText;
    private SkeletonScreen skeletonScreen;
    private UserTeacherChatAdapter teacherAdapter;
    /**
     * Full list from the server. It is the source every search filters from and that closing the
     * search restores.
     */
    private ArrayList<TeacherData.TeachersBean> allTeachers = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<TeacherData.TeachersBean> filteredTeachers = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat_teacher);
        // onCreate already runs on the UI thread, so initialize runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Result 104 tells the caller this screen closed. The socket is disconnected and stripped
        // of listeners before super.onDestroy.
        setResult(104);
        socket.disconnect();
        socket.off();
        Log.e("Socket", "DisConnected");
        super.onDestroy();
    }

    private void initialize() {
        try {
            IO.Options options = new IO.Options();
            // The options match the chat screen's: a separate connection, the JWT as a query
            // parameter and websocket transport only.
            options.forceNew = true;
            options.query = "token=" + Config.getJwtToken();
            options.transports = new String[]{"websocket"};
            socket = IO.socket(System.getProperty("socket.url", "https://socket.example/"), options);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    registerChat();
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
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_RECONNECTING Now");
                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_TIMEOUT Now");
                }
            });

            // The connection completes asynchronously, so registration normally happens in the
            // EVENT_CONNECT handler rather than this check.
            socket.connect();
            if (socket.connected()) {
                Log.e("Socket", "Connected");
                registerChat();
            }
            // The activity is passed to the adapter as its click listener, so row taps arrive in
            // onClick as R.id.llMain.
            clickListener = this;
            backButton = (ImageButton) findViewById(R.id.imbBack);
            searchButton = (ImageButton) findViewById(R.id.imbSearch);
            emptyText = (TextView) findViewById(R.id.txtNoChat);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.start_a_new_chat));
            searchView = (SearchView) findViewById(R.id.searchView);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // Closing the search restores the toolbar buttons and the full list. Returning false
            // lets SearchView perform its default close handling as well.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    filteredTeachers.clear();
                    filteredTeachers.addAll(allTeachers);
                    // teacherAdapter stays null until showTeachers receives a non-empty list, so
                    // searches before that only update the lists.
                    if (teacherAdapter != null) {
                        teacherAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard, because filtering already happens on
                    // every text change.
                    Util.hideKeyboard(NewChatStudentActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    filteredTeachers.clear();
                    for (TeacherData.TeachersBean teacher : allTeachers) {
                        // Matching uses a case-insensitive substring. The name is lowercased and
                        // trimmed, but the query is only lowercased. For example, "lee" matches a
                        // name with surrounding spaces such as "Anna Lee", while "lee " with a
                        // trailing space does not. An empty query matches every teacher.
                        if (teacher.getName().toLowerCase().trim().contains(query.toLowerCase())) {
                            filteredTeachers.add(teacher);
                        }
                    }
                    if (teacherAdapter != null) {
                        teacherAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
            // Placeholder rows show until showTeachers hides them.
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(teacherAdapter)
                    .load(R.layout.item_skeleton)
                    .show();
            loadTeachers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerChat() {
        try {
            socket.emit("register_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress dialog opened by startChat is closed first. On success, the "id" and "name"
     * extras are the ones ChatStudentActivity reads in onCreate, and finish removes this screen so
     * that back skips it.
     */
    private void openChat(StartNewChatStudentData response) {
        Util.dismissProDialog();
        if (response != null && response.getCode() == 200) {
            Intent intent = new Intent(Env.currentActivity, ChatStudentActivity.class);
            intent.putExtra("id", response.getConversation().get_id());
            intent.putExtra("name", response.getConversation().getTeacher_id().getName());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            finish();
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * The progress dialog is shown before the request and closed in openChat, in the offline
     * branch, or when an exception is caught.
     */
    private void startChat(String id) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
                model.init();
                model.startChat(id).observe(this, response -> {
                    openChat(response);
                });
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * On a non-empty success, both lists are refilled and a new adapter is built over
     * filteredTeachers. An empty list shows the txtNoChat text instead of the list.
     */
    private void showTeachers(TeacherData response) {
        skeletonScreen.hide();
        if (response != null && response.getCode() == 200) {
            if (response.getTeachers().size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                allTeachers.clear();
                filteredTeachers.clear();
                allTeachers.addAll(response.getTeachers());
                filteredTeachers.addAll(allTeachers);
                teacherAdapter = new UserTeacherChatAdapter(Env.currentActivity, filteredTeachers, clickListener);
                recyclerView.setAdapter(teacherAdapter);
                recyclerView.scheduleLayoutAnimation();
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void loadTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
                model.init();
                // The observer is bound to this activity's lifecycle, so showTeachers only runs
                // while the screen is active.
                model.getTeacherFromServer().observe(this, response -> {
                    showTeachers(response);
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                setResult(104);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                // Search replaces the back and search buttons with the SearchView.
                // setIconified(false) expands it into an editable field.
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;
            case R.id.llMain:
                // Each row view must carry its TeachersBean as its tag, because the tag is cast
                // directly and its id starts the chat.
                TeacherData.TeachersBean teacher = (TeacherData.TeachersBean) v.getTag();
                startChat(teacher.get_id());
                break;
        }
    }
}
