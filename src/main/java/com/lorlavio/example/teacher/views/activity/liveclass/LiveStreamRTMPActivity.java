package com.lorlavio.example.teacher.views.activity.liveclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.button.MaterialButton;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.application.YourApplication;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.receiver.ConnectivityReceiver;
import com.lorlavio.example.teacher.adapter.liveclass.LiveViewersAdapter;
import com.lorlavio.example.teacher.adapter.liveclass.QuestionMessageLiveStreamAdapter;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import io.antmedia.android.broadcaster.ILiveVideoBroadcaster;
import io.antmedia.android.broadcaster.LiveVideoBroadcaster;
import io.antmedia.android.broadcaster.utils.Resolution;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the connectivity listener so onNetworkConnectionChanged can stop the broadcast when
 * the network drops; view clicks, including those forwarded by the two adapters through
 * clickListener, all arrive in onClick.
 */
public class LiveStreamRTMPActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    // design
    private TextView liveAnimText;
    /**
     * The two audio buttons are never shown together: the settings toggle and the audio clicks
     * show at most one of them, chosen by autoPlay.
     */
    private MaterialButton finishButton, switchCameraButton, audioOffButton, audioOnButton;
    private MaterialButton settingsButton;
    private EditText messageEditText;
    private ImageView sendImageView;
    /**
     * Built once in initViews with memory and disk caching; used only by showImagePreview.
     */
    private DisplayImageOptions displayOptions;
    private ImageView previewImage;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;

    // audio stream
    private static final int PERMISSIONS_REQUEST_CODE = 16;
    /**
     * Request code handled in onRequestPermissionsResult for camera results that reopen the back
     * camera through the broadcaster; nothing in this activity requests it directly.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 8954;
    private Chronometer chronometer;
    private GLSurfaceView cameraSurfaceView;
    private ILiveVideoBroadcaster broadcaster;
    private Intent serviceIntent;
    /**
     * Required by nearly every path, from socket registration and message payloads to the stream
     * key, confirmation, end calls and the report; it stays null if the intent lacks the
     * "scheduledBean" extra.
     */
    private LiveClassData.ScheduledBean scheduledBean = null;

    // socket
    private Socket socket;
    /**
     * Adapter built over the same messages list, so every add or clear on that list must be
     * followed by notifyDataSetChanged.
     */
    private QuestionMessageLiveStreamAdapter messageAdapter;
    private View.OnClickListener clickListener;
    /**
     * Read from Config in initViews; sent as the socket query parameter and to the message and
     * end-stream API calls.
     */
    private String jwtToken = "";
    /**
     * Holds both history from loadMessages and live messages; showMessages replaces its whole
     * contents, while handleNewMessage, sendMessageNow and the offline send path append.
     */
    private List<QuestionMessageData.MessagesBean> messages = new ArrayList<>();
    /**
     * Set to the wall-clock time when initViews runs; onDestroy subtracts it to get the seconds
     * reported.
     */
    private long startTime = -1; // report
    private TextView viewCountText;
    /**
     * Comes from the intent's "resolution" extra and is handed to the broadcaster just before each
     * first broadcast attempt in startBroadcast.
     */
    private Resolution resolution = null;
    /**
     * Defaults to landscape when the intent has no "orientation" extra; drives both the locked
     * screen orientation and the chat list height.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Points at the player for the most recent auto-played type-4 message; each new one replaces
     * the reference.
     */
    private MediaPlayer linkMediaPlayer = null;

    /**
     * Last "students" array from a viewers_list event; the view-count click opens the viewers
     * dialog only when this is non-null and non-empty.
     */
    private JSONArray viewers = null;

    // warning sound
    private MediaPlayer warningPlayer = null;

    // retries of the live start confirmation
    private int retryCount = 0;

    // pending message
    private List<String> pendingMessages = new ArrayList<>();

    // setting button enabled or not
    private boolean isSettingsOpen = false;

    // automatic play audio
    private boolean autoPlay = Config.getIsAutoPlay();
    /**
     * Created lazily by startTimer and nulled by stopTimer, because a cancelled Timer cannot
     * schedule new tasks.
     */
    private Timer timer;

    /**
     * Passed to registerReceiver in initViews.
     */
    public ConnectivityReceiver myReceiver;

    // permissions
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Window flags and requestWindowFeature are applied before setContentView, since a window
     * feature cannot be requested after content is set.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeping the screen on stops the device from sleeping during a long broadcast.
        super.onCreate(savedInstanceState);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Start the background service
        serviceIntent = new Intent(this, LiveVideoBroadcaster.class);
        // The service is started here and only bound in onStart with flags 0; without
        // BIND_AUTO_CREATE the binding does not create the service, so this call must come first.
        startService(serviceIntent);

        // Each extra is read only if present: orientation defaults to landscape, while resolution
        // and scheduledBean default to null.
        orientation = getIntent().hasExtra("orientation") ? getIntent().getIntExtra("orientation", Configuration.ORIENTATION_LANDSCAPE) : Configuration.ORIENTATION_LANDSCAPE;
        resolution = getIntent().hasExtra("resolution") ? (Resolution) getIntent().getSerializableExtra("resolution") : null;
        scheduledBean = getIntent().hasExtra("scheduledBean") ? (LiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean") : null;

        // The layout is set before any findViewById call, including the ones in initViews.
        setContentView(R.layout.activity_live_stream_rtmp);

        // rtmp status handler
        mTimerHandler = new RtmpStatusHandler();

        // lock orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Locks the screen to the requested orientation so a rotation cannot recreate the
            // activity mid-broadcast.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        cameraSurfaceView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
        if (cameraSurfaceView != null) {
            // The broadcaster renders the camera preview with OpenGL ES 2.0, so the EGL context
            // version has to be set before the surface is handed to broadcaster.init.
            cameraSurfaceView.setEGLContextClientVersion(2);
        }

        // init socket and ui
        runOnUiThread(new Runnable() {
            // onCreate runs on the UI thread, so runOnUiThread executes this runnable at once and
            // initViews completes before onCreate returns.
            @Override
            public void run() {
                // init
                initViews();
            }
        });


    }

    /**
     * Wires the views, connects the socket, loads chat history and kicks off streaming, in that
     * order. Any exception stops the remaining steps, and only a stack trace is printed.
     */
    @SuppressLint({"DefaultLocale", "UseCompatLoadingForDrawables"})
    private void initViews() {
        try {

            // get start time
            startTime = System.currentTimeMillis();

            // live animation text
            liveAnimText = (TextView) findViewById(R.id.txtLiveAnim);
            finishButton = (MaterialButton) findViewById(R.id.mbFinish);
            switchCameraButton = (MaterialButton) findViewById(R.id.mbSwitchCamera);
            audioOffButton = (MaterialButton) findViewById(R.id.mbAudioMessageOff);
            audioOnButton = (MaterialButton) findViewById(R.id.mbAudioMessageOn);
            settingsButton = (MaterialButton) findViewById(R.id.mbSettings);
            RelativeLayout rlMessage = (RelativeLayout) findViewById(R.id.rlMessage);
            LinearLayout llMessage = (LinearLayout) findViewById(R.id.llMessage);
            LinearLayout llSend = (LinearLayout) findViewById(R.id.llSend);
            sendImageView = (ImageView) findViewById(R.id.imvSend);
            messageEditText = (EditText) findViewById(R.id.edtMessage);


            // click listeners
            switchCameraButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            finishButton.setOnClickListener(this);
            audioOffButton.setOnClickListener(this);
            audioOnButton.setOnClickListener(this);
            // The activity itself is kept as the listener handed to both adapters, so clicks on
            // chat rows and viewer rows reach onClick.
            clickListener = this;
            sendImageView.setOnClickListener(this);

            // image options
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).
                    cacheOnDisk(true).considerExifParams(true).build();


            // The token is read once here and reused for the socket query and the REST calls of
            // this session.
            jwtToken = Config.getJwtToken();


            // set socket
            IO.Options opts = new IO.Options();
            // forceNew makes a fresh manager instead of reusing a cached connection, and the token
            // is sent as a query parameter on the handshake.
            opts.forceNew = true;
            opts.query = "token=" + jwtToken;
            // Restricting transports to websocket skips the polling fallback.
            opts.transports = new String[]{"websocket"};
            // The server address can be overridden with the "socket.url" system property; without
            // it the built-in base URL is used.
            socket = IO.socket(System.getProperty("socket.url", "https://api.example/"), opts);


            // event listener
            socket.on("viewers_list", viewersListListener);
            // Both listeners are fields so onDestroy can detach exactly these instances with
            // socket.off.
            socket.on("new_message", newMessageListener);
            // event status listener
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                // This fires on the first connect and again after every reconnect, so the teacher
                // registration is re-sent each time. Messages queued while offline are flushed on
                // a separate thread so the socket's event thread is not held.
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    // register teacher
                    registerTeacher(scheduledBean.get_id());
                    // Messages are only queued by the offline branch of the send click, so this is
                    // usually empty.
                    if (pendingMessages.size() > 0) {
                        // send message
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendTypedMessage();
                            }
                        }).start();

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

            // connect to socket
            socket.connect();

            // connect() is asynchronous, so this branch runs only when the socket already reports
            // connected; in the usual case registration happens in the EVENT_CONNECT listener.
            if (socket.connected()) {
                // connected
                Log.e("Socket", "Connected");
                // register teacher
                registerTeacher(scheduledBean.get_id());

            }

            // chronometer
            chronometer = (Chronometer) findViewById(R.id.chronometer);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            viewCountText = (TextView) findViewById(R.id.txtViewCount);
            viewCountText.setOnClickListener(this);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            recyclerView.setHasFixedSize(false);
            // Uses Env.currentActivity as the context rather than this; the same pattern recurs
            // for dialogs, toasts and adapters below.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);


            // load messages
            setupMessageAdapter(scheduledBean);
            // When offline, the chat keeps only what arrives over the socket; history is not
            // retried later.
            if (Util.hasInternet(Env.currentActivity)) {
                // get question
                loadMessages(jwtToken, scheduledBean.get_id());
            } else {
                Util.showNoInternetToast();
            }
            // The chat list gets a taller fixed height in portrait (_300sdp) than in landscape
            // (_140sdp); any other orientation value keeps the layout's height.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
                // set layout parameters
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                // getDimension returns pixels as a float; the cast truncates, so for example 420.7
                // becomes 420.
                params.height = (int) getResources().getDimension(R.dimen._140sdp);
                recyclerView.setLayoutParams(params);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait
                // set layout parameters
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.height = (int) getResources().getDimension(R.dimen._300sdp);
                recyclerView.setLayoutParams(params);
            }
            // run chronometer
            chronometer.start();

            // start streaming
            startStreamingIfReady();

            // The receiver is registered only on API 24 and above, for the connectivity action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerReceiver(myReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread by viewersListListener; it stores the "students" array for the
     * viewers dialog and shows its length as the view count.
     */
    @SuppressLint("SetTextI18n")
    private void updateViewers(JSONObject object) {
        try {
            // A payload without "students" yields null here, which also clears the stored viewers.
            JSONArray viewerArray = object.has("students") ? object.getJSONArray("students") : null;

            viewers = viewerArray;

            if (viewerArray != null && viewerArray.length() > 0) {

                // With 3 students the count text becomes "3"; string concatenation turns the
                // length into text.
                viewCountText.setText(viewerArray.length() + "");
            } else {
                viewCountText.setText(viewers.length() + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts streaming only when the required permissions are granted; otherwise it requests them,
     * and onRequestPermissionsResult repeats the same animation-then-broadcast steps.
     */
    private void startStreamingIfReady() {
        try {
            // hasAllPermissions ignores storage on API 29 and above, so there camera and audio
            // alone are enough.
            if (hasAllPermissions()) {
                if (Util.hasInternet(Env.currentActivity)) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // make live anim text visible
                        liveAnimText.setVisibility(View.VISIBLE);

                        // Load shake animation from the XML file
                        Animation shakeAnimation = AnimationUtils.loadAnimation(Env.currentActivity, R.anim.shake_anim);
                        // Start animation
                        liveAnimText.startAnimation(shakeAnimation);

                        // start broadcasting after the animation delay
                        new Handler().postDelayed(new Runnable() {
                            // The 5-second delay covers the shake animation, and it also means
                            // startBroadcast runs after onStart has bound the service; if the
                            // broadcaster still has not arrived, startBroadcast takes its null
                            // branch and alerts.
                            @Override
                            public void run() {
                                startBroadcast();
                            }
                        }, 5000);
                    } else {
                        Util.showNoInternetToast();
                    }
                } else {
                    Util.showNoInternetToast();
                }

            } else {
                // Requests all three permissions; the answer comes back through
                // onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
                requestPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // check permissions
    private boolean hasAllPermissions() {
        // Stops at the first missing permission. On API 28 with storage denied it returns false;
        // on API 30 the same denial is skipped, so the result depends only on camera and audio.
        boolean hasAllPermission = true;
        for (String permission : permissions) {
            // storage write is not granted on newer versions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // WRITE_EXTERNAL_STORAGE is skipped from API 29 (Q) on, so a storage denial there
                // does not block streaming.
                continue;
            }
            // One missing permission is enough; the loop breaks and returns false.
            if (!hasPermission(permission)) {
                hasAllPermission = false;
                break;
            }
        }
        return hasAllPermission;
    }


    // check permissions
    private boolean hasPermission(String perm) {
        // ContextCompat handles the runtime-permission check across API levels.
        return ContextCompat.checkSelfPermission(this,
                perm) == PackageManager.PERMISSION_GRANTED;
    }


    // request permissions
    private void requestPermissions() {
        // Always asks for the full array, storage included, even on versions where
        // hasAllPermissions ignores it.
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
    }


    // send messages held while the socket was disconnected
    private void sendTypedMessage() {
        // Flushes pendingMessages in the order they were typed, each with the same liveclass_id
        // and type 5 as a live send. The list is cleared only after the loop ends, so an exception
        // part-way leaves every entry queued.
        try {
            // When there is nothing queued, nothing is emitted.
            if (pendingMessages.size() > 0) {
                for (String message : pendingMessages) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("liveclass_id", scheduledBean.get_id());
                    jsonObject.put("message", message);
                    // Uses the same type value as sendMessageNow so queued and live sends look
                    // identical to the server.
                    jsonObject.put("type", 5);
                    socket.emit("new_message", jsonObject);
                    Log.e("Socket", "send hold message");
                }
                // clear array list
                pendingMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // listener for new messages
    private Emitter.Listener newMessageListener = new Emitter.Listener() {
        // socket.io calls this on its own thread, so view updates are handed to the UI thread.
        // args[0] is expected to be a JSONObject.
        @Override
        public void call(final Object... args) {
            // Payloads whose text form is empty are dropped before the cast.
            if (!TextUtils.isEmpty(args[0].toString())) {
                // The cast and handleNewMessage run on the UI thread because they touch the
                // RecyclerView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = (JSONObject) args[0];
                        handleNewMessage(jsonObject);
                    }
                });
            }
        }
    };

    // listener when someone add on live class
    private Emitter.Listener viewersListListener = new Emitter.Listener() {
        // Same threading as newMessageListener: the JSON payload is passed to updateViewers on the
        // UI thread.
        @Override
        public void call(final Object... args) {
            // An empty payload is ignored, so the count keeps its last value.
            if (!TextUtils.isEmpty(args[0].toString())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = (JSONObject) args[0];
                        updateViewers(jsonObject);
                    }
                });
            }
        }
    };

    // handle new message
    private void handleNewMessage(JSONObject message) {
        // Turns an incoming socket message into a MessagesBean, appends it to the shared list,
        // scrolls, and then runs the optional vibrate, sound and auto-play steps. Each missing
        // JSON key falls back to a default instead of throwing.
        try {
            // show recycler view
            recyclerView.setVisibility(View.VISIBLE);
            // A null message changes nothing except making the list visible.
            if (message != null) {
                QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                messagesBean.set_id(message.has("_id") ? message.getString("_id") : "");
                messagesBean.setLiveclass_id(message.has("liveclass_id") ? message.getString("liveclass_id") : "");
                messagesBean.setMessage(message.has("message") ? message.getString("message") : "");
                // A message without "type" defaults to 1 and "__v" defaults to 0; string fields
                // default to "".
                messagesBean.setType(message.has("type") ? message.getInt("type") : 1);
                messagesBean.setLink(message.has("link") ? message.getString("link") : "");
                messagesBean.setFrom(message.has("from") ? message.getString("from") : "");
                messagesBean.setCreated_at(message.has("created_at") ? message.getString("created_at") : "");
                messagesBean.set__v(message.has("__v") ? message.getInt("__v") : 0);

                // student info
                JSONObject studentObject = message.has("student_id") ? message.getJSONObject("student_id") : null;


                // An empty StudentIdBean is attached even when "student_id" is missing, so the
                // adapter always gets a non-null student object.
                QuestionMessageData.MessagesBean.StudentIdBean studentIdBean = new QuestionMessageData.MessagesBean.StudentIdBean();
                // getJSONObject throws if "student_id" is present but not an object; the outer
                // catch then drops the whole message.
                if (studentObject != null) {
                    studentIdBean.set_id(studentObject.has("_id") ? studentObject.getString("_id") : "");
                    studentIdBean.setInstitute_id(studentObject.has("institute_id") ? studentObject.getString("institute_id") : "");
                    studentIdBean.setName(studentObject.has("name") ? studentObject.getString("name") : "");
                    studentIdBean.setProfileimage(studentObject.has("profileimage") ? studentObject.getString("profileimage") : "");
                }
                messagesBean.setStudent_id(studentIdBean);


                // add to array list
                messages.add(messagesBean);

                // Notifies the whole list rather than one inserted row, so all visible rows
                // rebind.
                messageAdapter.notifyDataSetChanged();
                // scroll to latest message
                scrollToLatestMessage();

                // vibrate
                if (Config.getIsMessageVibrate()) {
                    // Vibrates for 500 ms when Config enables it; API 26 and above needs a
                    // VibrationEffect, older versions take the duration directly.
                    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(500);
                    }

                }
                //  sound play
                if (Config.getIsMessageSound()) {
                    // A new player is created for each message sound and releases itself when
                    // playback completes.
                    MediaPlayer player = MediaPlayer.create(this, R.raw.messege_tone);
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }

                // play audio message on auto play
                if (messagesBean.getType() == 4 && Config.getIsAutoPlay()) {
                    // play audio
                    linkMediaPlayer = new MediaPlayer();
                    try {

                        // The message link is appended to the base URL, and prepareAsync loads the
                        // stream off the UI thread; playback starts in onPrepared. This checks
                        // Config.getIsAutoPlay(), which the audio buttons keep in step with the
                        // autoPlay field.
                        linkMediaPlayer.setDataSource("https://api.example/" + messagesBean.getLink());
                        linkMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });
                        linkMediaPlayer.prepareAsync();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // register teacher
    private void registerTeacher(String liveClassId) {
        // Tells the server which live class this socket belongs to. An empty id emits nothing.
        try {
            // send message to socket
            if (!TextUtils.isEmpty(liveClassId)) {
                JSONObject jsonObject = new JSONObject();
                // The payload carries only "liveclass_id"; the socket query already carries the
                // token.
                jsonObject.put("liveclass_id", liveClassId);
                // send to socket
                socket.emit("register_teacher", jsonObject);
                Log.e("Socket", "Send live class id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // send message now
    private void sendMessageNow() {
        // Emits the typed text and echoes it into the local list right away, without waiting for
        // the server to send it back. Only called when the socket reports connected; the offline
        // case is handled in onClick.
        try {
            // The text is trimmed, so whitespace-only input counts as empty and nothing is sent.
            String message = messageEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                // send to socket
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("liveclass_id", scheduledBean.get_id());
                jsonObject.put("message", message);
                jsonObject.put("type", 5);
                socket.emit("new_message", jsonObject);
                Log.e("Socket", "send message");
                // The field is cleared only after emit returns without throwing.
                messageEditText.setText("");
                // display message
                recyclerView.setVisibility(View.VISIBLE);
                QuestionMessageData.MessagesBean bean = new QuestionMessageData.MessagesBean();
                bean.setMessage(message);
                bean.setType(5);
                // The local echo is marked from "t" with type 5; the offline branch in onClick
                // builds the same bean.
                bean.setFrom("t");
                messages.add(bean);
                messageAdapter.notifyDataSetChanged();
                // scroll to latest message
                scrollToLatestMessage();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupMessageAdapter(LiveClassData.ScheduledBean scheduledBean) {
        try {
            // recycler View
            messageAdapter = new QuestionMessageLiveStreamAdapter(Env.currentActivity, clickListener, messages, false);
            // The adapter is attached before loadMessages, so a quick history response already has
            // an adapter to notify.
            recyclerView.setAdapter(messageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // set resolution
    private void setResolution(Resolution resolution) {
        // Passes the value to the broadcaster unchanged; called just before startBroadcasting in
        // startBroadcast.
        broadcaster.setResolution(resolution);
    }


    // load question message from network
    private void loadMessages(String jwtToken, String liveClassId) {
        if (Util.hasInternet(Env.currentActivity)) {
            // The request is async and its callbacks run on the main thread, where showMessages
            // touches views.
            APIClient.getClient().create(APIInterface.class).getMessages(jwtToken, liveClassId)
                    .enqueue(new Callback<QuestionMessageData>() {
                @Override
                public void onFailure(Call<QuestionMessageData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<QuestionMessageData> call, Response<QuestionMessageData> response) {

                    // History is shown only for a successful response whose body code is 200; any
                    // other result leaves the list unchanged.
                    if (response.body() != null && response.isSuccessful()) {
                        QuestionMessageData data = response.body();
                        if (data.getCode() == 200) {
                            showMessages(data.getMessages());
                        }
                    }
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    /**
     * Replaces the whole list with the server history, which also drops any socket messages added
     * before the response arrived. An empty history hides the chat list.
     */
    private void showMessages(List<QuestionMessageData.MessagesBean> messagesBeanList) {
        try {
            // show messages from array list
            if (messagesBeanList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // Clears and refills the same list object, so the adapter's reference stays valid.
                messages.clear();
                messages.addAll(messagesBeanList);
                // notify data set changed
                messageAdapter.notifyDataSetChanged();

                // scroll to latest message
                scrollToLatestMessage();


            } else {
                recyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // image preview
    private void showImagePreview(String link) {
        // Opens a full-screen dialog with the image at the given link, shown with pinch-to-zoom.
        // The progress dialog spans the image load.
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is not cancelable, so back and outside taps do nothing; only the close
            // icon dismisses it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView closeBtn = (ImageView) dialog.findViewById(R.id.btnIvClose);
            // Kept in a field, so the most recently opened preview replaces any earlier reference.
            previewImage = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            // ImageMatrixTouchHandler lets the user pinch and drag to zoom the image.
            previewImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            // Every end of the load (complete, failed or cancelled) dismisses the progress dialog
            // shown when loading started, so the spinner cannot stay up after one image.
            ImageLoader.getInstance().displayImage("https://api.example/" + link, previewImage, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Util.showProDialog(Env.currentActivity);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    Util.dismissProDialog();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    Util.dismissProDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Util.dismissProDialog();
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });


            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // show viewers list dialog
    @SuppressLint({"InflateParams", "NonConstantResourceId"})
    private void showViewersDialog(JSONArray viewersArray) {
        // Shows the viewers array in a list inside a full-screen dialog, with a layout animation.
        try {
            // Uses the AppCompat builder here; the confirm dialogs elsewhere use the platform
            // AlertDialog.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_live_student, null);
            builder.setView(dialogView);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();

            // Set up the custom layout parameters
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the window's current attributes first so only width and height change when
            // they are applied.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            // Apply the custom layout parameters to the dialog
            dialog.getWindow().setAttributes(params);

            // Show the dialog
            dialog.show();
            // Views are looked up after show(); the builder already inflated dialogView, so the
            // lookups work at this point.
            MaterialButton closeButton = (MaterialButton) dialogView.findViewById(R.id.btnCancel);


            // This local shadows the recyclerView field; the chat list is untouched.
            AnimatedRecyclerView recyclerView = (AnimatedRecyclerView) dialogView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the activity's clickListener, so its row clicks also arrive in
            // onClick.
            recyclerView.setAdapter(new LiveViewersAdapter(Env.currentActivity, clickListener, viewersArray));
            // Schedules the layout animation for the first layout pass.
            recyclerView.scheduleLayoutAnimation();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // confirm live start from server
    private void confirmLiveStart(String liveClassId) {
        // Asks the server to confirm the stream has gone live. A code 200 leads to a 5-second
        // wait, a 5-to-1 countdown and startTimer. Any other code, or a network failure, re-sends
        // the request while retryCount is below 4; because the counter is never reset, at most
        // five requests go out in all. HTTP errors are read from the error body instead.
        try {

            // confirm live start
            Call<GenericData> call = APIClient.getClient().create(APIInterface.class).startLiveStream2(Config.getJwtToken(), liveClassId);
            // The callbacks run on the main thread, which the Handler posts and view updates below
            // depend on.
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, final Response<GenericData> response) {
                    // Dismisses any progress dialog before looking at the result.
                    Util.dismissProDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Trace of the countdown: after 5 s the inner handler waits 1 s and
                            // shows "5", then "4", "3", "2" and "1" a second apart, and at 11 s
                            // count reaches 0, so the text hides and the status timer starts.
                            if (response.body().getCode() == 200) {
                                // start count time
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each tick reposts the same runnable, so count lives on
                                        // in its field between ticks.
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            // Starts at 5, so five numbers are shown before the
                                            // count-0 branch runs.
                                            int count = 5;

                                            @Override
                                            public void run() {
                                                // count down every second, then start the status timer
                                                if (count == 0) {
                                                    // make live anim text invisible
                                                    liveAnimText.setVisibility(View.GONE);
                                                    liveAnimText.clearAnimation();
                                                    startTimer();
                                                    return;
                                                }
                                                // Each number replaces the text of the label that
                                                // showed the live animation.
                                                liveAnimText.setText(count + "");
                                                count--;
                                                // Ends the chain once count reaches 0; the return
                                                // above stops further posts.
                                                handler.postDelayed(this, 1000);
                                            }
                                        }, 1000);
                                    }
                                }, 5000);
                            } else {
                                // Retry trace: failures with retryCount 0, 1, 2 and 3 each re-send
                                // and then increment; the fifth failure finds 4 and stops.
                                if (retryCount < 4) {
                                    // retry
                                    confirmLiveStart(scheduledBean.get_id());
                                }
                                // Incremented even when no retry is made; the onFailure path
                                // shares this counter.
                                retryCount += 1;
                            }
                        }

                    } else {
                        try {
                            // errorBody().string() reads the error stream and may throw
                            // IOException; the JSON parse may throw JSONException, and both are
                            // caught below.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            // A missing "code" becomes 1, which matches nothing, so the error is
                            // ignored.
                            int errorCode = jsonObject.has("code") ? jsonObject.getInt("code") : 1;
                            // Only code 409 with a non-empty "error" text shows that text and
                            // stops the broadcast; other error codes are neither retried nor
                            // shown.
                            if (errorCode == 409) {
                                String errorMessage = jsonObject.has("error") ? jsonObject.getString("error") : "";
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    // show message
                                    Util.showErrorSnackBar(coordinatorLayout, errorMessage, Env.currentActivity);
                                    // stop broadcasting
                                    stopBroadcastWithAlert();
                                }
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Util.dismissProDialog();
                    // Network failures use the same retry limit and counter as non-200 responses.
                    if (retryCount < 4) {
                        // retry
                        confirmLiveStart(scheduledBean.get_id());
                    }
                    // Incremented after the retry is queued; the async call cannot finish before
                    // this line, so the next callback sees the new value.
                    retryCount += 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }


    // start broadcast
    @SuppressLint("StaticFieldLeak")
    private void startBroadcast() {
        // Starts the RTMP push only when a broadcaster is bound and not already connected. Any
        // other state, or an exception, stops with the warning alert and shows a snackbar.
        try {
            // broadcaster is set only in onServiceConnected, so it is null until the bound service
            // has connected.
            if (broadcaster != null) {
                // An already connected broadcaster counts as an error here: it is stopped and
                // "Streaming not finished" is shown.
                if (!broadcaster.isConnected()) {
                    // The resolution has to be applied before startBroadcasting.
                    setResolution(resolution);
                    // startBroadcasting runs in doInBackground, off the UI thread; the result
                    // comes back through onPostExecute on the UI thread.
                    new AsyncTask<String, String, Boolean>() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected Boolean doInBackground(String... url) {
                            // url[0] is the scheduled bean's getSmtp_key value passed to execute.
                            return broadcaster.startBroadcasting(url[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            // On success, confirmation waits 10 seconds and is skipped if
                            // Util.hasInternet reports no connection at that moment; nothing
                            // retries it later.
                            if (result) {
                                // broadcasting is started
                                Util.showSuccessSnackBar(coordinatorLayout, "Streaming Start Soon...", Env.currentActivity);
                                // confirm start
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If this check fails, confirmLiveStart never runs, so the
                                        // countdown and status timer never start.
                                        if (Util.hasInternet(Env.currentActivity)) {
                                            // confirm start before live
                                            confirmLiveStart(scheduledBean.get_id());
                                        }
                                    }
                                }, 10000);
                            } else {
                                // A false result stops the broadcaster and plays the warning.
                                stopBroadcastWithAlert();
                                Util.showErrorSnackBar(coordinatorLayout, "Streaming failed", Env.currentActivity);
                            }
                        }
                    }.execute(scheduledBean.getSmtp_key());
                } else {
                    // An already connected stream is stopped here, not reused.
                    stopBroadcastWithAlert();
                    Util.showErrorSnackBar(coordinatorLayout, "Streaming not finished", Env.currentActivity);
                }
            } else {
                // Reached when the service has not yet connected; the broadcast is not retried.
                stopBroadcastWithAlert();
                Util.showErrorSnackBar(coordinatorLayout, "Oops something went wrong", Env.currentActivity);
            }
        } catch (Exception e) {
            // Any exception, such as a null scheduledBean, also ends in the stop-and-alert path.
            stopBroadcastWithAlert();
            e.printStackTrace();
        }
    }

    // when network lost
    @SuppressLint("StaticFieldLeak")
    private void reconnectBroadcast() {
        // Restarts the push with the same key when the status timer finds the broadcaster
        // disconnected. It skips the connected check and setResolution that startBroadcast makes,
        // and does not confirm with the server again.
        try {
            new AsyncTask<String, String, Boolean>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Boolean doInBackground(String... url) {
                    // Runs on the AsyncTask background thread; the result is delivered to
                    // onPostExecute on the UI thread.
                    return broadcaster.startBroadcasting(url[0]);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Chronometer.start does not reset its base, so after a reconnect the
                    // displayed time includes the time spent disconnected.
                    if (result) {
                        // start chronometer again
                        chronometer.start();
                        Log.d("RTMP", "Connected Again");
                        Util.showSuccessSnackBar(coordinatorLayout, "Connected", Env.currentActivity);
                    } else {
                        // A failed reconnect stops again; the timer tries again on its next tick
                        // while the internet is up.
                        stopBroadcastWithAlert();
                        Util.showErrorSnackBar(coordinatorLayout, "Streaming failed", Env.currentActivity);
                    }
                }
            }.execute(scheduledBean.getSmtp_key());
        } catch (Exception e) {
            stopBroadcastWithAlert();
            e.printStackTrace();
        }
    }

    /**
     * Plays the warning sound, stops the broadcaster if bound and pauses the chronometer. The
     * status timer keeps running, so when the internet is back its next tick can call
     * reconnectBroadcast.
     */
    private void stopBroadcastWithAlert() {
        try {
            // play alert
            warningPlayer = MediaPlayer.create(Env.currentActivity, R.raw.warning_call);
            // The warning plays while the stop runs; the delayed runnable below cuts it off after
            // 5 seconds.
            warningPlayer.start();

            // delay for 5 second
            new Handler().postDelayed(new Runnable() {
                // The null check matters because onDestroy may already have released and nulled
                // the player before this runs.
                @Override
                public void run() {
                    if (warningPlayer != null) {
                        warningPlayer.stop();
                        warningPlayer.release();
                        warningPlayer = null;
                    }
                }
            }, 5000);

            // The broadcaster is null when the service is not bound; then only the sound and
            // chronometer change.
            if (broadcaster != null) {
                broadcaster.stopBroadcasting();
            }
            // stop chronometer
            chronometer.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bridges the bound LiveVideoBroadcaster service to the broadcaster field; the camera is
     * opened only on the first connect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast the IBinder and get the broadcaster service
            LiveVideoBroadcaster.LocalBinder binder = (LiveVideoBroadcaster.LocalBinder) service;
            // On a repeat connect the existing broadcaster is kept, so it is not initialised
            // twice.
            if (broadcaster == null) {
                broadcaster = binder.getService();
                // Links the broadcaster to this activity and the GL preview surface set up in
                // onCreate.
                broadcaster.init(LiveStreamRTMPActivity.this, cameraSurfaceView);
                // Adaptive streaming is turned on before any broadcast starts.
                broadcaster.setAdaptiveStreaming(true);
                // The preview starts on the back camera; the switch-camera button calls
                // changeCamera.
                broadcaster.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The field is cleared first, so stopBroadcastWithAlert skips stopBroadcasting and
            // only plays the alert and stops the chronometer.
            broadcaster = null;
            // stop broadcast
            stopBroadcastWithAlert();
        }
    };


    // rtmp status
    public RtmpStatusHandler mTimerHandler;

    // rtmp status handler
    @SuppressLint("HandlerLeak")
    private class RtmpStatusHandler extends Handler {
        /**
         * Runs on the main thread, because the handler is created in onCreate without a Looper
         * argument; this lets the Timer thread hand work to code that touches views.
         */
        @Override
        public void handleMessage(Message msg) {

            // What 1 and 2 carry is set only by the TimerTask in startTimer.
            switch (msg.what) {
                // Internet is checked again here, since it may have changed between the timer tick
                // and this message.
                case 1: // check connection
                    if (Util.hasInternet(Env.currentActivity)) {
                        if (broadcaster != null && !broadcaster.isConnected()) {
                            Log.d("RTMP", "Connecting");
                            // Reconnects only when a broadcaster is bound and reports
                            // disconnected.
                            reconnectBroadcast();
                        }
                    }
                    break;
                // While offline this runs on every 5-second tick, so the toast and warning repeat
                // until the connection returns.
                case 2: // show toast on internet is offline
                    Log.d("RTMP", "No Internet");
                    // show toast
                    Util.showNoInternetToast();
                    // Stops the push; once the internet is back, the next tick takes path 1 and
                    // reconnects.
                    stopBroadcastWithAlert();
                    break;
            }
        }
    }


    // check timer
    public void startTimer() {
        // Checks the stream once at once and then every 5 seconds on the Timer's background
        // thread, and posts only message ids to mTimerHandler. Calling it a second time adds
        // another task to the same Timer.
        try {
            // The Timer is reused if present; stopTimer nulls it so a new one is made after a
            // cancel.
            if (timer == null) {
                timer = new Timer();
            }
            // run at once, then every 5 seconds
            timer.scheduleAtFixedRate(new TimerTask() {
                // Runs on the Timer thread, so it only reads state and sends messages; views are
                // never touched here.
                @Override
                public void run() {
                    // create message and send handler
                    Log.d("RTMP", "Check Service");
                    // With no internet it always sends 2, whatever the broadcaster state.
                    if (Util.hasInternet(Env.currentActivity)) {
                        // A connected broadcaster only logs; nothing is sent to the handler.
                        if (broadcaster != null && broadcaster.isConnected()) {
                            Log.d("RTMP", "Connected");
                        } else {
                            // checking connection
                            mTimerHandler.obtainMessage(1).sendToTarget();
                        }
                    } else {
                        // no internet
                        mTimerHandler.obtainMessage(2).sendToTarget();
                    }
                }
            }, 0, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stop timer
    public void stopTimer() {
        // Cancels every task on the Timer. Safe to call when no timer was ever started, as
        // onDestroy does.
        try {
            if (timer != null) {
                // A cancelled Timer cannot take new tasks, which is why the field is nulled next.
                timer.cancel();
            }
            // Nulled after the check so the next startTimer builds a new Timer.
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // scroll to latest message
    private void scrollToLatestMessage() {
        // Scrolls to the newest row after the pending layout pass.
        try {
            // Posting defers the scroll until the RecyclerView has laid out the items just
            // notified.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The last index is the count minus 1; with 12 messages it scrolls to position
                    // 11.
                    recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // end live stream on server
    private void endLiveStream(String jwt, String liveClassId) {
        // Tells the server the stream has ended; only a body code of 200 finishes the activity
        // with result 104. Any other response or a failure leaves the activity open.
        try {
            // The request is async; its callbacks run on the main thread.
            Call<GenericData> call = APIClient.getClient().create(APIInterface.class).endLiveStream(jwt, liveClassId);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    // An unsuccessful response only dismisses the progress dialog; no message is
                    // shown.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getCode() == 200) {
                                // finish activity
                                setResult(104);
                                // finish leads to onDestroy, which also emits "end_stream" over
                                // the socket.
                                finish();
                                Util.endAct(Env.currentActivity);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    // end stream with socket
    private void emitEndStream(String liveClassId) {
        // Sends "end_stream" with the class id over the socket; an empty id sends nothing.
        try {
            if (!TextUtils.isEmpty(liveClassId)) {
                // send to socket
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("liveclass_id", liveClassId);
                // Called from onDestroy before the disconnect, so the emit is queued while the
                // socket is still open.
                socket.emit("end_stream", jsonObject);
                Log.e("Destroy", "END Class");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // before destroy
    @Override
    protected void onDestroy() {
        // Teardown order: end_stream goes out first while the socket is still connected, then
        // players, socket listeners, chronometer, timer and warning player are released, the usage
        // report is sent, and the service is stopped.
        emitEndStream(scheduledBean.get_id());

        // reset media player
        if (messageAdapter != null) {
            // The message adapter owns the player for messages played from the list; it is reset
            // and the adapter's reference cleared.
            MediaPlayer mediaPlayer = messageAdapter.mediaPlayer;
            if (mediaPlayer != null) {
                // reset returns the player to its idle state without releasing it.
                mediaPlayer.reset();
                messageAdapter.mediaPlayer = null;
            }
        }

        // disconnect from socket
        socket.disconnect();

        // event listener
        socket.off("new_message", newMessageListener);

        // Removes the two named listeners; off() with no arguments then removes every remaining
        // one, including the connect and status listeners.
        socket.off("viewers_list", viewersListListener);
        // Clears all remaining listeners, such as EVENT_CONNECT, so a late event cannot reach this
        // destroyed activity.
        socket.off();

        // stop chronometer
        chronometer.stop();

        // stop timer
        stopTimer();

        // Stopped here too, in case the 5-second cut-off posted by stopBroadcastWithAlert has not
        // run yet.
        if (warningPlayer != null) {
            warningPlayer.stop();
            warningPlayer.release();
            warningPlayer = null;
        }
        // get current time
        if (Util.hasInternet(getApplicationContext())) {
            // get secondsUsed
            long secondsUsed = (System.currentTimeMillis() - startTime) / 1000;
            // Seconds are whole-second integer division: 125,900 ms since initViews gives 125. The
            // report is skipped with no internet.
            Util.updateReport(Config.getUserType(), 3, secondsUsed, scheduledBean.get_id());
        }

        // The service was started explicitly, so unbinding in onStop does not stop it; this
        // stopService call does.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // Setting the result after super.onDestroy comes too late to be delivered, since the
        // activity is already finishing.
        super.onDestroy();

        // finish activity
        setResult(104);
        // Only logs; the socket was disconnected earlier.
        Log.e("Socket", "DisConnected");
    }


    // stop stream if network disconnect
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a loss of connection is handled here; restarting is left to the status timer's next
        // tick once the internet is back.
        if (!isConnected) {
            try {
                // stop broadcasting
                stopBroadcastWithAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // on click listener
    @Override
    public void onClick(View v) {
        // Every click from this activity's buttons and from the adapters' rows is routed through
        // this single switch on the view id.
        switch (v.getId()) {
            case R.id.imvSend:
                // check socket connected
                if (socket.connected()) {
                    // send message now
                    sendMessageNow();
                } else { // hold on messages
                    // get message
                    String message = messageEditText.getText().toString().trim();
                    // Offline path: the message is shown locally like a sent one and queued in
                    // pendingMessages; the EVENT_CONNECT listener flushes the queue after the
                    // socket connects.
                    if (!TextUtils.isEmpty(message)) {
                        // display message
                        QuestionMessageData.MessagesBean bean = new QuestionMessageData.MessagesBean();
                        bean.setMessage(message);
                        bean.setType(5);
                        bean.setFrom("t");
                        messages.add(bean);
                        recyclerView.setVisibility(View.VISIBLE);
                        messageAdapter.notifyDataSetChanged();

                        // scroll to latest message
                        scrollToLatestMessage();

                        messageEditText.setText("");
                        // Queued after the text field is cleared; the trimmed text, not the raw
                        // input, is what gets sent later.
                        pendingMessages.add(message);


                    }
                }
                break;


            // Clicks on image rows come from the message adapter, which puts the MessagesBean in
            // the view's tag.
            case R.id.llImage:
                // show image preview
                QuestionMessageData.MessagesBean bean = (QuestionMessageData.MessagesBean) v.getTag();
                // A row with an empty link opens nothing.
                if (!TextUtils.isEmpty(bean.getLink())) {
                    showImagePreview(bean.getLink());
                }

                break;

            // The Off button turns auto-play on and swaps the two buttons, so the button on screen
            // matches the saved setting.
            case R.id.mbAudioMessageOff:
                // update audio autoPlay
                autoPlay = true;
                // Saved in Config, which is what handleNewMessage reads.
                Config.setIsAutoPlay(autoPlay);
                audioOffButton.setVisibility(View.GONE);
                audioOnButton.setVisibility(View.VISIBLE);
                break;

            // The reverse of the case above: auto-play turned off and the Off button shown.
            case R.id.mbAudioMessageOn:
                // update audio autoPlay
                autoPlay = false;
                Config.setIsAutoPlay(autoPlay);
                audioOffButton.setVisibility(View.VISIBLE);
                audioOnButton.setVisibility(View.GONE);
                break;

            // Finishing asks for confirmation. Yes stops the broadcaster and, when online, calls
            // endLiveStream, which closes the activity only after a 200 response; offline it only
            // shows a toast and the activity stays.
            case R.id.mbFinish:
                try {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes button clicked
                                    dialog.dismiss();
                                    // broadcaster is used without a null check here, unlike the
                                    // switch-camera case.
                                    broadcaster.stopBroadcasting();
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        // The socket "end_stream" event is not sent here; it goes
                                        // out from onDestroy once endLiveStream finishes the
                                        // activity.
                                        endLiveStream(jwtToken, scheduledBean.get_id());
                                    } else {
                                        Util.showNoInternetToast();
                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    // Uses Env.currentActivity as the dialog's context.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The camera can only be switched once the service has bound the broadcaster; before
            // that the click does nothing.
            case R.id.mbSwitchCamera:
                if (broadcaster != null) {
                    broadcaster.changeCamera();
                }
                break;

            case R.id.txtViewCount:
                try {
                    // show viewers list dialog
                    if (viewers != null && viewers.length() > 0) {
                        // Opens the dialog with the array from the last viewers_list event; clicks
                        // with no viewers do nothing.
                        showViewersDialog(viewers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Toggles the settings panel: closing hides both audio buttons, and opening shows the
            // one matching autoPlay, with the icon swapped to match.
            case R.id.mbSettings:
                if (isSettingsOpen) { // setting open
                    isSettingsOpen = false;
                    audioOffButton.setVisibility(View.GONE);
                    audioOnButton.setVisibility(View.GONE);
                    settingsButton.setIcon(getResources().getDrawable(R.drawable.ic_setting_grey));
                } else { // setting close
                    isSettingsOpen = true;
                    // When autoPlay is true the On button is shown, whose click turns auto-play
                    // off; the Off button does the opposite.
                    if (autoPlay) {
                        audioOnButton.setVisibility(View.VISIBLE);
                    } else {
                        audioOffButton.setVisibility(View.VISIBLE);
                    }
                    settingsButton.setIcon(getResources().getDrawable(R.drawable.ic_cross));
                }
                break;
        }
    }


    /**
     * Back asks for confirmation. Yes finishes with result 104 without calling endLiveStream; only
     * the "end_stream" socket event from onDestroy is sent.
     */
    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        // destroy resource
                        setResult(104);
                        // finish leads to onDestroy, which emits end_stream, releases the players
                        // and stops the service.
                        finish();
                        Util.endAct(Env.currentActivity);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        // super.onBackPressed is not called, so only the Yes button closes the activity.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * Pauses the broadcaster while the activity is not in the foreground; nothing here resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (broadcaster != null) {
            // broadcaster is null when the service has not connected yet, so the pause is skipped.
            broadcaster.pause();
        }
    }


    @Override
    protected void onResume() {
        // Each resume runs the Util checks and shows their dialogs, then re-registers this
        // activity as the application's connectivity listener.
        super.onResume();
        // Util.showPermissionDenied is shown whenever Util.isDeveloperOption returns true.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        // A non-empty result string is shown in a dialog that points to settings.
        String result = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(result)) {
            Util.showOKSettingIntentDialog(result);
        }

        // The same denial dialog is shown when Util.isEmulatorDetect returns true.
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }

        // check internet again
        YourApplication.getInstance().setConnectivityListener(this);


    }

    /**
     * Handles two request codes: the main permission set, which on success repeats the
     * startStreamingIfReady animation and delayed startBroadcast, and the camera code, which
     * reopens the camera, asks again, or points the user to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results answer the request made by requestPermissions.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            boolean allow = true;
            // Stops at the first denial. With an empty results array the loop never runs and allow
            // stays true, so the start path is taken.
            for (int result : grantResults) {
                // allow ends up true only if no result before the break was a denial.
                allow = result == PackageManager.PERMISSION_GRANTED;
                if (!allow) {
                    break;
                }
            }
            // Denied results still lead to streaming when hasAllPermissions passes; for example on
            // API 30 with storage denied but camera and audio granted, the broadcast starts.
            if (!allow && !hasAllPermissions()) {
                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.app_doesnot_work_without_permissions), Env.currentActivity);
            } else {

                // Same steps as startStreamingIfReady: shake the live label, then start the
                // broadcast after 5 seconds.
                if (Util.hasInternet(Env.currentActivity)) {
                    // make live anim text visible
                    liveAnimText.setVisibility(View.VISIBLE);

                    // Load shake animation from the XML file
                    Animation shakeAnimation = AnimationUtils.loadAnimation(Env.currentActivity, R.anim.shake_anim);
                    // Start animation
                    liveAnimText.startAnimation(shakeAnimation);

                    // delay to change text
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // start
                            startBroadcast();
                        }
                    }, 5000);
                } else {
                    Util.showNoInternetToast();
                }
            }
        } else if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // broadcaster is used here without a null check; this branch assumes the service is
            // already bound.
            if (broadcaster.isPermissionGranted()) {

                // With permission granted, the back camera is opened again, as in
                // onServiceConnected.
                broadcaster.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                // When Android still allows a rationale for camera or audio, the broadcaster asks
                // again.
                broadcaster.requestPermission();

            } else {

                // Otherwise the user must grant permissions by hand, so the dialog offers to open
                // the app's settings page.
                new android.app.AlertDialog.Builder(this)
                        .setTitle(R.string.permission)
                        .setMessage(getString(R.string.app_doesnot_work_without_permissions))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    //Open the specific App Info page:
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package URI makes Settings open this app's details page.
                                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                                    startActivity(intent);

                                } catch (ActivityNotFoundException e) {
                                    //Open the generic Apps page:
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    // Falls back to the general app list when no activity handles
                                    // the details page.
                                    startActivity(intent);

                                }
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Binding here, paired with unbinding in onStop, gives the service a connection while the
     * activity is visible; the broadcaster field arrives later through onServiceConnected.
     */
    @Override
    protected void onStart() {
        // Flags 0 bind only to the service already started by startService in onCreate; no new
        // instance is created.
        super.onStart();
        // bind the ui with service
        bindService(serviceIntent, serviceConnection, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding does not stop the started service, and the broadcaster field keeps its
        // reference; only onServiceDisconnected clears it.
        unbindService(serviceConnection);

    }


}
