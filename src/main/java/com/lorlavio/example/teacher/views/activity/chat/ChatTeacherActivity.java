/*
 * Runs a teacher's chat screen for one conversation. It loads the stored history through
 * ChatViewModel and keeps a socket.io connection open for live messages. onCreate reads the
 * conversation id and title from the intent and calls connectSocket, which attaches listeners,
 * connects, binds the views and starts the history load; handleChatData then turns the result into
 * an adapter. The chats list is shared by every path: history, incoming new_chat events, and sent
 * or queued texts all append to it and refresh the adapter. Texts typed while the socket is down
 * wait in pendingMessages and are emitted on the next connect.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.engineio.client.transports.WebSocket;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.ChatTeacherAdapter;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.ChatTeacherData.ChatsBean;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the message adapter. Leaving with result
 * code 105 is what onActivityResult and the caller react to.
 */
public class ChatTeacherActivity extends BaseActivity {

    // Views
    private RecyclerView recyclerView;
    private ChatTeacherAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EditText messageInput;
    private Toolbar toolbar;
    private ImageView sendImage;
    private ImageButton backButton;

    // Objects
    private View.OnClickListener clickListener;
    /**
     * Both come from the intent extras "name" and "id" and default to empty when absent.
     * conversationId goes into every emitted message and into the history request.
     */
    private String chatName = "", conversationId = "";
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Backing list handed to each ChatTeacherAdapter built in handleChatData. Adding to it and
     * calling notifyDataSetChanged is how new bubbles appear.
     */
    private ArrayList<ChatsBean> chats = new ArrayList<>();
    /**
     * Texts typed while the socket is not connected. They are already shown locally, are emitted
     * in typing order once EVENT_CONNECT fires, and are then cleared.
     */
    private List<String> pendingMessages = new ArrayList<>();
    private Socket socket;
    /**
     * Set only by a load with code 200. The toolbar click reads it to decide whether to open the
     * group editor.
     */
    private ChatTeacherData chatData = null;

    /**
     * Socket callbacks arrive off the main thread, so the payload is handed to the UI thread
     * before any view is touched. args[0] is cast to the message JSON.
     */
    private Emitter.Listener newChatListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIncomingMessage((JSONObject) args[0]);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a ChatsBean from a pushed message, using empty strings (or 0 for __v) for missing
     * keys. It then appends the bean, scrolls down, vibrates for 500 ms and plays the message
     * tone.
     */
    private void showIncomingMessage(JSONObject jsonObject) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            if (jsonObject != null) {
                ChatsBean chatsBean = new ChatsBean();
                chatsBean.set_id(jsonObject.has("_id") ? jsonObject.getString("_id") : "");
                chatsBean.setConversation_id(jsonObject.has("conversation_id") ? jsonObject.getString("conversation_id") : "");
                chatsBean.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");
                chatsBean.setFrom(jsonObject.has("from") ? jsonObject.getString("from") : "");
                chatsBean.setCreated_at(jsonObject.has("created_at") ? jsonObject.getString("created_at") : "");
                chatsBean.set__v(jsonObject.has("__v") ? jsonObject.getInt("__v") : 0);
                // The date label takes three steps: created_at is reformatted from ISO to a local
                // day/month/year time string, parsed to milliseconds, and passed to
                // getFormattedDate. A Today or Yesterday label is kept; any other result is
                // replaced by the day number and full month name.
                String currentDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", chatsBean.getCreated_at());
                long createdAt = Util.convertDateTimeToMilliSeconds(currentDate, "dd/MM/yyyy hh:mm aa");
                String createdDate = Util.getFormattedDate(Env.currentActivity, createdAt);

                if (createdDate.equalsIgnoreCase("Today") || createdDate.equalsIgnoreCase("Yesterday")) {
                    chatsBean.setDate(createdDate);
                } else {
                    chatsBean.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", chatsBean.getCreated_at()));
                }
                chats.add(chatsBean);
                adapter.notifyDataSetChanged();
                scrollToBottom();

                Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26, so older devices use the plain duration
                // overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(500);
                }

                MediaPlayer mp_message = MediaPlayer.create(ChatTeacherActivity.this, R.raw.messege_tone);
                // Each incoming message creates a new player, and releasing it on completion frees
                // it once the tone ends.
                mp_message.setOnCompletionListener(MediaPlayer::release);
                mp_message.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches listeners before connect() so early events are not missed. The history load starts
     * last, after the RecyclerView and skeleton are in place.
     */
    private void connectSocket() {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this screen its own connection. The JWT travels in the query string,
            // and only the WebSocket transport is allowed.
            options.forceNew = true;
            options.query = "token=" + Config.getJwtToken();
            options.transports = new String[]{WebSocket.NAME};
            // The server address can be overridden through the socket.url system property.
            socket = IO.socket(System.getProperty("socket.url", "https://api2.chat-app.example/"), options);

            socket.on("new_chat", newChatListener);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    // Registration repeats on every connect, reconnects included. Queued texts are
                    // then flushed on a separate thread, not the socket's callback thread.
                    registerChat();

                    if (pendingMessages.size() > 0) {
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
            socket.connect();

            // connect() returns before the handshake completes, so this branch covers only a
            // socket that already reports connected. Otherwise the EVENT_CONNECT listener does the
            // registration.
            if (socket.connected()) {
                Log.e("Socket", "Connected");
                registerChat();
            }

            // Kept so handleChatData can pass this activity to each new adapter as its click
            // listener.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            messageInput = findViewById(R.id.edtMessage);
            sendImage = findViewById(R.id.imvSend);

            backButton.setOnClickListener(this);
            sendImage.setOnClickListener(this);

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(chatName);
            toolbar.setOnClickListener(this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // Set the skeleton
            skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();

            // The skeleton shown just above stays up until handleChatData hides it. It is hidden
            // on any result, including null or non-200 responses.
            loadChatConversation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result or a code other than 200 shows the server error snackbar. Otherwise the list
     * is replaced, each entry gets its date label, and a fresh adapter is installed.
     */
    private void handleChatData(ChatTeacherData chatData) {
        // Hide the skeleton
        skeletonScreen.hide();
        if (chatData != null) {
            if (chatData.getCode() == 200) {
                this.chatData = chatData;
                if (chatData.getChats().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Clearing before addAll means a reload after the group editor replaces the
                    // history instead of duplicating it.
                    chats.clear();
                    chats.addAll(chatData.getChats());
                    for (ChatsBean chatsBean : chats) {
                        String currentDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", chatsBean.getCreated_at());
                        long createdAt = Util.convertDateTimeToMilliSeconds(currentDate, "dd/MM/yyyy hh:mm aa");
                        String createdDate = Util.getFormattedDate(Env.currentActivity, createdAt);

                        if (createdDate.equalsIgnoreCase("Today") || createdDate.equalsIgnoreCase("Yesterday")) {
                            chatsBean.setDate(createdDate);
                        } else {
                            chatsBean.setDate(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", chatsBean.getCreated_at()));
                        }
                    }

                    // Group chats, and one-to-one chats whose student has no profile image, use
                    // the group name as title and the user's own image with the flag true.
                    // Otherwise the student's image is passed with false.
                    if (chatData.getConversation().isGroup() || (TextUtils.isEmpty(chatData.getConversation().getStudent_id().getProfileimage()))) {
                        toolbar.setTitle(chatData.getConversation().getGroup_name());
                        adapter = new ChatTeacherAdapter(Env.currentActivity, chats, clickListener, Config.getUserImage(), true);
                    } else {
                        adapter = new ChatTeacherAdapter(Env.currentActivity, chats, clickListener, chatData.getConversation().getStudent_id().getProfileimage(), false);
                    }

                    recyclerView.setAdapter(adapter);
                    scrollToBottom();

                } else {
                    // With no history, an adapter over the empty list is still installed so later
                    // sends and incoming messages have something to notify.
                    adapter = new ChatTeacherAdapter(Env.currentActivity, chats, clickListener, "", false);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Emits register_chat with no payload. It is called from the connect listener and right after
     * connect().
     */
    private void registerChat() {
        try {
            socket.emit("register_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread started by the connect listener. Each queued text is emitted as new_chat
     * with the current conversationId, and the queue is cleared only after the loop ends.
     */
    private void sendPendingMessages() {
        try {
            if (pendingMessages.size() > 0) {
                for (String message : pendingMessages) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("conversation_id", conversationId);
                    jsonObject.put("message", message);
                    socket.emit("new_chat", jsonObject);
                    Log.e("Socket", "send hold message");
                }
                pendingMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed input; blank input does nothing. The text is echoed locally as a bubble
     * from "t" dated Today, without waiting for any server reply.
     */
    private void sendMessage() {
        try {
            String message = messageInput.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("conversation_id", conversationId);
                jsonObject.put("message", message);
                socket.emit("new_chat", jsonObject);
                Log.e("Socket", "send message");
                messageInput.setText("");
                recyclerView.setVisibility(View.VISIBLE);

                ChatsBean chatsBean = new ChatsBean();
                chatsBean.setMessage(message);
                chatsBean.setFrom("t");
                chatsBean.setDate("Today");
                chats.add(chatsBean);
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// Load Chat Conversation ///
    private void loadChatConversation() {
        // Requests the history for conversationId. The LiveData is observed with this activity as
        // owner, so handleChatData runs on the main thread for each emitted value. Offline, only a
        // toast is shown and the skeleton stays up.
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                chatViewModel.init();
                chatViewModel.chatConversationList(conversationId).observe(this, chatData -> handleChatData(chatData));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToBottom() {
        try {
            // Posting defers the scroll until the RecyclerView has handled the preceding
            // notifyDataSetChanged, so the target is the item just added.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any child returning 105
        // triggers a fresh skeleton and history reload.
        if (resultCode == 105) {
            // Set the skeleton
            skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
            loadChatConversation();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                // Sets 105 before finishing so the caller receives it; onDestroy sets the same
                // value.
                setResult(105);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvSend:
                // Offline sends are shown at once and queued. Notification is skipped while the
                // adapter is still null, before the first history result.
                if (socket.connected()) {
                    sendMessage();
                } else {
                    String message = messageInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        ChatsBean chatsBean = new ChatsBean();
                        chatsBean.setMessage(message);
                        chatsBean.setFrom("t");
                        chatsBean.setDate("Today");
                        chats.add(chatsBean);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                        messageInput.setText("");
                        pendingMessages.add(message);
                    }
                }
                break;
            case R.id.toolbar:
                // Only a loaded group conversation opens EditGroupChat, carrying the whole
                // ChatTeacherData. A 105 result from it reloads the history in onActivityResult.
                if (chatData != null && chatData.getConversation() != null) {
                    if (chatData.getConversation().isGroup()) {
                        Intent intent = new Intent(Env.currentActivity, EditGroupChat.class);
                        intent.putExtra("data", chatData);
                        startActivityForResult(intent, 110);
                        Util.startAct(Env.currentActivity);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots when screenshot mode is set
        if (Config.getScreenShotMode()) {
            // FLAG_SECURE keeps the window out of screenshots and screen recordings when the
            // config asks for it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.chatName = getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : "";
        this.conversationId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        // The layout must be set before connectSocket looks up the views. runOnUiThread called
        // from onCreate runs straight away, since it is already on the main thread.
        setContentView(R.layout.activity_chat_teacher2);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectSocket();
            }
        });

    }

    @Override
    protected void onDestroy() {
        setResult(105);
        super.onDestroy();
        // disconnect closes the connection and off() drops every listener, so no socket callback
        // reaches the destroyed activity.
        socket.disconnect();
        socket.off();
        Log.e("Socket", "DisConnected");
    }

    @Override
    protected void onResume() {
        // Each resume repeats the device checks. Developer options or an emulator show the
        // permission-denied notice, and a non-empty appInstalledOrNot result opens a settings
        // dialog.
        super.onResume();
        //Check if developer option is enable or not
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        //Check if other package installed or not
        String devicePolicy = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(devicePolicy)) {
            Util.showOKSettingIntentDialog(devicePolicy);
        }
        //Check if application run in emulator
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }
}
