/*
 * Plays one video, named by the "videoId" intent extra, in an ExoPlayer. It tries a chain of URL
 * sources in turn: the app's server API when the isVideoExtractServer resource is "1", then
 * YoutubeStreamExtractor, then YoutubeJExtractor on an AsyncTask, and finally
 * WatchYouTubeVideoActivity. Every source fills the shared formats list and audioUrl, picks a
 * quality whose label contains "360", binds the controller buttons and calls playMedia. playMedia
 * builds the player once, picks a DASH, HLS or progressive source, and installs an error listener
 * that retries with growing steps. The lifecycle callbacks keep the resume position and handle
 * picture-in-picture, the fullscreen dialog and the wake lock, and onDestroy reports the watch
 * time.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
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
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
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
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FormatData;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.ytextractor.ExtractorException;
import com.lorlavio.example.ytextractor.YoutubeStreamExtractor;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * formats, selectedFormatIndex, currentUrl and audioUrl are shared state. Every extraction path
 * writes them, and playMedia, the player error listener, onResume and the format dialog read them,
 * so any new source must fill all four before it calls playMedia.
 */
public class WatchVideoActivity extends BaseActivity {
    /**
     * Acquired in onCreate with a timeout and released in onDestroy only if it is still held, so a
     * lock that has already timed out is not released twice.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * True while playerView sits inside fullscreenDialog. It is saved as "playerFullscreen" and
     * restored in onCreate, so onResume can put the view back into the dialog after a pause or a
     * recreation.
     */
    private boolean fullscreen = false;
    private ImageView fullscreenIcon, settingsButton, backButton;
    private FrameLayout fullscreenButton;
    private FrameLayout mediaFrame;
    private Dialog fullscreenDialog;
    /**
     * Only ExtractStreamsTask sets these two. A non-empty dashManifestUrl narrows the qualities
     * kept by loadAdaptiveStreams and enables the DASH retry in the player error listener.
     */
    private String dashManifestUrl = "", hlsManifestUrl = "";
    /**
     * Set in onPictureInPictureModeChanged to true when the window leaves picture-in-picture.
     * onResume then skips its seek, and refreshPipPermission reacts with a back press.
     */
    private boolean returnedFromPip = false;
    /**
     * Set when an extraction throws. After that, back and the back icon leave the screen instead
     * of shrinking it into picture-in-picture.
     */
    private boolean extractFailed = false;
    /**
     * Starts true and is refreshed from AppOps only on API 26 and above, so on older versions it
     * keeps its default.
     */
    private boolean pipAllowed = true;
    private ProgressBar progressBar;
    private String videoId = "";
    /**
     * Counts player errors other than behind-live-window. The listener uses it to choose a retry
     * step and resets it to 0 only once it exceeds 10.
     */
    private int errorCount = 0;
    /**
     * Set in initViews. onDestroy subtracts it from the current time to report the watch time in
     * seconds.
     */
    private long startTime = 0;
    /**
     * Taken from the "id" extra. It is passed to the watch-time report and forwarded to the
     * fallback activity.
     */
    private String recordId = "";
    /**
     * Each entry holds a URL, a quality label and pos, the running counter at the moment the entry
     * was added. The format dialog compares pos with selectedFormatIndex to highlight the current
     * choice.
     */
    private List<FormatData> formats = new ArrayList<>();
    /**
     * Assigned only on the HLS branch of playMedia. The error listener re-prepares it on a
     * behind-live-window error instead of rebuilding a source.
     */
    private MediaSource currentMediaSource = null;
    /**
     * audioUrl is a separate audio stream. When it is non-empty, progressive playback merges it
     * with the video. currentUrl is the video URL that onResume replays.
     */
    private String audioUrl = "", currentUrl = "";
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    /**
     * The int field starts at 0 and is only assigned from getCurrentWindowIndex or the saved
     * bundle, so on a first launch playMedia passes its C.INDEX_UNSET check and seeks to window 0,
     * position 0.
     */
    private int resumeWindow;
    private long resumePosition;
    private FirebaseAnalytics analytics;
    private int extractionIndex;
    private BottomAppBar bottomAppBar;
    private int selectedFormatIndex = 0;
    private LinearLayout speedLayout;
    private TextView speedText;
    /**
     * Index of the highlighted option in the speed dialog. The default 1 matches the 1x entry.
     */
    private int speedIndex = 1;
    /**
     * Kept so that playMedia can remove the previous listener before it adds a new one. Without
     * that, every replay would stack another listener and one error would start several retries.
     */
    private Player.Listener playerListener;

    /**
     * Updates the controller label and the player speed together. For example, 1.25f shows
     * "1.25X", and 1f shows "1.0X" because of Java's float formatting. speedText is null until
     * bindControllerViews runs, and the catch absorbs that.
     */
    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float speed) {
        try {
            speedText.setText(speed + "X");
            // The single-argument constructor changes speed only and leaves pitch at 1.
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            player.setPlaybackParameters(playbackParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and above with the picture-in-picture feature, back shrinks the video into a
     * floating window. It leaves normally when the user has disabled picture-in-picture or an
     * extraction has failed.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (pipAllowed && !extractFailed) {
                enterPictureInPicture();
            } else {
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }

    /**
     * The back icon follows the same rule as onBackPressed, but when it does not enter
     * picture-in-picture it finishes the activity and calls Util.endAct instead of the default
     * back handling.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ic_back) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                if (pipAllowed && !extractFailed) {
                    enterPictureInPicture();
                } else {
                    finish();
                    Util.endAct(Env.currentActivity);
                }
            } else {
                finish();
                Util.endAct(Env.currentActivity);
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With screenshot mode on, FLAG_SECURE blocks screenshots and screen recording of this
        // window. The fullscreen dialog sets the same flag on its own window.
        if (Config.getScreenShotMode())
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // These keys must match the ones written by onSaveInstanceState(Bundle), so position and
        // fullscreen state survive a recreation such as rotation.
        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt("resumeWindow");
            resumePosition = savedInstanceState.getLong("resumePosition");
            fullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness, and the window flag on the
        // next lines keeps it on while this activity is visible.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra becomes "", which has length 0 and so is sent through Util.getYouTubeId
        // wherever the id's length is checked.
        videoId = getIntent().hasExtra("videoId") ? getIntent().getStringExtra("videoId") : "";
        recordId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        // Must come before initViews, which looks up views from this layout.
        setContentView(R.layout.activity_watch_video);

        // onCreate already runs on the main thread, and runOnUiThread runs the action at once in
        // that case, so initViews finishes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Stores the live player's window and position before switching URLs. playMedia then seeks the
     * new source to the same spot, so a quality change at 42 s continues at about 42 s. The audio
     * track stays the shared audioUrl.
     */
    private void restartPlayback(String download_url, boolean isDash) {
        try {
            if (playerView != null && player != null) {
                resumeWindow = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getContentPosition());
            }

            currentUrl = download_url;
            playMedia(download_url, audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the system's per-app picture-in-picture setting through AppOps for this app's uid.
     * Only MODE_ALLOWED counts as permitted. The op string needs API 26, which
     * refreshPipPermission checks before calling.
     */
    private boolean isPipPermitted() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, getApplicationInfo().uid,
                getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Runs 40 ms after a picture-in-picture request. If the user has turned picture-in-picture
     * off, pipAllowed becomes false, so the next back press exits instead of trying again. When
     * the activity has just returned from picture-in-picture, it fires onBackPressed at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void refreshPipPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipAllowed = isPipPermitted();
            }

            if (returnedFromPip) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {

        // Watch time is sent in whole seconds by integer division. For example, 95,400 ms becomes
        // 95. Offline, nothing is reported.
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - this.startTime;
            totalTime = totalTime / 1000;
            Util.updateReport(Config.getUserType(), 2, totalTime, this.recordId);
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !(getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) && !pipAllowed) {
            releasePlayer();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is recorded before anything is released, so onResume and playMedia can seek
        // back to where playback stopped.
        if (playerView != null && player != null) {
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !(getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) && !pipAllowed) {
            releasePlayer();
        }

        // The dialog is dismissed but fullscreen stays true and playerView stays attached to it,
        // so onResume shows it again.
        if (fullscreenDialog != null)
            fullscreenDialog.dismiss();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The bottom bar would crowd the small floating window, so it is hidden there and shown
        // again on return.
        if (isInPictureInPictureMode) {
            bottomAppBar.setVisibility(View.GONE);
        } else {
            bottomAppBar.setVisibility(View.VISIBLE);
        }
        // The two-argument callback receives the new configuration. The position is stored here,
        // and returnedFromPip records whether the window has just left picture-in-picture.
        if (newConfig != null) {
            resumePosition = player.getContentPosition();
            returnedFromPip = !isInPictureInPictureMode;
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle inState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(inState, persistentState);
        // Reads the key written by the two-argument onSaveInstanceState at the end of the class.
        resumePosition = inState.getLong("ARG_VIDEO_POSITION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        // A view can have only one parent, so playerView is detached from its current container
        // before it is added to the dialog again. Without this, addContentView would throw
        // IllegalStateException.
        if (fullscreen && fullscreenDialog != null && fullscreenIcon != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }
        // While extraction is still pending, formats is empty and nothing is replayed. Afterwards
        // the current quality and audio are prepared again, for example after onStop released the
        // player.
        if (formats != null && formats.size() > 0)
            playMedia(currentUrl, audioUrl);
        // The seek is skipped right after picture-in-picture because the player kept running in
        // the floating window and its position is current.
        if (resumePosition > 0 && !returnedFromPip && player != null) {
            player.seekTo(resumePosition);
        }
        // Brings back the controls that enterPictureInPicture hid.
        if (playerView != null)
            playerView.setUseController(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so that the framework saves these values with the rest of the
        // activity state.
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", fullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new media session is created on every start and tied to the current player. On the
        // first start, playMedia has not run yet, so the connector receives a null player.
        MediaSessionCompat mediaSessionCompat = new MediaSessionCompat(this, getPackageName());
        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSessionCompat);
        mediaSessionConnector.setPlayer(player);
        mediaSessionCompat.setActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without picture-in-picture support the player is released, and playMedia builds a new
        // one on resume. Otherwise the player is released and the task is finished and removed, so
        // stopping the activity, including closing the floating window, ends it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !(getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))) {
            releasePlayer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (playerView != null) playerView = null;
            if (player != null) player.release();
            finishAndRemoveTask();
        }
    }

    /**
     * Pressing home or switching apps sends the video into picture-in-picture.
     * enterPictureInPicture checks the API level and feature itself.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPictureInPicture();
    }

    /**
     * Second source in the chain. It prefers adaptive streams, then muxed streams, and otherwise
     * hands over to YoutubeJExtractor. Every hand-over shows the progress dialog again and passes
     * an 11-character id as is, sending any other length through Util.getYouTubeId first.
     */
    private void extractYoutubeStreams() {
        try {

            YoutubeStreamExtractor youtubeStreamExtractor = new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YTMedia> adaptiveSources, List<YTMedia> muxedSources, List<YTSubtitles> subtitlesList, YoutubeMeta ytMeta) {
                    Util.dismissProDialog();
                    // formats is not cleared on this path. An entry is skipped when its quality
                    // label matches one already in the list, so of two "720p" streams only the
                    // first is kept.
                    if (adaptiveSources != null && adaptiveSources.size() > 0) {
                        extractionIndex = 0;
                        int pos = 0;
                        for (YTMedia format : adaptiveSources) {
                            boolean hasFormat = false;
                            for (FormatData formatData : formats) {
                                if (formatData.getFormat().equalsIgnoreCase(format.getQualityLabel())) {
                                    hasFormat = true;
                                    break;
                                }
                            }
                            // Only mp4 streams with a MIME type, URL and label become formats, but
                            // the audio switch below runs for every stream, so audioUrl comes from
                            // the last stream with one of the listed itags.
                            if (format != null && !TextUtils.isEmpty(format.getMimeType()) && !TextUtils.isEmpty(format.getUrl()) && !TextUtils.isEmpty(format.getQualityLabel()) && !hasFormat) {
                                if (format.getMimeType().contains("mp4")) {
                                    FormatData formatData = new FormatData();
                                    formatData.setUrl(format.getUrl());
                                    formatData.setFormat(format.getQualityLabel());
                                    formatData.setPos(pos);
                                    formats.add(formatData);
                                    pos++;
                                }
                            }
                            // audio-only streams
                            switch (format.getItag()) {

                                case 249:
                                    audioUrl = format.getUrl();
                                    break;
                                case 250:
                                    audioUrl = format.getUrl();
                                    break;
                                case 251:
                                    audioUrl = format.getUrl();
                                    break;

                            }
                        }
                        // The dialog and controller bindings must exist before playback starts, so
                        // the fullscreen, settings and speed buttons work from the first frame.
                        createFullscreenDialog();
                        bindControllerViews();
                        if (formats.size() > 0) {
                            // Keeps the last label that contains "360" and otherwise stays at 0.
                            // With ["144p","360p","720p"] it selects index 1. With "360p" and
                            // "360p60" the later one wins.
                            int selectedPos = 0;
                            for (int i = 0; i < formats.size(); i++) {
                                if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                    selectedPos = i;
                                }
                            }
                            selectedFormatIndex = selectedPos;
                            currentUrl = formats.get(selectedPos).getUrl();
                            playMedia(formats.get(selectedPos).getUrl(), audioUrl);
                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (videoId.length() == 11)
                                extractWithJExtractor(videoId);
                            else
                                extractWithJExtractor(Util.getYouTubeId(videoId));
                        }
                    } else if (muxedSources != null && muxedSources.size() > 0) {

                        // Muxed streams are not checked for duplicates. Because formats is
                        // reversed after pos is assigned, the pos values run backwards: three
                        // entries with pos 0, 1 and 2 end up in list order 2, 1, 0.
                        extractionIndex = 0;
                        int pos = 0;
                        for (YTMedia format : muxedSources) {

                            if (format != null && !TextUtils.isEmpty(format.getMimeType()) && !TextUtils.isEmpty(format.getUrl()) && !TextUtils.isEmpty(format.getQualityLabel())) {
                                if (format.getMimeType().contains("mp4")) {

                                    FormatData formatData = new FormatData();
                                    formatData.setUrl(format.getUrl());
                                    formatData.setFormat(format.getQualityLabel());
                                    formatData.setPos(pos);
                                    formats.add(formatData);
                                    pos++;

                                }
                            }
                        }
                        createFullscreenDialog();
                        bindControllerViews();
                        Collections.reverse(formats);

                        if (formats.size() > 0) {
                            int selectedPos = 0;
                            for (int i = 0; i < formats.size(); i++) {
                                if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                    selectedPos = i;
                                }
                            }
                            selectedFormatIndex = selectedPos;
                            currentUrl = formats.get(selectedPos).getUrl();
                            playMedia(formats.get(selectedPos).getUrl(), audioUrl);
                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (videoId.length() == 11)
                                extractWithJExtractor(videoId);
                            else
                                extractWithJExtractor(Util.getYouTubeId(videoId));
                        }

                    } else {
                        Util.showProDialog(Env.currentActivity);
                        if (videoId.length() == 11)
                            extractWithJExtractor(videoId);
                        else
                            extractWithJExtractor(Util.getYouTubeId(videoId));
                    }
                }

                @Override
                public void onExtractionGoesWrong(ExtractorException extractorError) {
                    Util.dismissProDialog();
                    extractorError.printStackTrace();
                    Util.showProDialog(Env.currentActivity);
                    if (videoId.length() == 11)
                        extractWithJExtractor(videoId);
                    else
                        extractWithJExtractor(Util.getYouTubeId(videoId));
                }
            }).useDefaultLogin();

            // Receives the raw videoId, unlike the fallbacks, which normalize ids whose length is
            // not 11.
            youtubeStreamExtractor.Extract(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            Util.showProDialog(Env.currentActivity);
            if (videoId.length() == 11)
                extractWithJExtractor(videoId);
            else
                extractWithJExtractor(Util.getYouTubeId(videoId));
            e.printStackTrace();
        }
    }

    /**
     * First source when the server flag is set. Offline it does nothing, leaving the dialog that
     * initViews already showed.
     */
    private void fetchFormatsFromServer() {
        try {

            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                if (videoId.length() == 11)
                    fetchFormatsFromApi(videoId);
                else
                    fetchFormatsFromApi(Util.getYouTubeId(videoId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds formats from YoutubeJExtractor results, keeping mp4 streams that have a URL and
     * label. Without a DASH manifest every such stream is kept. With one, only labels containing
     * 144, 240, 360, 720 or 1080 are kept, so "480p" is dropped and "1080p60" is kept. If every
     * stream is filtered out, formats stays empty and nothing is played.
     */
    private void loadAdaptiveStreams(List<AdaptiveVideoStream> adaptiveVideoStreams) {

        formats.clear();
        try {
            if (adaptiveVideoStreams.size() > 0) {

                int pos = 0;
                for (AdaptiveVideoStream adaptiveVideoStream : adaptiveVideoStreams) {

                    if (adaptiveVideoStream != null && !TextUtils.isEmpty(adaptiveVideoStream.getUrl()) && !TextUtils.isEmpty(adaptiveVideoStream.getQualityLabel()) && adaptiveVideoStream.getExtension().contains("mp4")) {
                        if (TextUtils.isEmpty(dashManifestUrl)) {
                            FormatData formatData1 = new FormatData();
                            formatData1.setUrl(adaptiveVideoStream.getUrl());
                            formatData1.setFormat(adaptiveVideoStream.getQualityLabel());
                            formatData1.setPos(pos);
                            formats.add(formatData1);
                            pos++;
                        } else {
                            if (adaptiveVideoStream.getQualityLabel().contains("144") || adaptiveVideoStream.getQualityLabel().contains("240") ||
                                    adaptiveVideoStream.getQualityLabel().contains("360") || adaptiveVideoStream.getQualityLabel().contains("720") || adaptiveVideoStream.getQualityLabel().contains("1080")) {
                                FormatData formatData1 = new FormatData();
                                formatData1.setUrl(adaptiveVideoStream.getUrl());
                                formatData1.setFormat(adaptiveVideoStream.getQualityLabel());
                                formatData1.setPos(pos);
                                formats.add(formatData1);
                                pos++;
                            }
                        }
                    }
                }
                createFullscreenDialog();
                bindControllerViews();
                if (formats.size() > 0) {
                    // Defaults to the last entry, not the first, when no label contains "360".
                    int selectedPos = formats.size() - 1;
                    for (int i = 0; i < formats.size(); i++) {
                        if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                            selectedPos = i;
                        }
                    }
                    selectedFormatIndex = selectedPos;
                    currentUrl = formats.get(selectedPos).getUrl();
                    playMedia(formats.get(selectedPos).getUrl(), audioUrl);
                }
            } else {
                // No streams at all means this player cannot play the video, so the YouTube-based
                // activity takes over.
                openYouTubeFallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks the failure so that back leaves the screen instead of entering
            // picture-in-picture.
            extractFailed = true;
        }
    }

    /**
     * Retrofit delivers these callbacks on Android's main thread, so they may touch views and
     * start the next source directly. Only a successful body with code 200 and at least one usable
     * webm format plays from here. Every other outcome moves on to extractYoutubeStreams.
     */
    private void fetchFormatsFromApi(String videoId) {

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<VideoPlayData> videoPlayDataCall = apiInterface.getVideoFormat2(videoId);
        videoPlayDataCall.enqueue(new Callback<VideoPlayData>() {
            @Override
            public void onFailure(Call<VideoPlayData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                extractYoutubeStreams();
            }

            @Override
            public void onResponse(Call<VideoPlayData> call, Response<VideoPlayData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    VideoPlayData videoPlayData = response.body();
                    if (videoPlayData != null && videoPlayData.getCode() == 200) {
                        if (videoPlayData.getFormats().size() > 0) {
                            // Replaces formats and audioUrl with the server's webm entries.
                            // formats can still end up empty, which is handled just below.
                            addWebmFormats(videoPlayData.getFormats());
                            if (formats.size() > 0) {
                                // Same selection rule as loadAdaptiveStreams: the last label
                                // containing "360", otherwise the last entry.
                                int selectedPos = formats.size() - 1;
                                for (int i = 0; i < formats.size(); i++) {
                                    if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                        selectedPos = i;
                                    }
                                }
                                selectedFormatIndex = selectedPos;
                                currentUrl = formats.get(selectedPos).getUrl();
                                createFullscreenDialog();
                                bindControllerViews();
                                playMedia(formats.get(selectedPos).getUrl(), audioUrl);
                            } else {
                                Util.showProDialog(Env.currentActivity);
                                extractYoutubeStreams();
                            }
                        } else {
                            Util.showProDialog(Env.currentActivity);
                            extractYoutubeStreams();
                        }
                    } else {
                        Util.showProDialog(Env.currentActivity);
                        extractYoutubeStreams();
                    }
                } else {
                    Util.dismissProDialog();
                    try {
                        // Whether or not the error body parses as JSON, the next step is
                        // extractYoutubeStreams.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showProDialog(Env.currentActivity);
                        extractYoutubeStreams();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showProDialog(Env.currentActivity);
                        extractYoutubeStreams();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * AsyncTask.execute must be called on the main thread. A rejected start only dismisses the
     * dialog, and no further source is tried.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractWithJExtractor(String videoId) {
        try {

            new ExtractStreamsTask().execute(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Starts the watch-time clock, finds the views and chooses the first URL source. The string
     * resource isVideoExtractServer set to "1" means the server API, anything else means the local
     * extractor. Offline, only a toast is shown and nothing is played.
     */
    private void initViews() {
        try {
            startTime = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);
            backButton = findViewById(R.id.ic_back);
            progressBar = findViewById(R.id.progressBar);
            backButton.setOnClickListener(this);
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            LinearLayout llMainRoot = findViewById(R.id.llMainRoot);
            mediaFrame = findViewById(R.id.main_media_frame);
            playerView = findViewById(R.id.playerView);
            if (Util.hasInternet(Env.currentActivity)) {

                Util.showProDialog(Env.currentActivity);
                if (getResources().getString(R.string.isVideoExtractServer).equalsIgnoreCase("1"))
                    fetchFormatsFromServer();
                else
                    extractYoutubeStreams();
            } else {
                Util.showNoInternetToast();
            }

            // The analytics screen name depends on whether the user type is "s" or anything else.
            if (Config.getUserType().toLowerCase().equalsIgnoreCase("s"))
                analytics.setCurrentScreen(this, "Student Material Video", null);
            else
                analytics.setCurrentScreen(this, "Teacher Material Video", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third source in the chain. The extraction runs off the main thread, and onPostExecute, which
     * runs on the main thread, decides between playing streams, playing a manifest and opening the
     * fallback activity.
     */
    private class ExtractStreamsTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... strings) {
            YoutubeJExtractor youtubeJExtractor = new YoutubeJExtractor();
            List<AdaptiveVideoStream> adaptiveVideoStreamList = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(strings[0])) {
                    youtubeJExtractor.extract(strings[0], new JExtractorCallback() {

                        List<AdaptiveVideoStream> adaptiveVideoStream = null;
                        List<MuxedStream> muxedStreamList = null;

                        @Override
                        public void onSuccess(YoutubeVideoData extractedData) {
                            Util.dismissProDialog();
                            if (extractedData != null) {
                                adaptiveVideoStream = extractedData.getStreamingData().getAdaptiveVideoStreams();
                                if (adaptiveVideoStream == null) {
                                    adaptiveVideoStream = new ArrayList<>();
                                }
                                muxedStreamList = extractedData.getStreamingData().getMuxedStreams();
                                // A live video's adaptive list is emptied, which makes the muxed
                                // conversion below run.
                                if (extractedData.getVideoDetails().isLiveContent())
                                    adaptiveVideoStream.clear();
                                // fall back to muxed streams when no adaptive ones are available
                                if (adaptiveVideoStream == null || adaptiveVideoStream.size() < 1) {

                                    for (MuxedStream muxedStream : muxedStreamList) {
                                        // Copies each muxed stream into an AdaptiveVideoStream so
                                        // that loadAdaptiveStreams can handle both kinds alike.
                                        // The MIME type, bitrates, itag, URL, quality label and
                                        // projection are kept, and the other positions get empty
                                        // strings or zeros.
                                        AdaptiveVideoStream adaptiveVideoStream1 = new AdaptiveVideoStream(muxedStream.getMimeType(),
                                                "", muxedStream.getBitrate(), muxedStream.getItag(), muxedStream.getUrl(), muxedStream.getAverageBitrate(), 0, 0, "", muxedStream.getQualityLabel(), muxedStream.getProjectionType());
                                        adaptiveVideoStream.add(adaptiveVideoStream1);
                                    }

                                }

                                List<AdaptiveAudioStream> audioStreams = extractedData.getStreamingData().getAdaptiveAudioStreams();
                                // Recorded for onPostExecute, which can play a manifest when no
                                // stream list came back, and for the player error listener's DASH
                                // retry.
                                dashManifestUrl = extractedData.getStreamingData().getDashManifestUrl();
                                hlsManifestUrl = extractedData.getStreamingData().getHlsManifestUrl();

                                if (audioStreams.size() > 0) {
                                    for (AdaptiveAudioStream audioStream : audioStreams) {
                                        switch (audioStream.getiTag()) {
                                            case 249:
                                                audioUrl = audioStream.getUrl();
                                                break;
                                            case 250:
                                                audioUrl = audioStream.getUrl();
                                                break;
                                            case 251:
                                                audioUrl = audioStream.getUrl();
                                                break;
                                        }
                                    }
                                }
                            }
                            // Replaces the task's result with the collected streams, so a second
                            // success callback cannot leave stale entries behind.
                            adaptiveVideoStreamList.clear();
                            adaptiveVideoStreamList.addAll(adaptiveVideoStream);

                        }

                        @Override
                        public void onNetworkException(YoutubeRequestException ex) {
                            ex.printStackTrace();
                            Util.dismissProDialog();
                        }

                        @Override
                        public void onError(Exception ex) {
                            ex.printStackTrace();
                            Util.dismissProDialog();
                            openYouTubeFallback();
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                extractFailed = true;

            }
            return adaptiveVideoStreamList;
        }

        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> videoStreams) {
            Util.dismissProDialog();
            super.onPostExecute(videoStreams);
            // Three outcomes: streams go to loadAdaptiveStreams, a manifest alone becomes one
            // "Auto" entry, and neither opens the fallback activity.
            if (videoStreams.size() > 0) {
                loadAdaptiveStreams(videoStreams);
            } else if (!TextUtils.isEmpty(hlsManifestUrl) || !TextUtils.isEmpty(dashManifestUrl)) {
                FormatData formatData1 = new FormatData();
                // HLS is preferred when both manifests exist. With only a DASH manifest, the
                // "Auto" entry plays that URL, and playMedia detects DASH by its prefix.
                if (!TextUtils.isEmpty(hlsManifestUrl))
                    formatData1.setUrl(hlsManifestUrl);
                else
                    formatData1.setUrl(dashManifestUrl);
                formatData1.setFormat("Auto");
                formatData1.setPos(0);
                formats.add(formatData1);
                selectedFormatIndex = 0;
                currentUrl = formats.get(0).getUrl();
                createFullscreenDialog();
                bindControllerViews();
                playMedia(formats.get(0).getUrl(), audioUrl);
            } else {
                openYouTubeFallback();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Looks the buttons up inside the PlayerView's controller layout, so these custom ids must
     * exist there. If any is missing, the catch absorbs the exception and the remaining buttons
     * stay without listeners.
     */
    private void bindControllerViews() {
        try {

            PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
            settingsButton = controlView.findViewById(R.id.imvSettings);
            speedLayout = controlView.findViewById(R.id.llSpeed);
            speedText = controlView.findViewById(R.id.txtSpeed);

            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button toggles fullscreen, so the icon and the fullscreen flag must
                    // change together in enterFullscreen and exitFullscreen.
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFormatDialog();
                }
            });

            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen to landscape and moves playerView into the full-screen dialog.
     * createFullscreenDialog must have run first. The dialog window always gets FLAG_SECURE,
     * whatever the screenshot mode setting.
     */
    private void enterFullscreen() {
        try {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreen = true;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen back to portrait and returns playerView to main_media_frame, detaching it
     * from the dialog first, because a view can have only one parent.
     */
    private void exitFullscreen() {
        try {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            FrameLayout frameLayout = findViewById(R.id.main_media_frame);
            frameLayout.addView(playerView);
            fullscreen = false;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.dismiss();
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new dialog on each call, replacing any earlier one. Back inside the dialog first
     * moves the player home and then lets Dialog's own back handling close it.
     */
    private void createFullscreenDialog() {

        try {

            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    if (fullscreen)
                        exitFullscreen();
                    super.onBackPressed();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position and hides the controls, which are too small for the floating window.
     * onResume turns them back on.
     */
    private void enterPictureInPicture() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                resumePosition = player.getCurrentPosition();
                playerView.setUseController(false);
                // API 26 and above take PictureInPictureParams, built here with no options. API 24
                // and 25 use the no-argument call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams params = new PictureInPictureParams.Builder()
                            .build();
                    enterPictureInPictureMode(params);
                } else {
                    enterPictureInPictureMode();
                }

                // A Handler created without a looper posts to the current thread's looper, here
                // the main thread, so the permission check runs 40 ms after the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPipPermission();
                    }
                }, 40);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the player on the first call only, and on each call seeks to the saved spot and
     * prepares a source chosen from the URL shape. It then replaces the error listener, which
     * retries on failure and may call playMedia again.
     */
    private void playMedia(String videoUrl, String audioUrl) {
        try {

            MediaSource videoSource, audioSource;
            if (player == null) {

                AdaptiveTrackSelection.Factory videoTrackSelectFactory = new AdaptiveTrackSelection.Factory();
                // Buffers at least 15 s and at most 50 s of media. Playback starts after 2.5 s is
                // buffered, and after a rebuffer it resumes after 5 s.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(15000, 50000, 2500, 5000)
                        .build();
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(
                        new DefaultTrackSelector(this, videoTrackSelectFactory)).setLoadControl(loadControl).build();
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);
                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }

            // The seek happens before prepare, and prepare is called with resetPosition false, so
            // the new source starts at the saved window and position.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            // URLs with the DASH manifest prefix get a DashMediaSource over plain HTTP. Any URL
            // ending in ".m3u8" is excluded here so it reaches the HLS branch.
            if (videoUrl.startsWith("https://manifest.googlevideo.com/api/manifest/dash/expire/") && !videoUrl.endsWith(".m3u8")) {
                DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(
                        com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample")).setTransferListener(bandwidthMeter);
                DashMediaSource mediaSource = new DashMediaSource.Factory(manifestDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
                player.prepare(mediaSource, false, false);
            } else {
                if (videoUrl.endsWith(".m3u8")) {
                    dataSourceFactory = new DefaultDataSourceFactory(this,
                            com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);
                    // Chunkless preparation lets ExoPlayer prepare from the playlist's declared
                    // formats without first loading media segments, so playback can start sooner.
                    MediaSource mediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent("My Agent"))
                            .setAllowChunklessPreparation(true)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
                    player.prepare(mediaSource, false, false);
                    // Stored so that a behind-live-window error can re-prepare this exact source.
                    currentMediaSource = mediaSource;
                } else {
                    dataSourceFactory = new DefaultDataSourceFactory(this,
                            com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

                    if (!TextUtils.isEmpty(audioUrl)) {
                        audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(Uri.parse(audioUrl)));
                        videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
                        // The video is wrapped in a LoopingMediaSource and merged with the audio
                        // source, so the player plays the separate audio and video streams as one
                        // item.
                        player.prepare(new MergingMediaSource(new LoopingMediaSource(videoSource), audioSource), false, false);
                    } else {
                        videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
                        player.prepare(videoSource, false, false);
                    }
                }
            }


            // Shown until the listener sees STATE_READY, and hidden again on any error.
            progressBar.setVisibility(View.VISIBLE);
            // Removes the listener installed by the previous call, so each error triggers exactly
            // one retry.
            if (playerListener != null)
                player.removeListener(playerListener);
            player.addListener(playerListener = new Player.Listener() {
                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    progressBar.setVisibility(View.GONE);
                    // A behind-live-window error means the live position has fallen out of the
                    // stream's available range. The HLS source is re-prepared if there is one.
                    // Otherwise the first entry, the "Auto" manifest entry, is replayed when a
                    // manifest exists, and the current quality when none does.
                    if (error instanceof ExoPlaybackException && Util.isBehindLiveWindow((ExoPlaybackException) error)) {
                        if (currentMediaSource != null)
                            prepareSource(currentMediaSource);
                        else if (!TextUtils.isEmpty(hlsManifestUrl) || !TextUtils.isEmpty(dashManifestUrl))
                            playMedia(formats.get(0).getUrl(), audioUrl);
                        else
                            playMedia(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                    } else {
                        // escalate on repeated errors: DASH manifest, next quality, then re-extraction
                        errorCount++;
                        // Escalation traced by errorCount. With a DASH manifest, every error after
                        // the third replays the manifest. Without one: errors 1 to 5 replay the
                        // current quality, 6 to 9 move to the next quality, 10 matches no range
                        // and replays, and 11 resets the count and runs YoutubeJExtractor again.
                        if (errorCount > 3 && !TextUtils.isEmpty(dashManifestUrl)) {
                            playMedia(dashManifestUrl, audioUrl);
                        } else if (errorCount > 5 && errorCount < 10) {
                            // At the last entry the index stays put, so the same quality is
                            // restarted.
                            if (formats.size() > selectedFormatIndex + 1)
                                selectedFormatIndex++;
                            restartPlayback(formats.get(selectedFormatIndex).getUrl(), false);
                        } else if (errorCount > 10) {
                            errorCount = 0;
                            Util.showProDialog(Env.currentActivity);
                            if (videoId.length() == 11)
                                extractWithJExtractor(videoId);
                            else
                                extractWithJExtractor(Util.getYouTubeId(videoId));
                        } else
                            playMedia(formats.get(selectedFormatIndex).getUrl(), audioUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting position and state drops the old playlist and starts from the source's default
     * position, which for a live stream is the live edge.
     */
    private void prepareSource(MediaSource mediaSource) {
        try {
            player.prepare(mediaSource, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds formats from the server's list, keeping webm entries whose itag is one of those
     * listed and skipping a quality label that is already present. audioUrl is cleared first and
     * ends up as the URL of the last entry with one of the itags in the switch below. A null itag
     * throws in the switch, and the catch stops the rest of the list.
     */
    private void addWebmFormats(List<VideoPlayData.FormatsBean> formatsBeans) {

        try {
            formats.clear();
            audioUrl = "";
            int pos = 0;
            for (VideoPlayData.FormatsBean formatsBean : formatsBeans) {
                if (!TextUtils.isEmpty(formatsBean.getContainer()) && "webm".equals(formatsBean.getContainer())) {
                    if (!TextUtils.isEmpty(formatsBean.getItag()) && (formatsBean.getItag().equals("242") || formatsBean.getItag().equals("243") || formatsBean.getItag().equals("244") || formatsBean.getItag().equals("245") || formatsBean.getItag().equals("246") ||
                            formatsBean.getItag().equals("247") || formatsBean.getItag().equals("248") || formatsBean.getItag().equals("271") || formatsBean.getItag().equals("278") || formatsBean.getItag().equals("313"))) {
                        FormatData formatData = new FormatData();
                        boolean formatAdded = false;
                        for (FormatData formatData1 : formats) {
                            if (!TextUtils.isEmpty(formatsBean.getQualityLabel()) && formatData1.getFormat().equalsIgnoreCase(formatsBean.getQualityLabel())) {
                                formatAdded = true;
                                break;
                            }
                        }

                        if (!formatAdded && !TextUtils.isEmpty(formatsBean.getQualityLabel())) {
                            formatData.setUrl(formatsBean.getUrl());
                            formatData.setFormat(formatsBean.getQualityLabel());
                            formatData.setPos(pos);
                            formats.add(formatData);
                            pos++;
                        }
                    }
                }
                switch (formatsBean.getItag()) {

                    case "249":
                        audioUrl = formatsBean.getUrl();
                        break;
                    case "250":
                        audioUrl = formatsBean.getUrl();
                        break;
                    case "251":
                        audioUrl = formatsBean.getUrl();
                        break;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null makes the next playMedia call build a fresh player.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the same "videoId" and "id" extras to WatchYouTubeVideoActivity and finishes this
     * activity, so back from there does not return here.
     */
    private void openYouTubeFallback() {
        try {
            if (isFinishing()) {
                return; // opened already, by the extraction's error
            }

            Intent intent = new Intent(Env.currentActivity, WatchYouTubeVideoActivity.class);
            intent.putExtra("videoId", videoId);
            intent.putExtra("id", recordId);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every entry of formats in a full-screen dialog, one row each with a divider below it.
     * The row whose pos equals selectedFormatIndex is highlighted. Tapping a row takes its pos as
     * the new index and restarts playback from the saved position.
     */
    private void showFormatDialog() {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("");
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.video_format_option_menu, null);
            alertDialog.setView(dialogView);
            final AlertDialog dialog = alertDialog.create();

            // The attributes are copied from the created dialog's window and widened to fill the
            // screen before show, so the dialog opens at that size.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lp);
            dialog.show();

            final MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            LinearLayout llMain = dialogView.findViewById(R.id.llMain);
            for (FormatData formatData : formats) {
                LinearLayout.LayoutParams llParams = null;
                llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView textView = new TextView(this);
                textView.setText(formatData.getFormat());
                // Each row carries its FormatData as a tag, so the click handler reads the entry
                // from the tapped view.
                textView.setTag(formatData);

                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(getResources().getDimension(R.dimen._6ssp));
                if (selectedFormatIndex == formatData.getPos()) {
                    textView.setTextColor(Env.currentActivity.getResources().getColor(R.color.colorPrimary));
                } else {
                    textView.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_grey800));
                }
                llParams.setMargins(0, 10, 0, 0);
                textView.setLayoutParams(llParams);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        FormatData formatData = (FormatData) view.getTag();
                        selectedFormatIndex = formatData.getPos();
                        restartPlayback(formatData.getUrl(), formatData.isDash());
                    }
                });

                LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen._1sdp));
                View view = new View(this);
                view_param.setMargins(0, 10, 0, 0);
                view.setBackgroundColor(getResources().getColor(R.color.material_grey300));
                view.setLayoutParams(view_param);
                llMain.addView(textView);
                llMain.addView(view);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers six speeds, 0.75, 1, 1.25, 1.5, 1.75 and 2, mapped to speedIndex 0 to 5, and
     * highlights the current one. setPlaybackSpeed swallows its own errors, so the index updates
     * even when the player is missing.
     */
    private void showSpeedDialog() {
        try {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("");
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_change_speed, null);
            alert.setView(dialogView);
            final AlertDialog dialog = alert.create();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setAttributes(lp);
            dialog.show();
            final MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            TextView txtFirst = dialogView.findViewById(R.id.txtFirst);
            TextView txtSecond = dialogView.findViewById(R.id.txtSecound);
            TextView txtThird = dialogView.findViewById(R.id.txtThird);
            TextView txtFourth = dialogView.findViewById(R.id.txtFourth);
            TextView txtFifth = dialogView.findViewById(R.id.txtFifth);
            TextView txtSixth = dialogView.findViewById(R.id.txtSixth);

            switch (speedIndex) {
                case 0:
                    txtFirst.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    txtSecond.setTextColor(getResources().getColor(R.color.colorPrimary));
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
                    setPlaybackSpeed(0.75f);
                    speedIndex = 0;
                }
            });

            txtSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed(1f);
                    speedIndex = 1;
                }
            });

            txtThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.25f);
                    speedIndex = 2;
                }
            });

            txtFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.5f);
                    speedIndex = 3;
                }
            });

            txtFifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.75f);
                    speedIndex = 4;
                }
            });

            txtSixth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setPlaybackSpeed(2f);
                    speedIndex = 5;
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the player again with its current media, for example after a failure has stopped
     * it. It does nothing when no player exists.
     */
    public void preparePlayback() {
        if (player != null)
            player.prepare();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Reads the live player position. The two-argument onRestoreInstanceState reads this key
        // back.
        outState.putLong("ARG_VIDEO_POSITION", player.getCurrentPosition());
    }
}
