package com.lorlavio.example.teacher.views.activity.liveclass;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.liveclass.QuestionMessageLiveStreamAdapter;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The teacher's room of a class streamed on YouTube (type 0) or Wowza (type 1): the students' questions, replies, and the end of the class.
 */
public class LiveStreamActivity extends BaseActivity {

    /**
     * Null when the intent lacks the extra. Then no socket is opened, no history is loaded, and
     * the finish button does nothing.
     */
    private LiveClassData.ScheduledBean scheduledBean = null;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private EditText messageEditText;
    private QuestionMessageLiveStreamAdapter messageAdapter;
    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    private final List<QuestionMessageData.MessagesBean> messages = new ArrayList<>();
    private Socket socket;

    private void initViews() {
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            TextView nameText = findViewById(R.id.txtName);
            Chronometer chronometer = findViewById(R.id.chronometer);
            MaterialButton finishButton = findViewById(R.id.mbFinish);
            ImageView sendImageView = findViewById(R.id.imvSend);
            messageEditText = findViewById(R.id.edtMessage);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
            messageAdapter = new QuestionMessageLiveStreamAdapter(Env.currentActivity, this, messages, false);
            recyclerView.setAdapter(messageAdapter);
            // Listeners are set before the null check, so taps still arrive. Send and finish each
            // check scheduledBean themselves.
            finishButton.setOnClickListener(this);
            sendImageView.setOnClickListener(this);
            if (scheduledBean == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            nameText.setText(scheduledBean.getName());
            chronometer.start();
            // The socket opens before the history request. A socket message can land before that
            // reply, which then replaces the whole list.
            connectSocket();
            loadMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectSocket() {
        try {
            IO.Options opts = new IO.Options();
            // forceNew gives this screen its own connection instead of a shared one.
            opts.forceNew = true;
            // The token rides in the query string of the connection.
            opts.query = "token=" + Config.getJwtToken();
            // Only websocket is tried, with no polling fallback.
            opts.transports = new String[]{"websocket"};
            // The "socket.url" system property overrides the default address.
            socket = IO.socket(System.getProperty("socket.url", "https://api.example/"), opts);
            socket.on("new_message", newMessageListener);
            // Connect fires on every connection, reconnects included, so the teacher is registered
            // again each time.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    registerTeacher();
                }
            });
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the socket's thread, not the UI thread.
     */
    private void registerTeacher() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("liveclass_id", scheduledBean.get_id());
            socket.emit("register_teacher", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Emitter.Listener newMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket events arrive off the main thread, and the list and adapter are only touched
            // on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Events whose first argument is not a JSON object are dropped.
                    if (args.length > 0 && args[0] instanceof JSONObject) {
                        handleNewMessage((JSONObject) args[0]);
                    }
                }
            });
        }
    };

    private void handleNewMessage(JSONObject message) {
        try {
            QuestionMessageData.MessagesBean bean = new QuestionMessageData.MessagesBean();
            // optString gives an empty string for a missing key, so none of these fields is null.
            bean.set_id(message.optString("_id"));
            bean.setLiveclass_id(message.optString("liveclass_id"));
            bean.setMessage(message.optString("message"));
            // A missing type defaults to 1.
            bean.setType(message.optInt("type", 1));
            bean.setLink(message.optString("link"));
            bean.setFrom(message.optString("from"));
            bean.setCreated_at(message.optString("created_at"));
            JSONObject student = message.optJSONObject("student_id");
            // Always set, and left empty when student_id is missing, so the adapter never gets a
            // null student.
            QuestionMessageData.MessagesBean.StudentIdBean studentBean = new QuestionMessageData.MessagesBean.StudentIdBean();
            if (student != null) {
                studentBean.set_id(student.optString("_id"));
                studentBean.setName(student.optString("name"));
                studentBean.setProfileimage(student.optString("profileimage"));
            }
            bean.setStudent_id(studentBean);
            addMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMessage(QuestionMessageData.MessagesBean bean) {
        messages.add(bean);
        messageAdapter.notifyDataSetChanged();
        // The list has at least one item here, so the index is never negative.
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    private void loadMessages() {
        // Without internet the history is not loaded, and there is no retry.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        APIClient.getClient().create(APIInterface.class).getMessages(Config.getJwtToken(), scheduledBean.get_id())
                .enqueue(new Callback<QuestionMessageData>() {
                    @Override
                    public void onResponse(Call<QuestionMessageData> call, Response<QuestionMessageData> response) {
                        QuestionMessageData data = response.body();
                        // Any other reply leaves the list as it is.
                        if (response.isSuccessful() && data != null && data.getCode() == 200 && data.getMessages() != null) {
                            messages.clear();
                            messages.addAll(data.getMessages());
                            messageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<QuestionMessageData> call, Throwable t) {
                        Log.e("LiveStream", "messages not loaded");
                    }
                });
    }

    private void sendMessage() {
        try {
            String message = messageEditText.getText().toString().trim();
            // Text that is empty or only whitespace is not sent.
            if (TextUtils.isEmpty(message) || scheduledBean == null) {
                return;
            }
            if (socket != null && socket.connected()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("liveclass_id", scheduledBean.get_id());
                jsonObject.put("message", message);
                jsonObject.put("type", 5);
                socket.emit("new_message", jsonObject);
            } else {
                // The typed text stays in the field so it can be sent again.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The local copy is shown only after the emit. It has no id or creation time.
            QuestionMessageData.MessagesBean bean = new QuestionMessageData.MessagesBean();
            bean.setMessage(message);
            bean.setType(5);
            bean.setFrom("t");
            addMessage(bean);
            messageEditText.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void endLiveStream() {
        try {
            if (!Util.hasInternet(Env.currentActivity)) {
                Util.showNoInternetToast();
                return;
            }
            // The dialog is dismissed in both callbacks. On any failure the activity stays open.
            Util.showProDialog(Env.currentActivity);
            APIClient.getClient().create(APIInterface.class).endLiveStream(Config.getJwtToken(), scheduledBean.get_id())
                    .enqueue(new Callback<GenericData>() {
                        @Override
                        public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                            Util.dismissProDialog();
                            if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                                // Same result code as a back press, so the caller cannot tell the
                                // two apart by code.
                                setResult(104);
                                finish();
                                Util.endAct(Env.currentActivity);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericData> call, Throwable t) {
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmFinish() {
        new AlertDialog.Builder(Env.currentActivity)
                .setMessage("Are you sure you want to end this class?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        endLiveStream();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Leaves without ending the class on the server, yet returns the same 104 as a successful
        // end.
        setResult(104);
        super.onBackPressed();
        Util.endAct(Env.currentActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbFinish:
                if (scheduledBean != null)
                    confirmFinish();
                break;
            case R.id.imvSend:
                sendMessage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before initViews, which depends on it.
        scheduledBean = getIntent().hasExtra("scheduledBean") ? (LiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean") : null;
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_live_stream);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.disconnect();
            // off() removes every listener, so no later socket event reaches this activity.
            socket.off();
        }
    }
}
