/*
 * Plays a class video inside the app and lets a student chat with the teacher over a Socket.IO
 * connection, send photos and voice notes, and open class materials. Video URLs come from a chain
 * of extractors. When the isVideoExtractServer resource is "1" the server is asked first, then the
 * on-device YoutubeStreamExtractor, then the background ExtractStreamsTask, and finally the
 * activity hands off to WatchLiveClassYoutubeDetailActivity. Each successful path fills the shared
 * formats list and audioUrl, picks selectedFormatIndex, then calls createFullscreenDialog,
 * initPlayerControls and playVideo. The player is released in onPause and onStop and rebuilt from
 * videoUrl in onResume, with the position kept both in fields and in Config. Chat messages live in
 * one list shared with QuestionMessageAdapter, and text typed while the socket is down is queued
 * in pendingMessages and emitted on the next connect.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.Manifest;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.StreamItem;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FormatData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.student.adapter.liveclass.QuestionMessageAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.teacher.dao.LiveClassAttachData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.ytextractor.ExtractorException;
import com.lorlavio.example.ytextractor.YoutubeStreamExtractor;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Clicks from the back button, camera icon, attach row, send icon and message image rows all
 * arrive in the onClick override below. The activity registers itself as their listener and also
 * passes itself to the adapter.
 */
public class WatchLiveClassDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private LinearLayout  messageLayout;
    private LinearLayout  questionLayout;
    private LinearLayout  sendLayout;
    private LinearLayout  attachLayout;
    /**
     * Shown by the end_stream socket handler in place of mediaFrame once the player is released;
     * nothing in this class hides it again.
     */
    private RelativeLayout  endClassLayout;
    /**
     * Holds the voice-note controls. They are enabled only after all four permissions are
     * confirmed, hidden by bindStreamedBean and shown by bindScheduledBean.
     */
    private RelativeLayout  audioLayout;
    /**
     * Caption for the attach row, rewritten by loadAttachments with the material count, for
     * example "(3)" after three materials load.
     */
    private TextView materialCountText;

    private TextView classNameText,teacherNameText,durationText;

    /**
     * One of scheduledBean and streamedBean is expected from the intent in onCreate. Nearly every
     * method picks the id or video id with scheduledBean != null ? scheduledBean : streamedBean,
     * so when both are present scheduledBean wins, and when neither is, the first such use throws.
     */
    private WatchLiveClassData.ScheduledBean scheduledBean=null;
    private WatchLiveClassData.StreamedBean streamedBean=null;
    private TextView noClassText;
    private RecyclerView messageList;
    /**
     * Backs the chat list. The same list object is handed to QuestionMessageAdapter, so every add
     * or clear here must be followed by notifyDataSetChanged on the UI thread.
     */
    private List<QuestionMessageData.MessagesBean> messages=new ArrayList<>();
    /**
     * Latest materials from loadAttachments, passed serialized to AttachmentListActivity when the
     * attach row is tapped; the row does nothing while this is empty.
     */
    private List<LiveClassAttachData.MaterialBean> materials=new ArrayList<>();
    private QuestionMessageAdapter messageAdapter=null;
    private View.OnClickListener clickListener;
    private PlayerView playerView;
    private FrameLayout   mediaFrame;
    private CoordinatorLayout coordinatorLayout;
    private EditText messageInput;
    private ImageView sendImage,cameraImage;
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; any other request
     * code is ignored there.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Rebuilt by the HLS and progressive branches of playVideo; the DASH branch uses its own local
     * factory instead of this field.
     */
    private DataSource.Factory dataSourceFactory;

    /**
     * Read from Config in initViews before the socket is built. It is sent as the socket query
     * token and with the message request, while attachments and uploads read Config again.
     */
    private String jwtToken="";
    private ProgressBar progressBar;

    private Dialog fullscreenDialog;
    private FrameLayout   fullscreenButton;
    private ImageView fullscreenIcon,settingsIcon;
    private TextView speedText;
    private LinearLayout  speedLayout;

    /**
     * True while the player view lives in fullscreenDialog. It is saved under "playerFullscreen"
     * so onResume can move the view back into the dialog after the activity is recreated.
     */
    private boolean isFullscreen=false;

    /**
     * Captured before the player is released in onPause and before a format switch, then handed to
     * seekTo at the start of playVideo; both fields start at 0.
     */
    private int resumeWindow;
    private long resumePosition;
    private SimpleExoPlayer player;

    private RecordButton recordButton;
    private RecordView recordView;

    //for new image capture
    private Uri photoUri;
    private File photoFile;

    /**
     * Non-null only between the record listener's onStart and whichever of onCancel, onFinish or
     * onLessThanSecond ends that recording; each of those stops, resets, releases and clears it.
     */
    private MediaRecorder recorder = null;
    private File storageDir=null;
    private PopupWindow popupWindow =null;
    /**
     * Path the current recording writes to; onFinish uploads it only if the file exists on disk.
     */
    private String recordFilePath;

    /**
     * Text typed while the socket is disconnected. It is shown locally at once, then emitted and
     * cleared by sendPendingMessages on the next connect event.
     */
    private List<String> pendingMessages=new ArrayList<>();

    /**
     * Selectable video qualities, each holding a URL, a quality label and a pos value, with
     * selectedFormatIndex indexing this list. parseFormats and applyAdaptiveStreams clear it
     * before filling, while extractStreams and the manifest-only path in onPostExecute add to
     * whatever is already there.
     */
    private List<FormatData> formats = new ArrayList<>();
    /**
     * Separate audio track URL. When it is non-empty, playVideo merges it with a progressive video
     * source; otherwise the video URL plays alone.
     */
    private String audioUrl = "";
    /**
     * URL of the format now playing; onResume replays it after the player was released.
     */
    private String videoUrl = "";
    private int selectedFormatIndex = 0;
    /**
     * Index into the speed menu's six options; the starting value 1 is the entry that maps to
     * normal speed.
     */
    private int selectedSpeedIndex = 1;
    private int streamRetryCount;

    /**
     * Manifest URLs written by ExtractStreamsTask's callback. They steer applyAdaptiveStreams, the
     * manifest-only fallback in onPostExecute and the error handler in playVideo.
     */
    private String dashUrl = "";
    private String hlsUrl = "";

    /**
     * Set only when an HLS source is prepared, so the behind-live-window recovery can re-prepare
     * that same source. No other code in the class assigns it, so later non-HLS plays leave the
     * earlier value in place.
     */
    private MediaSource currentMediaSource = null;
    /**
     * Counts player errors that are not behind-live-window errors; the branch ladder in
     * onPlayerError decides what each count triggers.
     */
    private int errorCount = 0;
    /**
     * The listener last added in playVideo, kept so the next call can remove it before adding a
     * new one.
     */
    private Player.Listener playerListener;

    /**
     * Screen-dim wake lock taken in onCreate with a timeout and released in onDestroy only if
     * still held.
     */
    protected PowerManager.WakeLock mWakeLock;
    private DisplayImageOptions imageOptions;
    private FirebaseAnalytics analytics;
    /**
     * Wall-clock start set in initViews; onDestroy reports the elapsed whole seconds.
     */
    private long startTime=0;

    private ImageView previewImageView;
    private Socket socket;
    /**
     * Runs on a socket thread when new_material arrives. Any non-empty first argument triggers a
     * reload of the attachment list on the UI thread; the payload itself is not read further.
     */
    private Emitter.Listener newMaterialListener= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            try {
                if (args!=null&&args.length>0&&!TextUtils.isEmpty(args[0].toString())){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAttachments(scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each new_message payload is cast to JSONObject only inside the posted runnable. The post
     * runs after initViews has finished, since initViews also runs on the main thread, so
     * messageList and messageAdapter already exist by then.
     */
    private Emitter.Listener newMessageListener= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // { type: 1, message: text, link: "http......."}
            if (!TextUtils.isEmpty(args[0].toString())){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject=(JSONObject) args[0];
                        appendIncomingMessage(jsonObject);
                    }
                });
            }
        }
    };

    /**
     * When the teacher ends the stream, the player is torn down on the UI thread and the media
     * area is swapped for the end-of-class layout. A later onResume still calls playVideo while
     * formats is non-empty.
     */
    private Emitter.Listener endStreamListener= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayer();
                        mediaFrame.setVisibility(GONE);
                        endClassLayout.setVisibility(VISIBLE);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Turns a socket message object into a MessagesBean, appends it to the shared list and scrolls
     * to it. Missing keys fall back to defaults: empty strings, type 1 and __v 0. Vibration and a
     * tone follow when the Config flags allow them, and any JSON error aborts the append after
     * logging.
     */
    private void appendIncomingMessage(final JSONObject jsonObject) {
        try {
            noClassText.setVisibility(GONE);
            messageList.setVisibility(VISIBLE);
            if (jsonObject!=null){
                QuestionMessageData.MessagesBean messagesBean=new QuestionMessageData.MessagesBean();
                messagesBean.set_id(jsonObject.has("_id")?jsonObject.getString("_id"):"");
                messagesBean.setLiveclass_id((jsonObject.has("liveclass_id")?jsonObject.getString("liveclass_id"):""));
                messagesBean.setMessage((jsonObject.has("message")?jsonObject.getString("message"):""));
                messagesBean.setType((jsonObject.has("type")?jsonObject.getInt("type"):1));
                messagesBean.setLink((jsonObject.has("link")?jsonObject.getString("link"):""));
                messagesBean.setFrom((jsonObject.has("from")?jsonObject.getString("from"):""));
                messagesBean.setCreated_at((jsonObject.has("created_at")?jsonObject.getString("created_at"):""));
                messagesBean.set__v((jsonObject.has("__v")?jsonObject.getInt("__v"):0));
                QuestionMessageData.MessagesBean.StudentIdBean studentIdBean=new QuestionMessageData.MessagesBean.StudentIdBean();
                // A missing student_id leaves an empty StudentIdBean attached rather than null, so
                // the adapter receives an object there either way.
                JSONObject student_jso=(jsonObject.has("student_id")?jsonObject.getJSONObject("student_id"):null);
                if (student_jso!=null){
                    studentIdBean.set_id(student_jso.has("_id")?student_jso.getString("_id"):"");
                    studentIdBean.setInstitute_id(student_jso.has("institute_id")?student_jso.getString("institute_id"):"");
                    studentIdBean.setName(student_jso.has("name")?student_jso.getString("name"):"");
                    studentIdBean.setProfileimage(student_jso.has("profileimage")?student_jso.getString("profileimage"):"");
                }
                messagesBean.setStudent_id(studentIdBean);

                messages.add(messagesBean);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();

                if (Config.getIsMessageVibrate()) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
// Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //deprecated in API 26
                        v.vibrate(500);
                    }
                }
                if (Config.getIsMessageSound()) {
                    // A new MediaPlayer is made for each message and released by its own
                    // completion listener once the tone ends.
                    MediaPlayer mp= MediaPlayer.create(this, R.raw.messege_tone);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }



            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermissionWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermissionRead = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && StoragePermissionWrite && StoragePermissionRead && RecordPermission) {
                        audioLayout.setEnabled(true);
                        cameraImage.setEnabled(true);
                        audioLayout.setEnabled(true);
                        // Reloading messages also repeats the permission check in
                        // loadStudentMessages, which now passes and enables the same controls.
                        loadStudentMessages(jwtToken,scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                    } else {
                        showPermissionDeniedDialog();
                    }
                }
                break;
        }
    }

    /**
     * Two-button dialog shown on Env.currentActivity. The positive button opens this app's system
     * settings page and the negative one just closes the dialog; failures while building it are
     * logged and swallowed.
     */
    private void showPermissionDeniedDialog() {
    try {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package: URI holding this app's package name, the form the
                        // application-details settings screen takes as its data.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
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
        builder.setMessage(R.string.To_record_a_Voice_Message_allow_access_to_your_microphone_Tap_Settings_Permissions_and_turn_Microphone_on)
                .setPositiveButton(getResources().getString(R.string.setting), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.not_now), dialogClickListener).show();
    }catch (Exception e){
        e.printStackTrace();
    }
    }

    /**
     * Second stage of the server-first chain, called by loadVideoFormats on every failure. It runs
     * the on-device extractStreams with a progress dialog, using whichever bean is set.
     */
    private void retryStreamExtraction() {
        try {
            if (scheduledBean!=null){
                // An 11-character value is used as a video id as is; anything else, including an
                // empty value, goes through Util.getYouTubeId.
                if (!TextUtils.isEmpty(scheduledBean.getYt_videoid())&&scheduledBean.getYt_videoid().length()==11){
                    Util.showProDialog(Env.currentActivity);
                    extractStreams(scheduledBean.getYt_videoid());
                }else {
                    Util.showProDialog(Env.currentActivity);
                    extractStreams(Util.getYouTubeId(scheduledBean.getYt_videoid()));
                }

            }else {
                if (!TextUtils.isEmpty(streamedBean.getYt_videoid())&&streamedBean.getYt_videoid().length()==11){
                    Util.showProDialog(Env.currentActivity);
                    extractStreams(streamedBean.getYt_videoid());
                }else {
                    Util.showProDialog(Env.currentActivity);
                    extractStreams(Util.getYouTubeId(streamedBean.getYt_videoid()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float i) {
        try {
            // option_one 0.75 , option_two 1.0, option_three 1.25, option_four 1.5, option_five 1.75, option_six 2.0
            speedText.setText(i+"X");
            PlaybackParameters param = new PlaybackParameters(i);
            player.setPlaybackParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches quality mid-play. It keeps the current window and position so playVideo's opening
     * seek continues from there, and it reuses the same audioUrl with the new video URL.
     */
    private void switchFormatUrl(String url) {
        try {
            if ((playerView != null) && (player != null)) {
                resumeWindow = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getContentPosition());
            }
            videoUrl = url;
            playVideo(videoUrl, audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when camera, both storage permissions and microphone are all granted. It is
     * checked before recording, before taking a photo and before enabling the message controls.
     */
    private boolean hasAllPermissions() {
        // Check Permissions Now
        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int FourPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED &&
                FourPermissionResult == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Reverses enterFullscreen: the screen returns to portrait, the player view leaves the dialog
     * and is re-added to the main media frame, then the dialog is dismissed and the icon restored.
     * The view must be removed from its current parent before addView, because an Android view can
     * have only one parent.
     */
    private void exitFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
            isFullscreen = false;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.dismiss();
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On-device extraction with YoutubeStreamExtractor, preferring adaptive results over
     * progressive ones. MP4 entries with a URL, MIME type and quality label become formats, and
     * the last one whose label contains "360" is chosen, else index 0. Every failure path shows
     * the progress dialog and falls through to startAsyncExtraction: no streams, no usable MP4
     * entries, the error callback or an exception.
     */
    private void extractStreams(String youtubeUrl) {
        try {
            YoutubeStreamExtractor ytex = new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner () {
                @Override
                public void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> progressiveStream, List<YTSubtitles> subList, YoutubeMeta streamMeta) {
                    Util.dismissProDialog();
                    if (adativeStream != null && adativeStream.size() > 0) {
                        streamRetryCount = 0;
                        int mediaIndex = 0;
                        for (YTMedia ytMedia : adativeStream) {
                            boolean mediaExist = false;
                            // Skips a stream whose quality label is already listed, so only one
                            // "720p" entry is added even when several 720p streams come back.
                            for (FormatData format : formats) {
                                if (format.getFormat().equalsIgnoreCase(ytMedia.getQualityLabel())) {
                                    mediaExist = true;
                                }
                            }

                            if (ytMedia != null && !TextUtils.isEmpty(ytMedia.getMimeType()) && !TextUtils.isEmpty(ytMedia.getUrl()) && !TextUtils.isEmpty(ytMedia.getQualityLabel()) && !mediaExist) {

                                // Only MIME types containing mp4 are offered as choices. pos
                                // counts only the accepted entries of this call, running 0, 1, 2
                                // over the kept items.
                                if (ytMedia.getMimeType().contains("mp4")) {
                                    FormatData formatData = new FormatData();
                                    formatData.setUrl(ytMedia.getUrl());
                                    formatData.setFormat(ytMedia.getQualityLabel());
                                    formatData.setPos(mediaIndex);

                                    formats.add(formatData);
                                    mediaIndex++;

                                }
                            }
                            // The audio check runs for every stream, accepted or not. When several
                            // of these itags are present, the last one in list order sets
                            // audioUrl.
                            switch (ytMedia.getItag()) {
                                case 249:
                                    audioUrl = ytMedia.getUrl();
                                    break;
                                case 250:
                                    audioUrl = ytMedia.getUrl();
                                    break;
                                case 251:
                                    audioUrl = ytMedia.getUrl();
                                    break;
                            }
                        }
                        createFullscreenDialog();
                        initPlayerControls();
                        if (formats.size() > 0) {

                            // Default format
                            int selectedIndex = 0; // by default selected first index
                            // Picks the last label containing "360": ["1080p", "720p", "360p",
                            // "240p"] ends at 2, and a list with no such label stays at 0.
                            for (int d = 0; d < formats.size(); d++) {
                                if (formats.get(d).getFormat().toLowerCase().contains("360")) {
                                    selectedIndex = d;
                                }
                            }

                            selectedFormatIndex = selectedIndex;

                            videoUrl = formats.get(selectedIndex).getUrl();

                            playVideo(formats.get(selectedIndex).getUrl(), audioUrl);

                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (youtubeUrl.length()==11){
                                startAsyncExtraction(youtubeUrl);
                            }else {
                                startAsyncExtraction(Util.getYouTubeId(youtubeUrl));
                            }

                        }

                    } else if (progressiveStream != null && progressiveStream.size() > 0) {
                        streamRetryCount = 0;
                        int mediaIndex = 0;

                        for (YTMedia ytMedia : progressiveStream) {
                            if (ytMedia != null && !TextUtils.isEmpty(ytMedia.getMimeType()) && !TextUtils.isEmpty(ytMedia.getUrl()) && !TextUtils.isEmpty(ytMedia.getQualityLabel())) {

                                if (ytMedia.getMimeType().contains("mp4")) {
                                    FormatData formatData = new FormatData();
                                    formatData.setUrl(ytMedia.getUrl());
                                    formatData.setFormat(ytMedia.getQualityLabel());
                                    formatData.setPos(mediaIndex);

                                    formats.add(formatData);
                                    mediaIndex++;

                                }
                            }
                        }
                        createFullscreenDialog();
                        initPlayerControls();
                        // Reverses the collected list before choosing the default, so index 0 and
                        // the 360 search both work on the reversed order.
                        Collections.reverse(formats);
                        if (formats.size() > 0) {

                            // Default format
                            int selectedIndex = 0;
                            for (int d = 0; d < formats.size(); d++) {
                                if (formats.get(d).getFormat().toLowerCase().contains("360")) {
                                    selectedIndex = d;
                                }
                            }

                            selectedFormatIndex = selectedIndex;

                            videoUrl = formats.get(selectedIndex).getUrl();

                            playVideo(formats.get(selectedIndex).getUrl(), audioUrl);

                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (youtubeUrl.length()==11){
                                startAsyncExtraction(youtubeUrl);
                            }else {
                                startAsyncExtraction(Util.getYouTubeId(youtubeUrl));
                            }
                        }
                    } else {
                        // Neither list had entries, so the background extractor is tried with the
                        // same 11-character id rule.
                        Util.showProDialog(Env.currentActivity);
                        if (youtubeUrl.length()==11){
                            startAsyncExtraction(youtubeUrl);
                        }else {
                            startAsyncExtraction(Util.getYouTubeId(youtubeUrl));
                        }
                    }
                }
                @Override
                public void onExtractionGoesWrong(final ExtractorException e) {
                    Util.dismissProDialog();
                    e.printStackTrace();
                    Util.showProDialog(Env.currentActivity);
                    if (youtubeUrl.length()==11){
                        startAsyncExtraction(youtubeUrl);
                    }else {
                        startAsyncExtraction(Util.getYouTubeId(youtubeUrl));
                    }

                }
            }).useDefaultLogin();
            ytex.Extract(youtubeUrl);

        } catch (Exception e) {
            // A throw while building or starting the extractor takes the same fallback as the
            // error callback.
            Util.dismissProDialog();
            Util.showProDialog(Env.currentActivity);
            if (youtubeUrl.length()==11){
                startAsyncExtraction(youtubeUrl);
            }else {
                startAsyncExtraction(Util.getYouTubeId(youtubeUrl));
            }
            e.printStackTrace();
        }
    }

    /**
     * Last resort when no playable stream is found. It forwards the current bean under the same
     * key this activity was started with, "scheduledBean" or "streamBean", then finishes this
     * activity.
     */
    private void openYoutubeDetailScreen() {
        try {
            if (isFinishing()) {
                return; // opened already, by the extraction's error
            }
            Intent intent = new Intent(Env.currentActivity, WatchLiveClassYoutubeDetailActivity.class);
            if (scheduledBean!=null){
                intent.putExtra("scheduledBean", scheduledBean);
            }else{
                intent.putExtra("streamBean", streamedBean);
            }
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point when the server is the chosen extractor; with no connection nothing is
     * requested.
     */
    private void extractStreamsFromServer(String youtubeUrl) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                if (youtubeUrl.length() == 11) {
                    loadVideoFormats(youtubeUrl);
                } else {
                    loadVideoFormats(Util.getYouTubeId(youtubeUrl));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Fetches the class's study materials with the current token and refreshes the attach caption.
     * A response with code 200 and materials replaces the list, while an empty list only sets the
     * caption to 0 and leaves earlier materials in place. Network failures and non-success
     * responses show the server error snackbar.
     */
    private void loadAttachments(String liveClassId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<LiveClassAttachData> call = apiInterface.getLiveClassAttachmentList(Config.getJwtToken(), liveClassId);
        call.enqueue(new Callback<LiveClassAttachData>() {
            @Override
            public void onFailure(Call<LiveClassAttachData> call, Throwable t) {
                Log.e("fail", t.toString());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

            }

            @Override
            public void onResponse(Call<LiveClassAttachData> call, Response<LiveClassAttachData> response) {
                Util.dismissProDialog();
                try {
                    if (response.body() != null && response.isSuccessful()) {

                        LiveClassAttachData homeData = response.body();

                        if (homeData != null && homeData.getCode() == 200) {

                            if (homeData.getMaterial().size() > 0) {

                                materials.clear();
                                materials.addAll(homeData.getMaterial());
                                materialCountText.setText("Attach study material ("+materials.size()+")");

                            }else{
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
        });

    }

    /**
     * Loads the chat history and replaces the whole list, including anything appended earlier from
     * the socket. After a successful response it also enables the camera and voice controls, or
     * requests the permissions whose result handler calls this method again. With no connection it
     * shows the no-internet snackbar instead.
     */
    private void loadStudentMessages(String jwt,String liveClassId) {
        if (Util.hasInternet(Env.currentActivity)){
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<QuestionMessageData> call = apiInterface.getStudentMessages(jwt,liveClassId);
            call.enqueue(new Callback<QuestionMessageData>() {
                @Override
                public void onFailure(Call<QuestionMessageData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<QuestionMessageData> call, Response<QuestionMessageData> response) {

                    if (response.isSuccessful()){
                        QuestionMessageData homeData = response.body();
                        if (homeData.getCode() == 200){
                            if (homeData.getMessages().size()>0){
                                noClassText.setVisibility(GONE);
                                messageList.setVisibility(VISIBLE);
                                messages.clear();
                                messages.addAll(homeData.getMessages());
                                messageAdapter.notifyDataSetChanged();
                                scrollToBottom();
                            }else{
                                messageList.setVisibility(GONE);
                                noClassText.setVisibility(VISIBLE);
                            }
                        }
                        Util.dismissProDialog();
                        // Check Permissions Now
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasAllPermissions()) {
                                cameraImage.setEnabled(true);
                                audioLayout.setEnabled(true);
                            } else {
                                requestPermissions();
                            }
                        } else {
                            cameraImage.setEnabled(true);
                            audioLayout.setEnabled(true);
                        }
                    }else{
                        Util.dismissProDialog();
                    }
                }
            });
        }else{
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    /**
     * Turns streams from the background extractor into formats, clearing the list first. Without a
     * DASH manifest every MP4 stream with URL and label is kept; with one, only labels containing
     * 144, 240, 360, 480, 720 or 1080 are kept. The default is the last entry unless a label
     * contains 360, and playback starts with the current audioUrl.
     */
    private void applyAdaptiveStreams(List<AdaptiveVideoStream> adativeStream) {
        formats.clear();
        try {

            int mediaIndex = 0;

            if (adativeStream != null && adativeStream.size() > 0) {
                for (AdaptiveVideoStream ytMedia : adativeStream) {

                    if (ytMedia != null && !TextUtils.isEmpty(ytMedia.getUrl()) && !TextUtils.isEmpty(ytMedia.getQualityLabel()) && ytMedia.getExtension().contains("mp4")) {

                        if (TextUtils.isEmpty(dashUrl)) {
                            FormatData formatData = new FormatData();
                            formatData.setUrl(ytMedia.getUrl());
                            formatData.setFormat(ytMedia.getQualityLabel());
                            formatData.setPos(mediaIndex);
                            formats.add(formatData);
                            mediaIndex++;

                        } else {
                            if (ytMedia.getQualityLabel().contains("144") ||
                                    ytMedia.getQualityLabel().contains("240") ||
                                    ytMedia.getQualityLabel().contains("360") ||
                                    ytMedia.getQualityLabel().contains("480") ||
                                    ytMedia.getQualityLabel().contains("720") ||
                                    ytMedia.getQualityLabel().contains("1080")
                            ) {

                                FormatData formatData = new FormatData();
                                formatData.setUrl(ytMedia.getUrl());
                                formatData.setFormat(ytMedia.getQualityLabel());
                                formatData.setPos(mediaIndex);
                                formats.add(formatData);
                                mediaIndex++;
                            }
                        }
                    }
                }
                // The dialog and controls are set up even when no format survived; playback starts
                // only if one did.
                createFullscreenDialog();
                initPlayerControls();
                if (formats.size() > 0) {

                    // Default format
                    int selectedIndex = formats.size() - 1;
                    // Example: ["144p", "240p", "360p", "720p"] starts at 3 and ends at 2, while
                    // ["144p", "240p"] keeps 1, the last entry.
                    for (int d = 0; d < formats.size(); d++) {
                        if (formats.get(d).getFormat().toLowerCase().contains("360")) {
                            selectedIndex = d;
                        }
                    }

                    selectedFormatIndex = selectedIndex;

                    videoUrl = formats.get(selectedIndex).getUrl();

                    playVideo(formats.get(selectedIndex).getUrl(), audioUrl);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server-side extraction. The endpoint returns format entries that parseFormats filters into
     * formats and audioUrl, and the default is the last entry unless a label contains 360.
     */
    private void loadVideoFormats(String youtubeId) {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<VideoPlayData> call = apiInterface.getVideoFormat2(youtubeId);

        call.enqueue(new Callback<VideoPlayData>() {
            @Override
            public void onFailure(Call<VideoPlayData> call, Throwable t) {

                System.out.println(t.getCause());
                Util.dismissProDialog();

                retryStreamExtraction();
            }

            @Override
            public void onResponse(Call<VideoPlayData> call, Response<VideoPlayData> response) {

                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    VideoPlayData homeData = response.body();
                    if (homeData != null && homeData.getCode() == 200) {

                        // An empty format list from the server, an empty list after parseFormats,
                        // or a non-200 code all fall back to the on-device extractor.
                        if (homeData.getFormats().size() > 0) {

                            parseFormats(homeData.getFormats());

                            if (formats.size() > 0) {

                                // Default format
                                int selectedIndex = formats.size() - 1;
                                for (int d = 0; d < formats.size(); d++) {
                                    if (formats.get(d).getFormat().toLowerCase().contains("360")) {
                                        selectedIndex = d;
                                    }
                                }

                                selectedFormatIndex = selectedIndex;

                                videoUrl = formats.get(selectedIndex).getUrl();
                                createFullscreenDialog();
                                initPlayerControls();
                                playVideo(formats.get(selectedIndex).getUrl(), audioUrl);

                            } else {
                                Util.showProDialog(Env.currentActivity);
                                retryStreamExtraction();
                            }

                        } else {
                            Util.showProDialog(Env.currentActivity);
                            retryStreamExtraction();
                        }
                    } else {
                        Util.showProDialog(Env.currentActivity);
                        retryStreamExtraction();
                    }

                } else {
                    // A JSON and a non-JSON error body both lead to the on-device retry. An
                    // IOException while reading the body only logs, and the chain stops there.
                    Util.dismissProDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        Util.showProDialog(Env.currentActivity);
                        retryStreamExtraction();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showProDialog(Env.currentActivity);
                        retryStreamExtraction();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }


    /**
     * Background fallback extractor using YoutubeJExtractor. doInBackground collects video streams
     * through the extractor's callback and also writes audioUrl, dashUrl and hlsUrl. onPostExecute
     * then builds formats from the streams, plays a single HLS or DASH manifest entry, or opens
     * the other detail screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExtractStreamsTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns whatever the callback has put into videoStreams by the time extract returns. An
         * empty id or an extractor exception returns the empty list, which onPostExecute treats as
         * no streams.
         */
        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... strings) {

            YoutubeJExtractor extractor = new YoutubeJExtractor();
            final List<AdaptiveVideoStream> videoStreams = new ArrayList<>();
            try {

                if (!TextUtils.isEmpty(strings[0])) {
                    extractor.extract(strings[0], new JExtractorCallback() {
                        List<AdaptiveVideoStream> adaptiveStreams = null;
                        List<MuxedStream> muxedStreams = null;

                        @Override
                        public void onSuccess(YoutubeVideoData youtubeVideoData) {
                            Util.dismissProDialog();
                            if (youtubeVideoData != null) {

                                // A null adaptive list is replaced by an empty one so the
                                // live-content clear and the muxed fallback below can run on it.
                                adaptiveStreams = youtubeVideoData.getStreamingData().getAdaptiveVideoStreams();
                                if (adaptiveStreams == null) {
                                    adaptiveStreams = new ArrayList<>();
                                }
                                muxedStreams = youtubeVideoData.getStreamingData().getMuxedStreams();
                                // Live content: drop the adaptive streams
                                if (youtubeVideoData.getVideoDetails().isLiveContent()) {

                                    adaptiveStreams.clear();
                                }

                                // When no adaptive stream remains, as after the live-content
                                // clear, each muxed stream is wrapped as an AdaptiveVideoStream
                                // carrying its MIME type, bitrates, itag, URL, quality label and
                                // projection type.
                                if ((adaptiveStreams == null || adaptiveStreams.size() < 1) && muxedStreams != null) {
                                    for (MuxedStream muxedStream : muxedStreams) {
                                        AdaptiveVideoStream adaptiveVideoStream = new AdaptiveVideoStream(muxedStream.getMimeType(), "", muxedStream.getBitrate(), muxedStream.getItag(), muxedStream.getUrl(), muxedStream.getAverageBitrate(), 0, 0, "", muxedStream.getQualityLabel(), muxedStream.getProjectionType());
                                        adaptiveStreams.add(adaptiveVideoStream);
                                    }
                                }


                                List<AdaptiveAudioStream> audioStreams = youtubeVideoData.getStreamingData().getAdaptiveAudioStreams();

                                // Manifest URLs are stored on the activity from this callback and
                                // read later by onPostExecute and by the player's error handler.
                                dashUrl = youtubeVideoData.getStreamingData().getDashManifestUrl();
                                hlsUrl = youtubeVideoData.getStreamingData().getHlsManifestUrl();

                                if (audioStreams.size() > 0) {

                                    for (StreamItem streamItem : audioStreams) {
                                        switch (streamItem.getiTag()) {
                                            case 249:
                                                audioUrl = streamItem.getUrl();
                                                break;
                                            case 250:
                                                audioUrl = streamItem.getUrl();
                                                break;
                                            case 251:
                                                audioUrl = streamItem.getUrl();
                                                break;
                                        }
                                    }
                                }
                            }
                            videoStreams.clear();
                            videoStreams.addAll(adaptiveStreams);
                        }

                        @Override
                        public void onError(Exception exception) {
                            exception.printStackTrace();
                            Util.dismissProDialog();
                            // Opens the fallback screen straight from the callback. When
                            // onPostExecute later finds no streams it calls the same method, and
                            // its isFinishing check stops a second launch.
                            openYoutubeDetailScreen();
                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException e) {
                            e.printStackTrace();
                            Util.dismissProDialog();
                        }
                    });
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return videoStreams;
        }

        /**
         * Runs on the main thread. Streams go to applyAdaptiveStreams; with none, an HLS URL is
         * preferred over a DASH one, an "Auto" format holding it is appended, and whatever sits at
         * index 0 is played. With neither, the other detail screen opens.
         */
        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> videoStreams) {
            Util.dismissProDialog();
            super.onPostExecute(videoStreams);

            if (videoStreams.size() > 0) {
                applyAdaptiveStreams(videoStreams);
            } else if (!TextUtils.isEmpty(hlsUrl) || !TextUtils.isEmpty(dashUrl)) {
                FormatData formatData = new FormatData();
                if (!TextUtils.isEmpty(hlsUrl)) {

                    formatData.setUrl(hlsUrl);

                } else {
                    formatData.setUrl(dashUrl);
                }
                formatData.setFormat("Auto");
                formatData.setPos(0);

                formats.add(formatData);
                // Default format
                selectedFormatIndex = 0;
                videoUrl = formats.get(0).getUrl();
                createFullscreenDialog();
                initPlayerControls();
                playVideo(formats.get(0).getUrl(), audioUrl);
            } else {
                openYoutubeDetailScreen();
            }
        }
    }

    /**
     * Starts the background task through AsyncTask.execute; a failure to start dismisses the
     * progress dialog and ends the chain.
     */
    private void startAsyncExtraction(String youtubeUrl) {
        try {
            new ExtractStreamsTask().execute(youtubeUrl);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate. It finds the views, binds the class bean (which starts video
     * extraction), opens the socket and wires its events, builds the chat list, and sets up the
     * text, click and record listeners. Messages and attachments load only with a connection. The
     * adapter is created after socket events are registered, which works because posted socket
     * handlers run only after this method returns.
     */
    private void initViews() {

        try {
            startTime=System.currentTimeMillis();

            analytics = FirebaseAnalytics.getInstance(this);
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


            // The activity itself is the click listener handed to the adapter, so taps on message
            // rows arrive in this class's onClick.
            this.clickListener = this;
            recordView = findViewById(R.id.recordView);
            TextView txtLiveIn=(TextView)findViewById(R.id.txtLiveIn);

            mediaFrame = findViewById(R.id.main_media_frame);
            endClassLayout =(RelativeLayout) findViewById(R.id.rlEndClass);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            recordButton = findViewById(R.id.recordButton);
            recordButton.setRecordView(recordView);
            audioLayout=findViewById(R.id.rlAudio);
            final RelativeLayout messageMainLayout =(RelativeLayout)findViewById(R.id.rlMessage);
            cameraImage = findViewById(R.id.imvCamera);
            attachLayout=findViewById(R.id.llAttach);
            messageLayout=findViewById(R.id.llMessage);
            questionLayout=findViewById(R.id.llQuestion);
            sendLayout=findViewById(R.id.llSend);
            materialCountText=findViewById(R.id.txtMaterialCount);
            BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            final LinearLayout mainWrapper=(LinearLayout)findViewById(R.id.llMain);

            classNameText=(TextView)findViewById(R.id.txtClassName);
            teacherNameText=(TextView)findViewById(R.id.txtTeacherName);
            durationText=(TextView)findViewById(R.id.txtDuration);
            backButton=(ImageButton)findViewById(R.id.imbBack);
            sendImage=(ImageView)findViewById(R.id.imvSend);
            messageInput=(EditText)findViewById(R.id.edtMessage);
            playerView = findViewById(R.id.playerView);
            progressBar = findViewById(R.id.progressBar);

            // Binding can start extraction, whose callbacks reach player and dialog code, so the
            // views those need are found above first.
            if (scheduledBean!=null){
                bindScheduledBean(scheduledBean);
            }else{
                bindStreamedBean(streamedBean);
            }

            jwtToken=Config.getJwtToken();

            IO.Options opts = new IO.Options();
            // forceNew gives this activity its own connection, the token travels as a query
            // parameter, and only the websocket transport is allowed.
            opts.forceNew = true;

            opts.query = "token=" + jwtToken; // jwt token here
            opts.transports = new String[]{"websocket"};

            // The server address comes from the socket.url system property when it is set, else
            // from the built-in default.
            socket = IO.socket(System.getProperty("socket.url", "https://api2.classroom.example/"), opts);

            socket.on("new_material",newMaterialListener);
            socket.on("end_stream",endStreamListener);
            socket.on("new_message",newMessageListener);
            // On each connect event the class is registered again and any queued text is flushed
            // on a new thread; the other lifecycle events only log.
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket","Connected Now");
                    registerLiveClass(scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                    if (pendingMessages.size()>0){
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
                    Log.e("Socket","DisConnected Now");
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket","EVENT_CONNECT_ERROR Now");
                }
            }).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket","EVENT_RECONNECTING Now");
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket","EVENT_CONNECT_TIMEOUT Now");
                }
            });
            socket.connect();
            // Registers at once if the socket already reports connected; otherwise the connect
            // handler does it, and if both run the class is registered twice.
            if (socket.connected()){
                registerLiveClass(scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                Log.e("Socket","Connected");
            }

            messageList=(RecyclerView)findViewById(R.id.recycler_view);
            noClassText=(TextView)findViewById(R.id.txtNoLiveClass);
            messageList.setHasFixedSize(false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            messageList.setLayoutManager(mLayoutManager);
            messageAdapter=new QuestionMessageAdapter(Env.currentActivity,clickListener,messages);
            messageList.setAdapter(messageAdapter);

            backButton.setOnClickListener(this);
            sendImage.setOnClickListener(this);
            cameraImage.setOnClickListener(this);
            attachLayout.setOnClickListener(this);

            messageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or whitespace-only text shows the record button and hides the send
                    // control; any other text does the reverse.
                    if (TextUtils.isEmpty(s.toString().trim())){
                        recordButton.setVisibility(VISIBLE);
                        messageLayout.setVisibility(GONE);
                    }else{
                        recordButton.setVisibility(GONE);
                        messageLayout.setVisibility(VISIBLE);
                    }
                }
            });

            recordView.setOnRecordListener(new OnRecordListener() {
                // Starts a voice note. Playback pauses, then on API 23 and up all permissions must
                // be held, or the settings dialog is shown instead. The recorder writes AAC in an
                // ADTS stream from the microphone, and the question and send rows stay hidden
                // until recording ends. A prepare or start failure shows a snackbar.
                @Override
                public void onStart() {
                    //Start Recording..

                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (hasAllPermissions()) {
                            // From API 30 an app-private directory named after the files directory
                            // is used; earlier versions write to external storage.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                                storageDir = cw.getDir(getFilesDir().getName(), Context.MODE_PRIVATE);
                            } else
                                storageDir = Environment.getExternalStorageDirectory();

                            File soundDir = new File(storageDir.getAbsolutePath() + "/classroom/Sound");

                            if (!soundDir.exists()) {
                                soundDir.mkdirs();
                            }

                            recorder = new MediaRecorder();

                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            // The name is appended to the Sound path without a separator. With
                            // storageDir "/s" and a time of 123 ms the file is
                            // "/s/classroom/Sound123.aac", which sits in classroom itself rather
                            // than in the Sound directory created above.
                            recordFilePath = storageDir.getAbsolutePath() + "/classroom/Sound" + System.currentTimeMillis() + ".aac";
                            recorder.setOutputFile(recordFilePath);

                            // Hide message and attach controls
                            questionLayout.setVisibility(GONE);
                            sendLayout.setVisibility(GONE);

                            try {
                                recorder.prepare();
                                recorder.start();

                            } catch (IllegalStateException | IOException e) {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_in_Recording), Env.currentActivity);
                            }
                        } else {
                            showPermissionDeniedDialog();
                        }
                    } else {
                        // API level 22 or lower
                        storageDir = Environment.getExternalStorageDirectory();

                        File soundDir = new File(storageDir.getAbsolutePath() + "/classroom/Sound");

                        if (!soundDir.exists()) {
                            soundDir.mkdirs();
                        }

                        recorder = new MediaRecorder();

                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        recordFilePath = storageDir.getAbsolutePath() + "/classroom/Sound" + System.currentTimeMillis() + ".aac";
                        recorder.setOutputFile(recordFilePath);

                        // Hide message and attach controls
                        questionLayout.setVisibility(GONE);
                        sendLayout.setVisibility(GONE);

                        try {
                            recorder.prepare();
                            recorder.start();

                        } catch (IllegalStateException | IOException e) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Error_in_Recording), Env.currentActivity);
                        }
                    }
                }

                // Cancelled recording: the controls return and the file is not uploaded. Playback
                // stays paused, unlike the other two end callbacks, which resume it.
                @Override
                public void onCancel() {
                    Log.d("RecordView", "onCancel");

                    try {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        questionLayout.setVisibility(VISIBLE);
                        sendLayout.setVisibility(VISIBLE);
                        // Calls stop, reset and release in that order, then clears the reference
                        // so later callbacks see no recorder.
                        if (recorder != null) {
                            recorder.stop();
                            recorder.reset();

                            recorder.release();
                            recorder = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Normal finish: playback resumes, the recorder is stopped and released, and the
                // file is uploaded as type 4 when it exists on disk.
                @Override
                public void onFinish(long recordTime) {
                    //Stop Recording..
                    Log.d("RecordView", "onFinish");

                    try {
                        // continue play
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        questionLayout.setVisibility(VISIBLE);
                        sendLayout.setVisibility(VISIBLE);
                        if (recorder != null) {
                            recorder.stop();
                            recorder.reset();

                            recorder.release();
                            recorder = null;
                            File audioFile=new File(recordFilePath);
                            if (audioFile.exists()){
                                uploadFile(audioFile,"4"); // 4 audio
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Too-short press: same teardown as a finish, with playback resumed, but the file
                // is not uploaded.
                @Override
                public void onLessThanSecond() {
                    Log.d("RecordView", "onLessThanSecond");
                    try {

                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        questionLayout.setVisibility(VISIBLE);
                        sendLayout.setVisibility(VISIBLE);

                        if (recorder != null) {
                            recorder.stop();
                            recorder.reset();

                            recorder.release();
                            recorder = null;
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


            // Without a connection neither messages nor attachments load, so the permission check
            // that enables the camera and voice controls does not run here.
            if (Util.hasInternet(Env.currentActivity)) {
                loadStudentMessages(jwtToken,scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                loadAttachments(scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());

                analytics.setCurrentScreen(this, "Student Live class", null);
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Wires the custom views inside the player's controller: the fullscreen toggle, the quality
     * menu and the speed menu. It is called after each extraction before playback, so these
     * listeners are reassigned each time and replace the earlier ones.
     */
    private void initPlayerControls() {
        try {

            PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
            settingsIcon = controlView.findViewById(R.id.imvSettings);
            speedLayout = controlView.findViewById(R.id.llSpeed);
            speedText = controlView.findViewById(R.id.txtSpeed);

            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            settingsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showFormatMenu();
                    }
                }
            });

            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSpeedMenu();
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates a new fullscreen dialog each time an extraction finishes. Its back press first
     * returns the player to the activity, then closes the dialog.
     */
    private void createFullscreenDialog() {
        try {
            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    if (isFullscreen)
                        exitFullscreen();
                    super.onBackPressed();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the player on first use and prepares a source for url. The opening seek applies the
     * saved field position, and a Config position for the same video id then overrides it. The
     * source type follows the URL: a DASH manifest prefix, an .m3u8 HLS playlist, or a progressive
     * file merged with audioUrl when set. Each call replaces the error listener, whose handler may
     * call this method again.
     */
    private void playVideo(String url, String audioUrl) {
        try {

            if (player == null) {

                AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new
                        AdaptiveTrackSelection.Factory();

                // Buffers at least 15 000 ms and at most 50 000 ms of media, and needs 2 500 ms
                // before starting and 5 000 ms before resuming after a rebuffer.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(15 * 1000,
                                50 * 1000,
                                2500,
                                5000)
                        .build();


                player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this, adaptiveTrackSelectionFactory)).setLoadControl(loadControl).build();

                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);

                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }
            // The field starts at 0, so a first play still seeks, to window 0 at position 0.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            // The stored Config resume point is used only when its video id equals this class's id
            // after the 11-character rule, and it overrides the seek above.
            if (scheduledBean!=null){
                if (scheduledBean.getYt_videoid().length()==11){
                    if (Config.getCurrentVideoId().equalsIgnoreCase(scheduledBean.getYt_videoid())) {
                        // resume old position
                        player.seekTo(Config.getmResumeWindow(), Config.getmResumePosition());
                    }
                }else{
                    if (Config.getCurrentVideoId().equalsIgnoreCase(Util.getYouTubeId(scheduledBean.getYt_videoid()))) {
                        // resume old position
                        player.seekTo(Config.getmResumeWindow(), Config.getmResumePosition());
                    }
                }
            }else{
                if (streamedBean.getYt_videoid().length()==11){
                    if (Config.getCurrentVideoId().equalsIgnoreCase(streamedBean.getYt_videoid())) {
                        // resume old position
                        player.seekTo(Config.getmResumeWindow(), Config.getmResumePosition());
                    }
                }else{
                    if (Config.getCurrentVideoId().equalsIgnoreCase(Util.getYouTubeId(streamedBean.getYt_videoid()))) {
                        // resume old position
                        player.seekTo(Config.getmResumeWindow(), Config.getmResumePosition());
                    }
                }

            }

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            // The DASH branch passes false for resetPosition and resetState, so the seek above is
            // kept; the progressive branch below does the same.
            if (url.startsWith("https://manifest.googlevideo.com/api/manifest/dash/expire/") && !url.endsWith(".m3u8")) {

                DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample")).setTransferListener(bandwidthMeter);
                DashMediaSource mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                player.prepare(mediaSource, false, false);
            } else

            if (url.endsWith(".m3u8")) {

                // HLS is prepared with resetPosition and resetState both true, so playback starts
                // at the source's default position and the seeks above do not apply. It is also
                // the only source stored in currentMediaSource.
                dataSourceFactory = new DefaultDataSourceFactory(this,
                        com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

                HlsMediaSource mediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent("My Agent"))
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                player.prepare(mediaSource, true, true);
                currentMediaSource = mediaSource;

            } else {

                dataSourceFactory = new DefaultDataSourceFactory(this,
                        com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

                final MediaSource audioSource, videoSource;

                // With separate audio, the video is wrapped in a LoopingMediaSource and merged
                // with the audio source so both tracks play together; without audio the video
                // plays alone.
                if (!TextUtils.isEmpty(audioUrl)) {

                    audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audioUrl)));
                    videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                    LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
                    MergingMediaSource mergedSource = new MergingMediaSource(loopingSource, audioSource);

                    // Prepare the player with the merged source.
                    player.prepare(mergedSource, false, false);

                } else {

                    videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                    player.prepare(videoSource, false, false);

                }
            }

            progressBar.setVisibility(VISIBLE);

            // Only one listener stays attached: the previous one is removed first, and after a
            // release the new player has none to remove.
            if (playerListener != null)
                player.removeListener(playerListener);
            player.addListener(playerListener = new Player.Listener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The spinner shown just above stays until the player reports ready; buffering
                    // shows it again.
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(GONE);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                // Errors split two ways: falling behind the live window re-prepares the source,
                // and any other error raises errorCount and escalates.
                @Override
                public void onPlayerError(PlaybackException error) {
                    progressBar.setVisibility(GONE);
                    // Behind the live window, the stored HLS source is re-prepared with a reset,
                    // which jumps to its default position. Without a stored source the URL is
                    // played again, using formats.get(0) when a manifest URL exists.
                    if (error instanceof ExoPlaybackException && Util.isBehindLiveWindow((ExoPlaybackException) error)) {
                        // Re-initialize player at the current live window default position.
                        if (currentMediaSource != null) {
                            prepareMediaSource(currentMediaSource);
                        } else {

                            if (TextUtils.isEmpty(hlsUrl) && TextUtils.isEmpty(dashUrl)) {
                                playVideo(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                            } else {

                                playVideo(formats.get(0).getUrl(), audioUrl);
                            }

                        }

                    } else {
                        // Unexpected IO error

                        errorCount = errorCount + 1;
                        // Trace of errorCount: errors 1 to 3 reach the final branch and replay the
                        // selected format. Errors 4 and 5 play dashUrl when it is set, otherwise
                        // they move to the next format, staying put when already on the last.
                        // Error 6 matches no range and replays; error 7 resets the count and
                        // restarts background extraction. The count returns to 0 only in that last
                        // case.
                        if (errorCount > 3 && errorCount <= 5 && !TextUtils.isEmpty(dashUrl)) {
                            playVideo(dashUrl, audioUrl);
                        } else if (errorCount > 3 && errorCount < 6) {

                            // Try the next format
                            if (formats.size() > (selectedFormatIndex + 1)) {
                                selectedFormatIndex = selectedFormatIndex + 1;
                            }

                            switchFormatUrl(formats.get(selectedFormatIndex).getUrl());

                        } else if (errorCount > 6) {

                            // The class's raw video id goes through the usual 11-character rule
                            // before the background extractor starts under a progress dialog.
                            errorCount = 0;

                            Util.showProDialog(Env.currentActivity);
                            String youtube_code = "";
                            if (scheduledBean != null) {
                                youtube_code = scheduledBean.getYt_videoid();
                            } else {
                                youtube_code = streamedBean.getYt_videoid();
                            }

                            if (youtube_code.length() == 11) {
                                startAsyncExtraction(youtube_code);
                            } else {
                                startAsyncExtraction(Util.getYouTubeId(youtube_code));
                            }

                        } else {
                            playVideo(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                        }
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the existing player view into fullscreenDialog in landscape, swaps the icon and sets
     * isFullscreen. FLAG_SECURE on the dialog window keeps its content out of screenshots.
     */
    private void enterFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            isFullscreen = true;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters server format entries into formats, resetting formats and audioUrl first. Only webm
     * entries whose itag is in the listed set become video choices, one per quality label, and pos
     * counts the accepted ones from 0. An itag of 249, 250 or 251 sets audioUrl, the last in list
     * order winning. A null itag throws out of the string switch, and the catch keeps what was
     * collected so far.
     */
    private void parseFormats(List<VideoPlayData.FormatsBean> formatsList) {
        try {
            formats.clear();
            audioUrl = "";
            int formatIndex = 0;
            for (VideoPlayData.FormatsBean formatsBean : formatsList) {
                if (!TextUtils.isEmpty(formatsBean.getContainer()) && "webm".equals(formatsBean.getContainer())) {
                    if (!TextUtils.isEmpty(formatsBean.getItag()) && (formatsBean.getItag().equals("242") || formatsBean.getItag().equals("243") || formatsBean.getItag().equals("244") || formatsBean.getItag().equals("245") || formatsBean.getItag().equals("246") || formatsBean.getItag().equals("247") || formatsBean.getItag().equals("248") || formatsBean.getItag().equals("271") || formatsBean.getItag().equals("278") || formatsBean.getItag().equals("313"))) {

                        FormatData formatData = new FormatData();
                        // A quality label already present marks the entry as a duplicate, so of
                        // two webm 720p entries only the first is kept.
                        boolean mediaAlready = false;
                        for (FormatData format : formats) {
                            if (!TextUtils.isEmpty(formatsBean.getQualityLabel())) {
                                if (format.getFormat().equalsIgnoreCase(formatsBean.getQualityLabel())) {
                                    mediaAlready = true;
                                }
                            }
                        }

                        if (!mediaAlready && !TextUtils.isEmpty(formatsBean.getQualityLabel())) {
                            formatData.setUrl(formatsBean.getUrl());
                            formatData.setFormat(formatsBean.getQualityLabel());
                            formatData.setPos(formatIndex);

                            formats.add(formatData);

                            formatIndex++;
                        }

                    }
                }

                switch (formatsBean.getItag()) {
                    case "250":
                        audioUrl = formatsBean.getUrl();
                        break;
                    case "251":
                        audioUrl = formatsBean.getUrl();
                        break;
                    case "249":
                        audioUrl = formatsBean.getUrl();
                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-prepares a source with position and state reset; used to rejoin a live stream after
     * falling behind its window.
     */
    private void prepareMediaSource(MediaSource mediaSource) {
        try {
            player.prepare(mediaSource, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases and drops the player so the next playVideo builds a fresh one; with no player it
     * does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    /**
     * Re-prepares the current player with its existing source; it does nothing once the player has
     * been released.
     */
    public void preparePlayback() {
        if (player != null) {
            player.prepare();
        }
    }

    /**
     * Requests the same four permissions hasAllPermissions checks, in the order
     * onRequestPermissionsResult reads them by index.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, RequestPermissionCode);

    }

    /**
     * Emits an uploaded file as a chat message and echoes it locally marked from "s". The type
     * string comes from uploadFile and is parsed back to an int for the local copy, and an empty
     * link sends nothing. The class id is read from scheduledBean alone, unlike most methods here.
     */
    private void sendFileMessage(String fileType,String serverUrl) {
        try {

            if (!TextUtils.isEmpty(serverUrl)){

                JSONObject json=new JSONObject();
                json.put("liveclass_id",scheduledBean.get_id());
                json.put("type",fileType);
                json.put("link",serverUrl);
                json.put("from","s");
                socket.emit("new_message",json);
                Log.e("Socket","Send File");
                messageInput.setText("");

                messageList.setVisibility(VISIBLE);
                noClassText.setVisibility(GONE);
                QuestionMessageData.MessagesBean messagesBean=new QuestionMessageData.MessagesBean();
                messagesBean.setLink(serverUrl);
                messagesBean.setFrom("s");
                messagesBean.setType(Integer.valueOf(fileType));
                messages.add(messagesBean);
                messageAdapter.notifyDataSetChanged();
                scrollToBottom();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes queued text after a connect, emitting each entry as type 5 with the scheduled class
     * id, then empties the queue. It runs on a background thread started by the connect handler.
     */
    private void sendPendingMessages()
    {
        try {

            // type { .:no type, image:1, pdf:2, video:3, audio:4, message: 5}

            if (pendingMessages.size()>0){
                for(String msg:pendingMessages){
                    JSONObject json=new JSONObject();
                    json.put("liveclass_id",scheduledBean.get_id());
                    json.put("message",msg);
                    json.put("type",5);
                    socket.emit("new_message",json);
                    Log.e("Socket","send hold message");
                }
                pendingMessages.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits register_user with the class id; an empty id sends nothing.
     */
    private void registerLiveClass(String liveClassId)
    {
        try {

            if (!TextUtils.isEmpty(liveClassId)){
                JSONObject json=new JSONObject();
                json.put("liveclass_id",liveClassId);
                socket.emit("register_user",json);
                Log.e("Socket","Send live class id");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed input as a type 5 message, clears the box and appends a local copy marked
     * from "s"; blank input is ignored. onClick calls it only while the socket reports connected.
     */
    private void sendTextMessage() {
        try {
            // { type: 1, message: text, link: "http......."}

            String message = messageInput.getText().toString().trim();
            if (!TextUtils.isEmpty(message)) {
                JSONObject json = new JSONObject();
                json.put("liveclass_id", scheduledBean.get_id());
                json.put("message", message);
                json.put("type", 5);
                socket.emit("new_message", json);
                Log.e("Socket","send message");
                messageInput.setText("");

                messageList.setVisibility(VISIBLE);
                noClassText.setVisibility(GONE);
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
     * Binds a streamed class: it may start extraction, then hides the send and voice rows and
     * fills the name, teacher and time text. The time string is converted from the
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form to dd/MM/yyyy hh:mm aa.
     */
    private void  bindStreamedBean(WatchLiveClassData.StreamedBean streamedBean) {
        try {
            if (!TextUtils.isEmpty(streamedBean.getYt_videoid()) && streamedBean != null) {

                // A string resource selects the extractor: "1" uses the server, anything else the
                // on-device extractor.
                if (getResources().getString(R.string.isVideoExtractServer).equalsIgnoreCase("1")) {

                    extractStreamsFromServer(streamedBean.getYt_videoid());
                } else {
                    if (streamedBean.getYt_videoid().length()==11){
                        extractStreams(streamedBean.getYt_videoid());
                    }else{
                        extractStreams(Util.getYouTubeId(streamedBean.getYt_videoid()));
                    }

                }
            }
           sendLayout.setVisibility(GONE);
            audioLayout.setVisibility(GONE);
            classNameText.setText(streamedBean.getName());
            teacherNameText.setText(streamedBean.getTeacher_id().getName());
            durationText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", streamedBean.getTime().getScheduled_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as bindStreamedBean, but for a scheduled class, which shows the send and voice
     * rows instead of hiding them.
     */
    private void bindScheduledBean(WatchLiveClassData.ScheduledBean scheduledBean) {
        try {
            if (!TextUtils.isEmpty(scheduledBean.getYt_videoid())&&scheduledBean!=null){

                if (getResources().getString(R.string.isVideoExtractServer).equalsIgnoreCase("1")) {

                    extractStreamsFromServer(scheduledBean.getYt_videoid());
                } else {
                    if (scheduledBean.getYt_videoid().length()==11){
                        extractStreams(scheduledBean.getYt_videoid());
                    }else{
                        extractStreams(Util.getYouTubeId(scheduledBean.getYt_videoid()));
                    }

                }

            }
            classNameText.setText(scheduledBean.getName());
            sendLayout.setVisibility(VISIBLE);
            audioLayout.setVisibility(VISIBLE);
            teacherNameText.setText(scheduledBean.getTeacher_id().getName());
            durationText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd/MM/yyyy hh:mm aa",scheduledBean.getTime().getScheduled_time()));
           } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a non-cancellable preview for an image message, with pinch-zoom on the image and a
     * close button as the only way out. The link from the message is appended to a fixed server
     * base and loaded with the activity's cached image options, and the progress dialog covers the
     * load.
     */
    private void showImagePreview(String link) {
        try {

            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);

            ImageView closeButton = dialog.findViewById(R.id.btnIvClose);
            previewImageView = dialog.findViewById(R.id.iv_preview_image);

            previewImageView.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));

            ImageLoader.getInstance().displayImage("https://api2.classroom.example/" + link, previewImageView, imageOptions, new ImageLoadingListener() {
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

            closeButton.setOnClickListener(new View.OnClickListener() {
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
     * Lists every format as a tappable row with a divider. Tapping a row closes the dialog, stores
     * that row's pos as the selection and switches to its URL.
     */
    private void showFormatMenu() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");

            View viewInflated = getLayoutInflater().inflate(R.layout.video_format_option_menu, null);
            builder.setView(viewInflated);

            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height =  LinearLayout.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.show();
            MaterialButton btnCancel = (MaterialButton) viewInflated.findViewById(R.id.btnCancel);

            LinearLayout mainWrapper = viewInflated.findViewById(R.id.llMain);

            for (FormatData format : formats) {

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tv = new TextView(this);
                tv.setText(format.getFormat());
                tv.setTag(format);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(getResources().getDimension(R.dimen._6ssp));
                // The highlight compares each format's pos, not its list position, with
                // selectedFormatIndex.
                if (selectedFormatIndex == format.getPos()) {
                    tv.setTextColor(Env.currentActivity.getResources().getColor(R.color.colorPrimary));
                } else {
                    tv.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_grey800));
                }

                layoutParam.setMargins(0, 10, 0, 0);

                tv.setLayoutParams(layoutParam);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        FormatData mFormat = (FormatData) view.getTag();
                        selectedFormatIndex = mFormat.getPos();
                        switchFormatUrl(mFormat.getUrl());
                    }
                });

                LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1sdp));
                View lineView = new View(this);
                lineParam.setMargins(0, 10, 0, 0);
                lineView.setBackgroundColor(getResources().getColor(R.color.material_grey300));
                lineView.setLayoutParams(lineParam);
                mainWrapper.addView(tv);
                mainWrapper.addView(lineView);
            }


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Speed picker: it highlights the option for selectedSpeedIndex and, on a tap, closes the
     * dialog, applies that speed and records its index.
     */
    private void showSpeedMenu() {
        try {

            // option_one == 0, option_two == 1, option_three == 2, option_four == 3, option_five == 4, option_six == 5
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");

            View viewInflated = getLayoutInflater().inflate(R.layout.pop_up_change_speed, null);
            builder.setView(viewInflated);

            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height =  LinearLayout.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);

            dialog.show();
            MaterialButton btnCancel = (MaterialButton) viewInflated.findViewById(R.id.btnCancel);

            // 0.75 == 0, 1.0 == 1, 1.25 == 2, 1.5 == 3, 1.75 == 4, 2.0 == 5

            TextView txtFirst = (TextView) viewInflated.findViewById(R.id.txtFirst);
            TextView txtSecound = (TextView) viewInflated.findViewById(R.id.txtSecound);
            TextView txtThird = (TextView) viewInflated.findViewById(R.id.txtThird);
            TextView txtFourth = (TextView) viewInflated.findViewById(R.id.txtFourth);
            TextView txtFifth = (TextView) viewInflated.findViewById(R.id.txtFifth);
            TextView txtSixth = (TextView) viewInflated.findViewById(R.id.txtSixth);

            switch (selectedSpeedIndex) {
                case 0:
                    txtFirst.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    txtSecound.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    txtThird.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    txtFourth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    txtFifth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 5:
                    txtSixth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            txtFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 0.75);
                    selectedSpeedIndex = 0;
                }
            });

            txtSecound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 1.0);
                    selectedSpeedIndex = 1;
                }
            });

            txtThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 1.25);
                    selectedSpeedIndex = 2;
                }
            });

            txtFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 1.5);
                    selectedSpeedIndex = 3;
                }
            });

            txtFifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 1.75);
                    selectedSpeedIndex = 4;
                }
            });

            txtSixth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed((float) 2.0);
                    selectedSpeedIndex = 5;
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posted so the scroll happens after the adapter's change is laid out. Each caller has just
     * added an item, so the target index is at least 0.
     */
    private void scrollToBottom() {
        try {
            messageList.post (new Runnable() {
            @Override
            public void run() {
                messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches clicks from the activity's own views and from message rows built by the adapter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imvCamera:

                // On API 23 and up the camera opens only with all permissions; otherwise the
                // permissions are requested and the tap does nothing more.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasAllPermissions()) {
                        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes into the app's files directory and, from API 24, is
                        // exposed through the package's FileProvider authority, since plain file
                        // URIs cannot be passed to other apps there.
                        photoFile = new File(Env.currentActivity.getFilesDir(), "classroom"+System.currentTimeMillis() + ".jpg");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", photoFile);
                        } else {
                            photoUri = Uri.fromFile(photoFile);
                        }

                        Log.d("TAG","outputFileUri intent"+photoUri);
                        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(camera_intent, 0);
                    } else {
                        requestPermissions();
                    }
                } else {


                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    photoFile = new File(Environment.getExternalStorageDirectory(), "classroom"+System.currentTimeMillis() + ".jpg");

                    photoUri = Uri.fromFile(photoFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(Env.currentActivity, Env.currentActivity.getApplicationContext().getPackageName() + ".provider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }

                    Log.d("TAG","outputFileUri intent"+photoUri);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Start the activity!
                    startActivityForResult(camera_intent, 0);

                }


                break;
            case R.id.llAttach:
                // Opens the materials screen with the list serialized in a bundle and request code
                // 111. onActivityResult acts only on code 0, so nothing is done with this result
                // here.
                if (materials != null && materials.size() > 0) {
                    Intent attachmentIntent = new Intent(Env.currentActivity, AttachmentListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ARRAYLIST", (Serializable) materials);
                    attachmentIntent.putExtra("BUNDLE", bundle);
                    attachmentIntent.putExtra("id", scheduledBean!=null?scheduledBean.get_id():streamedBean.get_id());
                    attachmentIntent.putExtra("name", scheduledBean!=null?scheduledBean.getName():streamedBean.getName());
                    startActivityForResult(attachmentIntent, 111);
                    Util.startAct(Env.currentActivity);
                }
                break;
            case R.id.llImage:
                    // The tapped row's tag is cast to its MessagesBean, and only a row with a link
                    // opens the preview.
                    QuestionMessageData.MessagesBean messagePos=(QuestionMessageData.MessagesBean)view.getTag();
                    if (!TextUtils.isEmpty(messagePos.getLink())){

                        showImagePreview(messagePos.getLink());

                    }
                break;
            case R.id.imvSend:
                // Offline sends are shown immediately and queued in pendingMessages for the
                // connect handler to flush.
                if (socket.connected()){
                    sendTextMessage();
                }else {
                    String message=messageInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        QuestionMessageData.MessagesBean messagesBean = new QuestionMessageData.MessagesBean();
                        messagesBean.setMessage(message);
                        messagesBean.setType(5);
                        messagesBean.setFrom("s");
                        messages.add(messagesBean);
                        messageList.setVisibility(VISIBLE);
                        noClassText.setVisibility(GONE);
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        messageInput.setText("");
                        pendingMessages.add(message);
                    }
                }
                break;
        }
    }

    /**
     * Applies FLAG_SECURE when Config's screenshot mode is on, reads the class bean from the
     * intent, restores the player position and fullscreen state, keeps the screen awake and runs
     * initViews. runOnUiThread executes at once when already on the main thread, so initViews
     * finishes before onCreate returns.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Config.getScreenShotMode()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Both extras are read here, and the rest of the class needs at least one of them to be
        // present.
        scheduledBean=getIntent().hasExtra("scheduledBean")?(WatchLiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean"):null;
        streamedBean=getIntent().hasExtra("streamBean")?(WatchLiveClassData.StreamedBean) getIntent().getSerializableExtra("streamBean"):null;

        if (savedInstanceState != null) {
            // Values written by onSaveInstanceState; playVideo seeks to them on the next play.
            resumeWindow = savedInstanceState.getInt("resumeWindow");
            resumePosition = savedInstanceState.getLong("resumePosition");
            isFullscreen = savedInstanceState.getBoolean("playerFullscreen");

        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"My Tag");
        // The lock expires on its own after the timeout, which is why onDestroy checks isHeld
        // before releasing it.
        mWakeLock.acquire(60*10*1000L /*10 minutes*/);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_watch_live_class_detail);
        Util.showProDialog(Env.currentActivity);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Releases the adapter's audio player, the video player and the wake lock, reports the seconds
     * spent on the screen when online, then disconnects the socket. The recorder reference is only
     * cleared here.
     */
    @Override
    protected void onDestroy() {
        if (messageAdapter!=null&&messageAdapter.mediaPlayer!=null){
            messageAdapter. mediaPlayer.release();
            messageAdapter. mediaPlayer=null;
        }

        if (recorder != null) {
            recorder = null;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        releasePlayer();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        if (Util.hasInternet(getApplicationContext())){
            // Whole seconds since initViews: 125 900 ms elapsed gives 125.
            long totalSeconds=(System.currentTimeMillis()-startTime)/1000;
            if (scheduledBean!=null){
                Util.updateReport(Config.getUserType(),3,totalSeconds,scheduledBean.get_id());
            }else{
                Util.updateReport(Config.getUserType(),3,totalSeconds,streamedBean.get_id());
            }
        }
        super.onDestroy();
        socket.disconnect();
        Log.e("Socket","DisConnected");
    }

    /**
     * Saves the position to the fields and to Config, together with the normalized video id, then
     * releases the player; playVideo later compares that id to restore the position. The
     * fullscreen dialog is dismissed, but isFullscreen keeps its value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if ((playerView != null) && (player != null)) {
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());

            // set progress in sharedPreferences
            if (scheduledBean!=null){
                if (scheduledBean.getYt_videoid().length()==11){
                    Config.setCurrentVideoId(scheduledBean.getYt_videoid());
                }else{
                    Config.setCurrentVideoId(Util.getYouTubeId(scheduledBean.getYt_videoid()));
                }
            }else{
                if (streamedBean.getYt_videoid().length()==11){
                    Config.setCurrentVideoId(streamedBean.getYt_videoid());
                }else{
                    Config.setCurrentVideoId(Util.getYouTubeId(streamedBean.getYt_videoid()));
                }
            }

            Config.setmResumeWindow(resumeWindow);
            Config.setmResumePosition(resumePosition);
            releasePlayer();
        }
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
    }

    /**
     * These keys match the ones read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", isFullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs Util's environment checks and puts the player view back into the fullscreen dialog when
     * isFullscreen is set. It then replays videoUrl when any format is known, rebuilding the
     * player released in onPause or onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cheaters detect code
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        // A non-empty name from Util.appInstalledOrNot is passed to
        // Util.showOKSettingIntentDialog; an empty result skips the dialog.
        String installedApplication = Util.appInstalledOrNot();
        if ((!TextUtils.isEmpty(installedApplication))) {

            Util.showOKSettingIntentDialog(installedApplication);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }

        // isFullscreen may come from a restored instance, and the view is moved into the dialog
        // without the orientation change that enterFullscreen makes.
        if (isFullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }

        // formats stays empty until an extraction path fills it, so an onResume during loading
        // plays nothing.
        if ((formats != null) && formats.size() > 0) {
            playVideo(videoUrl,audioUrl);
        }
    }

    /**
     * A second release after onPause; with no player left it does nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
       releasePlayer();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Handles only the camera request code 0 with RESULT_OK. The photo is decoded once to confirm
     * it is readable: from the content URI on API 24 and up, through
     * Util.decodeSampledBitmapFromUri before that. Util.compressImage then produces the file
     * uploaded as type 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                Log.d("TAG","outputFileUri RESULT_OK"+photoUri);
                if (photoUri != null) {

                    Bitmap bitmap = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        InputStream inputStream = null;

                        try {
                            inputStream = Env.currentActivity.getContentResolver().openInputStream(photoUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } else {
                        bitmap = Util.decodeSampledBitmapFromUri(photoUri, 480, 720, Env.currentActivity);
                    }

                    // photoFile is replaced by the compressed file, and the upload happens only
                    // when that result is non-null.
                    if (bitmap != null) {
                        File resize_file = Util.compressImage(Env.currentActivity, photoFile);
                        photoFile = resize_file;
                        if (resize_file != null) {
                           uploadFile(resize_file,"1"); // 1 for image
                        }
                    }
                }
            }
        }
    }

    private void uploadFile(File resize_file, String fileType) {
        try {

            RequestBody type =
                    RequestBody.create(
                            MediaType.parse("text/plain"), fileType);

            MultipartBody.Part fileToUpload = null;
            if (resize_file != null) {
                RequestBody filesReqBody = RequestBody.create(MediaType.parse("image/*"), resize_file);
                fileToUpload = MultipartBody.Part.createFormData("file", resize_file.getName(), filesReqBody);
            } else {
                RequestBody nullObj = RequestBody.create(MediaType.parse("multipart/form-data"), "");
                fileToUpload = MultipartBody.Part.createFormData("file", "", nullObj);
            }

            APIInterface retrofitInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = retrofitInterface.uploadFile(Config.getJwtToken(), fileToUpload,type);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("fail", t.toString());

                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    final GenericData pd = response.body();
                    if (pd != null) {
                        if (pd.getCode() == 200) {
                            sendFileMessage(fileType,pd.getLink()); // type { .:no type, image:1, pdf:2, video:3, audio:4, message: 5}

                        }

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
