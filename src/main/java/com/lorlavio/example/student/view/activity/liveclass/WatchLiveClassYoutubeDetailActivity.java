/*
 * Runs a student's view of one live class. It plays the class video in an embedded YouTube player,
 * loads the question-chat history and the material count over Retrofit, and holds a Socket.IO
 * connection that delivers new messages, new materials and the end of the stream. onCreate reads
 * either a scheduled or a streamed class bean from the intent and then calls initViews, which
 * wires the views, player, socket, voice recorder and camera before starting the two network
 * loads. Outgoing text is emitted on the socket, or, while the socket is disconnected, shown
 * locally and queued in pendingMessages until the next connect. Photos and voice clips are
 * uploaded first, and the link the server returns is then emitted as a message. The messages and
 * materials lists are shared by the REST callbacks, the socket listeners (posted to the UI thread)
 * and the adapter.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.adapter.liveclass.QuestionMessageAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own View.OnClickListener through onClick. The same instance is handed to
 * QuestionMessageAdapter, so taps on message images inside the list come back here too.
 */
public class WatchLiveClassYoutubeDetailActivity extends BaseActivity {

    /**
     * Request code used by requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Set from the intent in onCreate. Every id lookup of the form scheduledBean != null ? ... :
     * streamedBean... prefers this bean, so a null here means the screen is showing a streamed
     * class.
     */
    private WatchLiveClassData.ScheduledBean scheduledBean = null;
    private WatchLiveClassData.StreamedBean streamedBean = null;
    /**
     * Backing list given by reference to QuestionMessageAdapter. It is replaced wholesale by
     * loadMessages and appended to by incoming socket messages and local sends, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<QuestionMessageData.MessagesBean> messages = new ArrayList<>();
    /**
     * Latest material list from loadMaterialList, passed on to AttachmentListActivity. It is only
     * replaced when the server returns a non-empty list, so an empty reply keeps the older entries
     * while the label shows 0.
     */
    private List<LiveClassAttachData.MaterialBean> materials = new ArrayList<>();
    private QuestionMessageAdapter messageAdapter = null;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView messageRecyclerView;
    private ImageButton backButton;
    private TextView noLiveClassText, classNameText, teacherNameText,
            durationText, materialCountText;
    private EditText messageEditText;
    private ImageView sendButton, cameraButton, previewImageView;
    private LinearLayout attachLayout, messageLayout, questionLayout, sendLayout,
            dateLayout, mainLayout;
    private MaterialCardView chatCard, materialCard;
    private View.OnClickListener clickListener;
    /**
     * Set together with imageFile just before the camera intent is launched. onActivityResult
     * reads both when request 0 returns.
     */
    private Uri imageUri;
    private File imageFile;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Display options used by showImagePreview: memory and disk caching, and honouring EXIF
     * orientation.
     */
    private DisplayImageOptions option;
    /**
     * Non-null from a successful onStart of the record view until onCancel, onFinish or
     * onLessThanSecond stops, resets and releases it.
     */
    private MediaRecorder mediaRecorder = null;
    private RelativeLayout audioLayout, endClassLayout;
    private RecordView recordView;
    private RecordButton recordButton;
    /**
     * Output path of the clip being recorded. It is built in onStart and read by onFinish to find
     * the file to upload.
     */
    private String audioFilePath;
    private File storageDir = null;
    /**
     * Screen-dim wake lock acquired with a timeout in onCreate and released in onDestroy if it is
     * still held.
     */
    protected PowerManager.WakeLock mWakeLock;
    private Socket socket;
    /**
     * Texts typed while the socket was disconnected. They are already shown in the list, and
     * sendPendingMessages emits and clears them after the next EVENT_CONNECT.
     */
    private List<String> pendingMessages = new ArrayList<>();
    /**
     * Copy of the stored JWT, used in the socket handshake query and for loadMessages.
     */
    private String jwtToken = "";
    private FrameLayout playerContainer;
    private AppBarLayout appBarLayout;
    /**
     * resumeWindow, resumePosition and playerFullscreen are only written to and read back from the
     * saved instance state.
     */
    private int resumeWindow;
    private long resumePosition;
    private boolean playerFullscreen = false;
    private FirebaseAnalytics analytics;
    /**
     * Wall-clock start in milliseconds, taken in initViews. onDestroy reports whole seconds from
     * it: a start of 1,000,000 and an end of 1,125,500 give 125,500 ms, and integer division gives
     * 125.
     */
    private long firebaseStartTime = 0;

    /**
     * Treats any non-empty first argument as a signal and reloads the whole material list from the
     * server; the payload itself is not parsed.
     */
    private Emitter.Listener newMaterialListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // A missing argument array or an empty one leaves the list as it is.
                if (args == null) {
                    return;
                }
                if (args.length > 0) {
                    final String message = args[0].toString();

                    if (TextUtils.isEmpty(message)) {
                        return;
                    }
                    // Socket.IO listeners run on the client's own event thread, so the reload is
                    // posted to the UI thread, where its callbacks update views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMaterialList(scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Ignores the event's arguments. It releases the player, hides the player container and shows
     * the end-of-class layout, all on the UI thread.
     */
    private Emitter.Listener endStreamListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (youTubePlayerView != null) {
                            youTubePlayerView.release();
                        }
                        if (playerContainer != null) {
                            playerContainer.setVisibility(View.GONE);
                        }
                        endClassLayout.setVisibility(View.VISIBLE);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Expects the first argument to be a JSONObject. Its string form is checked for emptiness
     * here, and addIncomingMessage casts it.
     */
    private Emitter.Listener newMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (!TextUtils.isEmpty(args[0].toString())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addIncomingMessage((JSONObject) args[0]);
                    }
                });
            }
        }
    };

    /**
     * Copies each field of an incoming message into a MessagesBean with defaults: a missing string
     * becomes "", a missing type becomes 1 and a missing __v becomes 0. An absent student_id still
     * attaches an empty StudentIdBean, never null. If student_id is present but not an object,
     * getJSONObject throws before messages.add, so the catch below drops that whole message. After
     * appending, it scrolls to the end and optionally vibrates and plays a tone, following Config.
     */
    private void addIncomingMessage(JSONObject object) {
        try {
            // The empty-state text is hidden and the list shown before the null check, so even a
            // null object switches the views.
            noLiveClassText.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.VISIBLE);
            if (object != null) {
                QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                messagesBean.set_id(object.has("_id") ? object.getString("_id") : "");
                messagesBean.setLiveclass_id(object.has("liveclass_id") ? object.getString("liveclass_id") : "");
                messagesBean.setMessage(object.has("message") ? object.getString("message") : "");
                messagesBean.setType(object.has("type") ? object.getInt("type") : 1);
                messagesBean.setLink(object.has("link") ? object.getString("link") : "");
                messagesBean.setFrom(object.has("from") ? object.getString("from") : "");
                messagesBean.setCreated_at(object.has("created_at") ? object.getString("created_at") : "");
                messagesBean.set__v(object.has("__v") ? object.getInt("__v") : 0);

                QuestionMessageData.MessagesBean.StudentIdBean studentIdBean = new QuestionMessageData.MessagesBean.StudentIdBean();
                JSONObject studentIdObject = object.has("student_id") ? object.getJSONObject("student_id") : null;
                if (studentIdObject != null) {
                    studentIdBean.set_id(studentIdObject.has("_id") ? studentIdObject.getString("_id") : "");
                    studentIdBean.setInstitute_id(studentIdObject.has("institute_id") ? studentIdObject.getString("institute_id") : "");
                    studentIdBean.setName(studentIdObject.has("name") ? studentIdObject.getString("name") : "");
                    studentIdBean.setProfileimage(studentIdObject.has("profileimage") ? studentIdObject.getString("profileimage") : "");
                }
                messagesBean.setStudent_id(studentIdBean);

                messages.add(messagesBean);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();

                if (Config.getIsMessageVibrate()) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // VibrationEffect exists from API 26; older devices use the long overload,
                    // with the same 500 ms length.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(500);
                    }
                }
                if (Config.getIsMessageSound()) {
                    // Each tone gets its own MediaPlayer, released by its completion listener, so
                    // overlapping messages do not share one player.
                    final MediaPlayer mp = MediaPlayer.create(this, R.raw.messege_tone);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Explains that the microphone was refused. The positive button opens this app's system
     * details settings screen, and the negative button only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
//Yes button clicked
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The details settings action expects a "package:" Uri that carries
                            // the app's package name.
                            final Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            Env.currentActivity.startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle(getResources().getString(R.string.Permissiondenied));
            builder.setMessage(R.string.To_record_a_Voice_Message_allow_access_to_your_microphone_Tap_Settings_Permissions_and_turn_Microphone_on).setPositiveButton(getResources().getString(R.string.setting), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.not_now), dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Camera and record-audio are always required. Read and write external storage are only
     * required below Android 11 (API 30). For example, on API 30 with camera and audio granted but
     * storage denied, this returns true.
     */
    private boolean hasAllPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);

        boolean storageGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                (result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED);
        return (result == PackageManager.PERMISSION_GRANTED && storageGranted && result3 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Fetches the class's attachments and updates the count label. It dismisses the shared
     * progress dialog in both callbacks, even though this method never shows the dialog itself.
     */
    private void loadMaterialList(final String id) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<LiveClassAttachData> classAttachData = apiInterface.getLiveClassAttachmentList(Config.getJwtToken(), id);
        classAttachData.enqueue(new Callback<LiveClassAttachData>() {
            @Override
            public void onResponse(Call<LiveClassAttachData> call, Response<LiveClassAttachData> response) {
                Util.dismissProDialog();
                try {
                    // A null body or a non-2xx status shows the server-error snackbar. A body
                    // whose code is not 200 leaves the label as it was and shows nothing.
                    if (response.body() != null && response.isSuccessful()) {
                        LiveClassAttachData data = response.body();

                        if (data.getCode() == 200) {
                            if (data.getMaterial().size() > 0) {
                                materials.clear();
                                materials.addAll(data.getMaterial());
                                // The count shown is the size of the list just copied in, for
                                // example "Attach study material (3)" for three entries.
                                materialCountText.setText("Attach study material (" + materials.size() + ")");
                            } else {
                                materialCountText.setText("Attach study material (0)");
                            }
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<LiveClassAttachData> call, Throwable t) {
                Log.e("fail", t.toString());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

            }
        });
    }

    /**
     * Loads the chat history when the device is online. Otherwise it only shows a snackbar. A
     * successful response replaces the whole message list and then runs the permission check that
     * decides whether the camera button and audio layout are enabled. A non-2xx response or a
     * transport failure only dismisses the progress dialog.
     */
    private void loadMessages(String jwt, String id) {
        if (Util.hasInternet(Env.currentActivity)) {

            Util.showProDialog(Env.currentActivity);

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<QuestionMessageData> classData = apiInterface.getStudentMessages(jwt, id);
            classData.enqueue(new Callback<QuestionMessageData>() {
                @Override
                public void onResponse(Call<QuestionMessageData> call, Response<QuestionMessageData> response) {
                    if (response.isSuccessful()) {
                        QuestionMessageData data = response.body();
                        if (data.getCode() == 200) {
                            // An empty history shows the "no live class" text in place of the
                            // list.
                            if (data.getMessages().size() > 0) {
                                noLiveClassText.setVisibility(View.GONE);
                                messageRecyclerView.setVisibility(View.VISIBLE);

                                messages.clear();
                                messages.addAll(data.getMessages());
                                messageAdapter.notifyDataSetChanged();
                                scrollToBottom();
                            } else {
                                messageRecyclerView.setVisibility(View.GONE);
                                noLiveClassText.setVisibility(View.VISIBLE);
                            }
                        }
                        Util.dismissProDialog();

                        // Before Android 6 permissions are granted at install time, so the input
                        // controls are enabled with no runtime check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!hasAllPermissions()) {
                                requestPermissions();
                            } else {
                                cameraButton.setEnabled(true);
                                audioLayout.setEnabled(true);
                            }
                        } else {
                            cameraButton.setEnabled(true);
                            audioLayout.setEnabled(true);
                        }

                    } else {
                        Util.dismissProDialog();
                    }
                }

                @Override
                public void onFailure(Call<QuestionMessageData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    /**
     * Runs on the main thread from onCreate. Views are found first, because showScheduleDetails
     * and showStreamDetails fill them; then the socket is set up, then the list and input
     * listeners, and the REST loads come last. Socket events are posted to this same thread, so
     * they run only after this method returns, when the recycler view below has already been
     * assigned.
     */
    private void initViews() {

        try {
            // Start of the viewing time that onDestroy reports.
            firebaseStartTime = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);
            option = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // This instance serves as the click listener both for the controls here and for items
            // inside the message adapter.
            clickListener = this;
            recordView = findViewById(R.id.recordView);
            final TextView liveInText = findViewById(R.id.txtLiveIn);
            chatCard = findViewById(R.id.card_viewChat);
            dateLayout = findViewById(R.id.llDate);
            appBarLayout = findViewById(R.id.appbar_layout);
            materialCard = findViewById(R.id.card_viewMaterial);
            endClassLayout = findViewById(R.id.rlEndClass);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            recordButton = findViewById(R.id.recordButton);
            recordButton.setRecordView(recordView);
            audioLayout = findViewById(R.id.rlAudio);
            RelativeLayout rlMessage = findViewById(R.id.rlMessage);
            cameraButton = findViewById(R.id.imvCamera);
            attachLayout = findViewById(R.id.llAttach);
            messageLayout = findViewById(R.id.llMessage);
            questionLayout = findViewById(R.id.llQuestion);
            sendLayout = findViewById(R.id.llSend);
            materialCountText = findViewById(R.id.txtMaterialCount);
            mainLayout = findViewById(R.id.llMain);
            classNameText = findViewById(R.id.txtClassName);
            teacherNameText = findViewById(R.id.txtTeacherName);
            durationText = findViewById(R.id.txtDuration);
            backButton = findViewById(R.id.imbBack);
            sendButton = findViewById(R.id.imvSend);
            messageEditText = findViewById(R.id.edtMessage);
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // The player view observes the activity lifecycle, so the player library can follow
            // the activity's lifecycle events on its own.
            getLifecycle().addObserver(youTubePlayerView);
            // The player library supplies its own fullscreen view. These callbacks swap that view
            // in for the normal layout and restore the layout afterwards.
            youTubePlayerView.addFullscreenListener(new FullscreenListener() {
                @Override
                public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                    // Entering fullscreen hides the system bars, marks the window secure and hides
                    // every surrounding card and label so that only the video remains.
                    hideSystemUI();
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    chatCard.setVisibility(View.GONE);
                    materialCard.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.GONE);
                    classNameText.setVisibility(View.GONE);
                    teacherNameText.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.GONE);
                    // the player hands its video over in fullscreenView, which is shown in the player's place
                    youTubePlayerView.setVisibility(View.GONE);
                    // The fullscreen view goes in at index 0 of mainLayout. onExitFullscreen
                    // removes index 0 unconditionally, so nothing else may be inserted at the
                    // front of mainLayout while fullscreen is active.
                    mainLayout.addView(fullscreenView, 0, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The orientation is forced to landscape for fullscreen; exit forces portrait,
                    // not the previous orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // mainLayout gets fresh wrap-content CoordinatorLayout params with zero
                    // margins. Exit applies the same params, so both states end with identical
                    // layout params.
                    ViewGroup.MarginLayoutParams lp = new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    mainLayout.setLayoutParams(lp);
                }

                @Override
                public void onExitFullscreen() {
                    // Leaving fullscreen reverses the steps: portrait orientation, the cards and
                    // labels shown again, the fullscreen view removed, and the inline player
                    // shown.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    chatCard.setVisibility(View.VISIBLE);
                    materialCard.setVisibility(View.VISIBLE);
                    classNameText.setVisibility(View.VISIBLE);
                    dateLayout.setVisibility(View.VISIBLE);
                    teacherNameText.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    mainLayout.removeViewAt(0);
                    youTubePlayerView.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams lp = new CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    mainLayout.setLayoutParams(lp);
                }
            });
            ProgressBar progressBar = findViewById(R.id.progressBar);
            // Only one details method runs: the scheduled bean wins if present, otherwise the
            // streamed bean is used.
            if (scheduledBean != null) {
                showScheduleDetails(scheduledBean);
            } else {
                showStreamDetails(streamedBean);
            }

            jwtToken = Config.getJwtToken();
            // forceNew gives this screen its own connection rather than a shared one. The JWT
            // travels in the handshake query, and only the websocket transport is allowed, so
            // there is no polling fallback. The endpoint comes from the socket.url system
            // property, with a built-in default.
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.query = "token=" + jwtToken;
            opts.transports = new String[]{"websocket"};
            socket = IO.socket(System.getProperty("socket.url", "https://api.learnhub.example/"), opts);
            // The event listeners are attached before connect() so that no event arriving right
            // after the handshake is missed.
            socket.on("new_material", newMaterialListener);
            socket.on("end_stream", endStreamListener);
            socket.on("new_message", newMessageListener);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                    // This runs on every connect, reconnects included, so the class id is sent
                    // again each time the socket comes back.
                    registerUser(scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());

                    // Queued texts are flushed on a new background thread, so the connect callback
                    // returns at once.
                    if (pendingMessages.size() > 0) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                sendPendingMessages();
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
            // connect() returns before the handshake finishes, so this check usually fails and
            // registration is left to the EVENT_CONNECT handler.
            socket.connect();
            if (socket.connected()) {
                registerUser(scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                Log.e("Socket", "Connected");
            }

            // A second connect() call is posted on the main looper 5000 ms after setup.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    socket.connect();
                    Log.e("Socket", "Connecting 5 sec");
                }
            }, 5000);

            messageRecyclerView = findViewById(R.id.recycler_view);
            noLiveClassText = findViewById(R.id.txtNoLiveClass);
            messageRecyclerView.setHasFixedSize(false);
            // Messages are laid out top to bottom in a vertical LinearLayoutManager.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            messageRecyclerView.setLayoutManager(layoutManager);
            // The adapter receives the same messages list, so adding to the list plus
            // notifyDataSetChanged is all a new row needs.
            messageAdapter = new QuestionMessageAdapter(Env.currentActivity, clickListener, messages);
            messageRecyclerView.setAdapter(messageAdapter);

            backButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            cameraButton.setOnClickListener(this);
            attachLayout.setOnClickListener(this);

            messageEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Swaps the voice button and the send controls by content. Text that is blank
                // after trimming, such as "   ", shows the record button; any other text shows the
                // send layout.
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        recordButton.setVisibility(View.VISIBLE);
                        messageLayout.setVisibility(View.GONE);
                    } else {
                        recordButton.setVisibility(View.GONE);
                        messageLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            recordView.setOnRecordListener(new OnRecordListener() {
                @Override
                public void onStart() {

                    // On Android 6 and later, recording starts only if hasAllPermissions passes;
                    // otherwise the denied dialog is shown and no recorder is created.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (hasAllPermissions()) {

                            // From Android 11 the clip goes under an app-private directory from
                            // getDir; earlier versions use the external storage root.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                storageDir = cw.getDir(getFilesDir().getName(), Context.MODE_PRIVATE);
                            } else {
                                storageDir = Environment.getExternalStorageDirectory();
                            }
                            File folder = new File(storageDir.getAbsolutePath() + "/learnhub/Sound");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // MediaRecorder is configured in the order its state machine requires:
                            // source, output format, encoder, output file, then prepare and start.
                            mediaRecorder = new MediaRecorder();
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            audioFilePath = storageDir.getAbsolutePath() + "/learnhub/Sound" + System.currentTimeMillis() + ".aac";
                            mediaRecorder.setOutputFile(audioFilePath);
                            // The question and send layouts stay hidden while recording. Each of
                            // the three end callbacks shows them again.
                            questionLayout.setVisibility(View.GONE);
                            sendLayout.setVisibility(View.GONE);
                            // A prepare or start failure only shows the recording-error snackbar.
                            try {
                                mediaRecorder.prepare();
                                mediaRecorder.start();
                            } catch (IllegalStateException | IOException e) {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_in_Recording), Env.currentActivity);
                            }
                        } else {
                            showPermissionDeniedDialog();
                        }
                    } else {

                        // Below Android 6 there is no runtime check, and the clip always goes
                        // under external storage.
                        storageDir = Environment.getExternalStorageDirectory();
                        File folder = new File(storageDir.getAbsolutePath() + "/learnhub/Sound");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        mediaRecorder = new MediaRecorder();
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        audioFilePath = storageDir.getAbsolutePath() + "/learnhub/Sound" + System.currentTimeMillis() + ".aac";
                        mediaRecorder.setOutputFile(audioFilePath);
                        questionLayout.setVisibility(View.GONE);
                        sendLayout.setVisibility(View.GONE);
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                        } catch (IllegalStateException | IOException e) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_in_Recording), Env.currentActivity);
                        }
                    }
                }

                // A cancelled recording is stopped and discarded. stop() throws if nothing was
                // captured; the catch absorbs that, but any step after the throw is then skipped.
                @Override
                public void onCancel() {
                    Log.d("RecordView", "onCancel");
                    try {
                        questionLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.VISIBLE);
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A finished recording is stopped and released, and the clip is then uploaded with
                // type "4". The upload happens only if the file exists on disk.
                @Override
                public void onFinish(long recordTime) {
                    Log.d("RecordView", "onFinish");

                    try {
                        questionLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.VISIBLE);
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                            mediaRecorder = null;
                            File file = new File(audioFilePath);
                            if (file.exists()) {
                                uploadFile(file, "4");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A recording shorter than a second is stopped and released like a cancel, and
                // nothing is uploaded.
                @Override
                public void onLessThanSecond() {
                    Log.d("RecordView", "onLessThanSecond");
                    try {
                        questionLayout.setVisibility(View.VISIBLE);
                        sendLayout.setVisibility(View.VISIBLE);
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                            mediaRecorder.reset();
                            mediaRecorder.release();
                            mediaRecorder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
                @Override
                public void onAnimationEnd() {
                    Log.d("RecordView", "Basket Animation Finished");
                }
            });

            // Both initial loads, and the analytics screen name, need connectivity. Offline, the
            // progress dialog shown in onCreate is just dismissed.
            if (Util.hasInternet(Env.currentActivity)) {
                loadMessages(jwtToken, scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                loadMaterialList(scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                analytics.setCurrentScreen(this, "Student Live class", null);
            } else {
                Util.dismissProDialog();
            }
        } catch (Exception e) {
            // Any failure during setup still dismisses the progress dialog, so the screen does not
            // stay blocked by it.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Asks for camera, write storage, read storage and record-audio in that order.
     * onRequestPermissionsResult reads grantResults by the positions 0 to 3, so the order here
     * must stay the same.
     */
    private void requestPermissions() {
        //Request for Permission
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO}, WatchLiveClassYoutubeDetailActivity.RequestPermissionCode);
    }

    /**
     * Emits a file message carrying the server link and its type code, clears the input, and
     * appends a local bean that holds only the link and type. An empty link does nothing.
     */
    private void sendFileMessage(String type, String link) {
        try {
            if (!TextUtils.isEmpty(link)) {
                JSONObject object = new JSONObject();
                object.put("liveclass_id", scheduledBean.get_id());
                object.put("type", type);
                object.put("link", link);

                socket.emit("new_message", object);
                Log.e("Socket", "Send File");

                messageEditText.setText("");
                messageRecyclerView.setVisibility(View.VISIBLE);
                noLiveClassText.setVisibility(View.GONE);

                QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                messagesBean.setLink(link);
                // The type arrives as a string; for example "4" becomes 4. A non-numeric value
                // would throw NumberFormatException, which the catch absorbs after the emit has
                // already gone out.
                messagesBean.setType(Integer.valueOf(type));
                messages.add(messagesBean);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits every queued text as a new_message carrying the class id and the text, without a type
     * field, then empties the queue. These texts were already shown locally when they were queued.
     */
    private void sendPendingMessages() {
        try {
            if (pendingMessages.size() > 0) {
                for (String message : pendingMessages) {
                    JSONObject object = new JSONObject();
                    object.put("liveclass_id", scheduledBean.get_id());
                    object.put("message", message);

                    socket.emit("new_message", object);
                    Log.e("Socket", "send hold message");
                }
                pendingMessages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the socket to this class's events by emitting register_user with the class id. An
     * empty id sends nothing.
     */
    private void registerUser(String liveClassId) {
        try {
            if (!TextUtils.isEmpty(liveClassId)) {
                JSONObject object = new JSONObject();
                object.put("liveclass_id", liveClassId);
                socket.emit("register_user", object);
                Log.e("Socket", "Send live class id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the trimmed text with type 5, clears the input and appends a local copy marked "s" so
     * it appears at once. Blank input does nothing.
     */
    private void sendTextMessage() {
        try {
            String message = messageEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                JSONObject object = new JSONObject();
                object.put("liveclass_id", scheduledBean.get_id());
                object.put("message", message);
                object.put("type", 5);

                socket.emit("new_message", object);
                Log.e("Socket", "send message");

                messageEditText.setText("");
                messageRecyclerView.setVisibility(View.VISIBLE);
                noLiveClassText.setVisibility(View.GONE);

                QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                messagesBean.setMessage(message);
                messagesBean.setType(5);
                messagesBean.setFrom("s");
                messages.add(messagesBean);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A streamed class is watch-only here: the send and audio layouts are hidden.
     */
    private void showStreamDetails(WatchLiveClassData.StreamedBean streamedBean) {
        try {
            if (!TextUtils.isEmpty(streamedBean.getYt_videoid())) {
                if (streamedBean != null) {
                    // An id of exactly 11 characters is used as-is; any other value goes through
                    // Util.getYouTubeId.
                    String videoId = streamedBean.getYt_videoid().length() == 11 ? streamedBean.getYt_videoid() : Util.getYouTubeId(streamedBean.getYt_videoid());
                    // The video id is captured by the listener, and loading starts only once the
                    // player reports ready.
                    youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                            // Playback starts at 0 seconds.
                            youTubePlayer.loadVideo(videoId, 0.f);
                            youTubePlayer.play();
                        }
                    });
                }
            }
            sendLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.GONE);
            classNameText.setText(streamedBean.getName());
            teacherNameText.setText(streamedBean.getTeacher_id().getName());
            // The stored time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and shown as
            // dd/MM/yyyy hh:mm aa through Util.changeDateFormatLocal.
            durationText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", streamedBean.getTime().getScheduled_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A scheduled class shows the send and audio layouts, so the student can ask questions by
     * text, photo or voice.
     */
    private void showScheduleDetails(WatchLiveClassData.ScheduledBean scheduledBean) {
        try {
            if (!TextUtils.isEmpty(scheduledBean.getYt_videoid())) {
                if (scheduledBean != null) {
                    String videoId = scheduledBean.getYt_videoid().length() == 11 ? scheduledBean.getYt_videoid() : Util.getYouTubeId(scheduledBean.getYt_videoid());
                    youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                            youTubePlayer.loadVideo(videoId, 0.f);
                            youTubePlayer.play();
                        }
                    });
                }
            }
            classNameText.setText(scheduledBean.getName());
            sendLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
            teacherNameText.setText(scheduledBean.getTeacher_id().getName());
            durationText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", scheduledBean.getTime().getScheduled_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an image message full screen with pinch-to-zoom. The dialog is not cancelable, so only
     * its close button dismisses it. The shared progress dialog covers the load and is dismissed
     * on success, failure or cancel.
     */
    private void showImagePreview(String link) {
        try {
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            final ImageView imageView = dialog.findViewById(R.id.btnIvClose);
            previewImageView = dialog.findViewById(R.id.iv_preview_image);
            previewImageView.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            // The message's link is a relative path, appended to the server base address.
            ImageLoader.getInstance().displayImage("https://api.learnhub.example/" + link, previewImageView, option, new ImageLoadingListener() {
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
            imageView.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Posts the scroll so it runs after the RecyclerView has handled the data change. The target
     * is the last index, itemCount - 1; for example 12 items scroll to position 11.
     */
    private void scrollToBottom() {
        try {
            messageRecyclerView.post(new Runnable() {
                public void run() {
                    messageRecyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadFile(File file, String type) {
        try {
            RequestBody bodyType = RequestBody.create(MediaType.parse("text/plain"), type);
            RequestBody fileBody;
            MultipartBody.Part filePart;
            if (file != null) {
                fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

            } else {
                fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                filePart = MultipartBody.Part.createFormData("file", "", fileBody);
            }

            APIInterface uploadInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> fileUpload = uploadInterface.uploadFile(Config.getJwtToken(), filePart, bodyType);
            fileUpload.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                    if (null != response.body()) {
                        GenericData data = response.body();
                        if (data != null) {
                            if (data.getCode() == 200) {
                                sendFileMessage(type, data.getLink());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky immersive mode: the status and navigation bars stay hidden until the user swipes, and
     * they hide again afterwards.
     */
    public void hideSystemUI() {
        // Enables sticky immersive mode.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Only request code 0, the camera capture, is handled; the attachment screen's 111 result is
     * ignored. The photo is decoded only to confirm that it exists. The upload uses imageFile
     * after Util.compressImage, with type "1".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Log.d("TAG", "outputFileUri RESULT_OK" + imageUri);
                    Bitmap bitmap = null;
                    if (imageUri != null) {
                        // From Android 7 imageUri is a FileProvider content Uri, so it is read
                        // through the content resolver rather than as a file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            InputStream inputStream = null;
                            try {
                                inputStream = Env.currentActivity.getContentResolver().openInputStream(imageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } else {
                            // Older versions decode a sample scaled for 480 by 720 through Util.
                            bitmap = Util.decodeSampledBitmapFromUri(imageUri, 480, 720, Env.currentActivity);

                        }

                        if (bitmap != null) {
                            imageFile = Util.compressImage(Env.currentActivity, imageFile);
                            if (imageFile != null) {
                                uploadFile(imageFile, "1");

                            }
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Central click handler for the toolbar, input controls and image items inside the message
     * list, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Captures a photo into a file named learnhub plus the current milliseconds with a
            // .jpg extension. On Android 6 and later it lives in the app's files directory and
            // needs hasAllPermissions; below that it goes to external storage.
            case R.id.imvCamera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (hasAllPermissions()) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String filename = "learnhub" + System.currentTimeMillis();
                        imageFile = new File(Env.currentActivity.getFilesDir(), filename + ".jpg");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android 7, file URIs may not be passed to other apps, so the
                            // camera receives a FileProvider Uri under the authority packageName +
                            // ".provider".
                            imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                        } else {
                            imageUri = Uri.fromFile(imageFile);
                        }
                        Log.d("TAG", "outputFileUri intent" + imageUri);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // Request code 0 routes the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(intent, 0);
                    } else {
                        requestPermissions();
                    }
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String filename = "learnhub" + System.currentTimeMillis();
                    imageFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", imageFile);
                    } else {
                        imageUri = Uri.fromFile(imageFile);
                    }
                    Log.d("TAG", "outputFileUri intent" + imageUri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.imbBack:
                // The activity finishes before Util.endAct is called.
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvSend:
                // When connected the text goes out at once. Otherwise it is shown locally, cleared
                // from the input and queued in pendingMessages for the next connect.
                if (socket.connected()) {
                    sendTextMessage();
                } else {

                    String message = messageEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                        messagesBean.setMessage(message);
                        messagesBean.setType(5);
                        messagesBean.setFrom("s");
                        messages.add(messagesBean);
                        messageRecyclerView.setVisibility(View.VISIBLE);
                        noLiveClassText.setVisibility(View.GONE);
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        messageEditText.setText("");
                        pendingMessages.add(message);
                    }
                }
                break;
            case R.id.llAttach:
                // The attachment list opens only when materials is non-empty. The list travels as
                // a Serializable under "ARRAYLIST" inside a bundle, together with the class id and
                // name.
                if (materials.size() > 0) {
                    Intent attachmentIntent = new Intent(Env.currentActivity, AttachmentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARRAYLIST", (Serializable) materials);
                    attachmentIntent.putExtra("BUNDLE", bundle);
                    attachmentIntent.putExtra("id", scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                    attachmentIntent.putExtra("name", scheduledBean != null ? scheduledBean.getName() : streamedBean.getName());
                    startActivityForResult(attachmentIntent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.llImage:
                // The tag of an image item is cast to the message bean it shows, and only a
                // non-empty link opens the preview.
                QuestionMessageData.MessagesBean bean = (QuestionMessageData.MessagesBean) v.getTag();
                if (!TextUtils.isEmpty(bean.getLink())) {
                    showImagePreview(bean.getLink());
                }
                break;
        }
    }

    /**
     * Sets up the window and reads the class bean from the intent before any views exist, because
     * initViews needs the bean. If Config asks for it, the window is marked secure against
     * screenshots.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // "scheduledBean" and "streamBean" are the intent keys; an absent key leaves the matching
        // field null.
        scheduledBean = getIntent().hasExtra("scheduledBean") ?
                (WatchLiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean") : null;
        streamedBean = getIntent().hasExtra("streamBean") ?
                (WatchLiveClassData.StreamedBean) getIntent().getSerializableExtra("streamBean") : null;

        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt("resumeWindow");
            resumePosition = savedInstanceState.getLong("resumePosition");
            playerFullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // The wake lock times out after 10 × 60 × 1000 = 600,000 ms even if onDestroy never runs.
        // FLAG_KEEP_SCREEN_ON keeps the screen on for as long as the window is visible.
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_watch_live_class_detail_you_tube);
        // This progress dialog is dismissed by loadMessages, loadMaterialList or the offline and
        // error paths of initViews.
        Util.showProDialog(Env.currentActivity);
        // onCreate runs on the UI thread, and runOnUiThread runs its task at once when already on
        // that thread, so initViews completes inside onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Releases the adapter's audio player and drops the recorder and player references. It
     * releases the wake lock if still held, reports the viewing seconds when online, and
     * disconnects the socket after super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (messageAdapter != null && messageAdapter.mediaPlayer != null) {
            messageAdapter.mediaPlayer.release();
            messageAdapter.mediaPlayer = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder = null;
        }
        if (youTubePlayerView != null) {
            youTubePlayerView = null;
        }
        // The timed wake lock may already have run out
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (Util.hasInternet(getApplicationContext())) {
            long difference = System.currentTimeMillis() - firebaseStartTime;
            long timeInSecond = difference / 1000;
            // The report uses the scheduled id when that bean is set, otherwise the streamed id,
            // with the same fixed code 3 in both cases.
            if (scheduledBean != null) {
                Util.updateReport(Config.getUserType(), 3, timeInSecond, scheduledBean.get_id());
            } else {
                Util.updateReport(Config.getUserType(), 3, timeInSecond, streamedBean.get_id());
            }
        }
        super.onDestroy();
        socket.disconnect();
        Log.e("Socket", "DisConnected");
    }

    /**
     * An empty grantResults array leaves everything unchanged. When camera and audio are granted,
     * and storage too below Android 11, the controls are enabled and loadMessages runs again,
     * which repeats the permission check after the history loads. Any other outcome shows the
     * settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermissionWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermissionRead = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    if (CameraPermission && RecordPermission && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                            || (StoragePermissionWrite && StoragePermissionRead))) {
                        audioLayout.setEnabled(true);
                        cameraButton.setEnabled(true);
                        audioLayout.setEnabled(true);
                        loadMessages(jwtToken, scheduledBean != null ? scheduledBean.get_id() : streamedBean.get_id());
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
                break;
        }
    }

    /**
     * The environment checks from Util run again on every resume, so a change made while the app
     * was in the background is caught on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        String checkValue = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(checkValue)) {
            Util.showOKSettingIntentDialog(checkValue);
        }
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }

    /**
     * The three playback fields are written under the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", playerFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only defers to the base class; the player follows the lifecycle through its observer, not
     * through this method.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
