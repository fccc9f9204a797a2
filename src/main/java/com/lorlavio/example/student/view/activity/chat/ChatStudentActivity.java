/*
 * Shows one chat conversation and sends and receives its messages over a Socket.IO connection.
 * onCreate reads the conversation id and title from the intent extras, then initialize opens the
 * socket, wires the views and asks ChatViewModel for the stored history, which populateChats
 * renders. Typed text is emitted as a "new_chat" event while the socket is connected, or is queued
 * in pendingMessages otherwise, and the connect handler flushes that queue on a background thread.
 * Incoming "new_chat" events are moved onto the UI thread and appended. The history load, both
 * send paths and incoming events all write into the same chats list that the adapter displays.
 */
package com.lorlavio.example.student.view.activity.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.lorlavio.example.student.adapter.chat.ChatStudentAdapter;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.model.ChatViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatStudentActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private EditText messageInput;
    private ImageView sendButton;
    private ImageButton backButton;
    /**
     * Both default to empty strings, so a missing "name" or "id" extra gives an empty toolbar
     * title and an empty conversation_id in every outgoing event.
     */
    private String title = "";
    private String conversationId = "";
    private SkeletonScreen skeletonScreen;
    private ChatStudentAdapter chatAdapter;
    /**
     * Backing list passed to every adapter created here. populateChats replaces its contents,
     * while the send paths and handleIncomingChat append to it and then notify the adapter.
     */
    private ArrayList<ChatStudentData.ChatsBean> chats = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    // Messages typed while the socket was disconnected, sent once it connects again
    private List<String> pendingMessages = new ArrayList<>();

    private Socket socket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With screenshot mode on, FLAG_SECURE blocks screenshots and blanks the window in the
        // recent-apps preview.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (getIntent().hasExtra("name")) {
            title = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("id")) {
            conversationId = getIntent().getStringExtra("id");
        }
        // Must run before initialize, which looks up views from this layout with findViewById.
        setContentView(R.layout.activity_chat_teacher2);
        // onCreate already runs on the UI thread, so runOnUiThread runs initialize at once rather
        // than deferring it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    private void initialize() {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this screen its own connection instead of sharing a cached one, so
            // disconnecting in onDestroy does not affect other sockets.
            options.forceNew = true;
            options.query = "token=" + Config.getJwtToken();
            // Only the websocket transport is allowed, so the client skips HTTP long-polling.
            options.transports = new String[]{"websocket"};
            // The server URL comes from the "socket.url" system property, with a fixed default
            // when the property is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://socket.example/"), options);
            // Registered before connect() so that no incoming message arriving right after the
            // handshake is missed.
            socket.on("new_chat", newChatListener);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    // Runs on every connect, including automatic reconnects, so "register_chat" is
                    // sent again for each new connection.
                    registerChat();
                    if (pendingMessages.size() > 0) {
                        // Connect callbacks run on the socket's own thread; the flush runs on a
                        // separate thread so that emitting the queue does not block that callback.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendPendingMessages();
                            }
                        });
                        thread.start();
                    }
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

            // connect() returns before the handshake completes, so this check is usually false and
            // registration is left to the EVENT_CONNECT handler.
            socket.connect();
            if (socket.connected()) {
                Log.e("Socket", "Connected");
                registerChat();
            }
            // The activity itself is the click listener. It is handed to the adapter so that
            // clicks inside rows also reach onClick.
            clickListener = this;
            backButton = (ImageButton) findViewById(R.id.imbBack);
            messageInput = (EditText) findViewById(R.id.edtMessage);
            sendButton = (ImageView) findViewById(R.id.imvSend);
            backButton.setOnClickListener(this::onClick);
            sendButton.setOnClickListener(this::onClick);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(title);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // This empty adapter exists so the skeleton has a real adapter to restore when it is
            // hidden.
            chatAdapter = new ChatStudentAdapter(Env.currentActivity, chats, clickListener, "", false);
            recyclerView.setAdapter(chatAdapter);
            // Skeleton.bind swaps in placeholder rows from item_skeleton until populateChats calls
            // hide().
            skeletonScreen = Skeleton.bind(recyclerView)
                    .adapter(chatAdapter)
                    .load(R.layout.item_skeleton)
                    .show();
            loadChats();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateChats(ChatStudentData response) {
        // The skeleton is hidden first, so placeholders disappear whether the response succeeds,
        // is empty or fails.
        skeletonScreen.hide();
        if (response != null && response.getCode() == 200) {
            if (response.getChats().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                chats.clear();
                chats.addAll(response.getChats());
                // Each message gets a display label. created_at is parsed with the ISO pattern
                // ending in a literal 'Z', reformatted to "dd/MM/yyyy hh:mm aa", and converted to
                // milliseconds for getFormattedDate. A "Today" or "Yesterday" result is used as
                // is. Any other result is replaced by day-of-month plus full month name, from the
                // "dd MMMM" pattern.
                for (ChatStudentData.ChatsBean chat : chats) {
                    String day = Util.getFormattedDate(Env.currentActivity, Util.convertDateTimeToMilliSeconds(
                            Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", chat.getCreated_at()), "dd/MM/yyyy hh:mm aa"));
                    if (day.equalsIgnoreCase("Today") || day.equalsIgnoreCase("Yesterday")) {
                        chat.setDate(day);
                    } else {
                        chat.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", chat.getCreated_at()));
                    }
                }
                // The adapter is rebuilt rather than notified because the avatar image and the
                // group flag are constructor arguments. Group chats use the signed-in user's image
                // with the flag set to true, and one-to-one chats use the teacher's profile image.
                if (response.getConversation().isGroup()) {
                    chatAdapter = new ChatStudentAdapter(Env.currentActivity, chats, clickListener, Config.getUserImage(), true);
                } else {
                    chatAdapter = new ChatStudentAdapter(Env.currentActivity, chats, clickListener, response.getConversation().getTeacher_id().getProfileimage(), false);
                }
                recyclerView.setAdapter(chatAdapter);
                recyclerView.scheduleLayoutAnimation();
                scrollToBottom();
            } else {
                chatAdapter = new ChatStudentAdapter(Env.currentActivity, chats, clickListener, "", false);
                recyclerView.setAdapter(chatAdapter);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Socket.IO calls this on its own event thread. Views may only be touched on the UI thread, so
     * the payload in args[0] is cast to JSONObject and handled there.
     */
    private Emitter.Listener newChatListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleIncomingChat((JSONObject) args[0]);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Emits "register_chat" with no payload. It is called from the connect handler and from the
     * immediate check after connect().
     */
    private void registerChat() {
        try {
            socket.emit("register_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each queued text as its own "new_chat" event, in the order it was typed, with the
     * current conversationId, then empties the queue. The rows were already shown when the
     * messages were queued, so nothing is added to the list here.
     */
    private void sendPendingMessages() {
        try {
            if (pendingMessages.size() > 0) {
                for (String message : pendingMessages) {
                    JSONObject json = new JSONObject();
                    json.put("conversation_id", conversationId);
                    json.put("message", message);
                    socket.emit("new_chat", json);
                    Log.e("Socket", "send hold message");
                }
                pendingMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The input is trimmed, and blank input does nothing. After emitting, the message is echoed
     * locally at once with from "s" and the label "Today", without waiting for the server. The
     * local row has no created_at or _id.
     */
    private void sendTypedMessage() {
        try {
            String message = messageInput.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                JSONObject json = new JSONObject();
                json.put("conversation_id", conversationId);
                json.put("message", message);
                socket.emit("new_chat", json);
                Log.e("Socket", "send message");
                messageInput.setText("");
                recyclerView.setVisibility(View.VISIBLE);
                ChatStudentData.ChatsBean teacherResponse = new ChatStudentData.ChatsBean();
                teacherResponse.setMessage(message);
                teacherResponse.setFrom("s");
                teacherResponse.setDate("Today");
                chats.add(teacherResponse);
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadChats() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the same ChatViewModel for this activity's
                // lifetime. The LiveData observer is tied to this lifecycle, so populateChats only
                // runs while the activity is active.
                ChatViewModel model = ViewModelProviders.of(this).get(ChatViewModel.class);
                model.init();
                model.chatConversationList(conversationId).observe(this, response -> {
                    populateChats(response);
                });
            } else {
                // Offline, only a toast is shown, so the skeleton placeholders stay on screen.
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                // Result 105 is set before finish so that the calling screen receives it.
                setResult(105);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvSend:
                if (socket.connected()) {
                    sendTypedMessage();
                } else {
                    // Offline send: the text gets the same local echo as sendTypedMessage and is
                    // added to pendingMessages, which the next EVENT_CONNECT flushes.
                    String message = messageInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        ChatStudentData.ChatsBean teacherResponse = new ChatStudentData.ChatsBean();
                        teacherResponse.setMessage(message);
                        teacherResponse.setFrom("s");
                        teacherResponse.setDate("Today");
                        chats.add(teacherResponse);
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        messageInput.setText("");
                        pendingMessages.add(message);
                    }
                }
                break;
        }
    }

    /**
     * post defers the scroll until after the pending layout pass, so the item count includes the
     * row just added. Every caller first ensures at least one row exists, so the target position
     * getItemCount() - 1 is never negative.
     */
    private void scrollToBottom() {
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing keys fall back to "" or 0, so a partial payload still produces a row. The date label
     * uses the same rules as populateChats.
     */
    private void handleIncomingChat(JSONObject json) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            if (json != null) {
                ChatStudentData.ChatsBean chatsBean = new ChatStudentData.ChatsBean();
                chatsBean.set_id(json.has("_id") ? json.getString("_id") : "");
                chatsBean.setConversation_id(json.has("conversation_id") ? json.getString("conversation_id") : "");
                chatsBean.setMessage(json.has("message") ? json.getString("message") : "");
                chatsBean.setFrom(json.has("from") ? json.getString("from") : "");
                chatsBean.setCreated_at(json.has("created_at") ? json.getString("created_at") : "");
                chatsBean.set__v(json.has("__v") ? json.getInt("__v") : 0);
                String day = Util.getFormattedDate(Env.currentActivity, Util.convertDateTimeToMilliSeconds(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", chatsBean.getCreated_at()), "dd/MM/yyyy hh:mm aa"));
                if (day.equalsIgnoreCase("Today") || day.equalsIgnoreCase("Yesterday")) {
                    chatsBean.setDate(day);
                } else {
                    chatsBean.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", chatsBean.getCreated_at()));
                }
                chats.add(chatsBean);
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
                // The phone vibrates for 500 ms. API 26 and newer use VibrationEffect, and older
                // versions use the vibrate(long) overload.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }
                MediaPlayer mp = MediaPlayer.create(this, R.raw.messege_tone);
                // Each incoming message creates its own MediaPlayer, which releases itself when
                // the tone finishes.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Result 105 is set here too, so that leaving by system back gives the same result as the
        // back button.
        setResult(105);
        super.onDestroy();
        socket.disconnect();
        // off() with no arguments removes every listener, so late socket events cannot reach this
        // destroyed activity's views.
        socket.off();
        Log.e("Socket", "DisConnected");
    }

    /**
     * These checks repeat each time the screen returns to the foreground. A true developer-option
     * or emulator check shows the permission-denied message, and a non-empty package name from
     * appInstalledOrNot opens a settings dialog for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String packageName = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(packageName)) {
            Util.showOKSettingIntentDialog(packageName);
        }
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }
}
