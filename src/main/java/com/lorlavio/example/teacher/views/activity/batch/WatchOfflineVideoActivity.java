/*
 * Plays one video, whose URI arrives in the "videoId" intent extra, in an ExoPlayer inside the
 * activity layout, with a fullscreen dialog, a playback-speed picker and picture-in-picture.
 * onCreate reads the extras and saved state, takes a 10-minute wake lock and then runs initViews,
 * which finds the views, builds the fullscreen dialog, wires the controller and calls loadVideo;
 * onResume calls loadVideo again, and that call reuses the player if one already exists. The
 * playback position is saved in onPause and onSaveInstanceState and restored by seeking in
 * loadVideo and onResume. When the device supports picture-in-picture, pipAllowed is true and
 * blockPip is false, the back key and the back icon both enter picture-in-picture instead of
 * leaving. onDestroy sends a watch-time report when hasInternet is true.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.media.session.MediaSessionCompat;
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
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class WatchOfflineVideoActivity extends BaseActivity {


    /**
     * URI string of the video, handed to Uri.parse in loadVideo; it stays empty unless the intent
     * carries a "videoId" extra.
     */
    private String videoId = "";

    private SimpleExoPlayer player;
    /**
     * True while playerView sits inside fullscreenDialog rather than main_media_frame; it is saved
     * as "playerFullscreen" so onResume can reattach the view after recreation.
     */
    private boolean isFullscreen = false;


    private FrameLayout fullscreenButton;
    private ImageView fullscreenIcon;
    private Dialog fullscreenDialog;
    private ImageView settingsIcon;
    /**
     * Index 0 to 5 into the speeds 0.75, 1, 1.25, 1.5, 1.75 and 2; the default 1 matches normal
     * speed. It only picks which option showSpeedDialog highlights and is not saved across
     * recreation.
     */
    private int speedIndex = 1;
    private LinearLayout speedLayout;
    private TextView speedText;
    private FirebaseAnalytics analytics;
    /**
     * Set in onPictureInPictureModeChanged to true when the window leaves picture-in-picture;
     * onPipExited then calls onBackPressed, and onResume skips its seek while it is true.
     */
    private boolean pipExited = false;
    /**
     * When true, both back paths skip picture-in-picture and leave the screen normally.
     */
    private boolean blockPip = false;
    /**
     * Refreshed from the app-ops setting after entering picture-in-picture on API 26 and up; when
     * false, back leaves instead of shrinking the video.
     */
    private boolean pipAllowed = true;
    private BottomAppBar bottomAppBar;
    /**
     * onPlayerError re-prepares from this source after a behind-live-window error, and only when
     * this field is non-null.
     */
    private MediaSource mediaSource = null;
    /**
     * Set in initViews; onDestroy turns the elapsed milliseconds into whole seconds by integer
     * division, so 95,400 ms is reported as 95.
     */
    private long startTimeMillis = 0;
    /**
     * Key from the "id" extra, passed to updateReport in onDestroy.
     */
    private String reportKey = "";

    public WatchOfflineVideoActivity() {
        new ArrayList<>();
    }

    /**
     * Needs playerView to be assigned already, so initViews calls it after findViewById. It looks
     * up custom views inside the controller layout, hides the settings icon and wires the
     * fullscreen toggle and speed picker. Any exception is printed and swallowed, so a missing
     * view leaves the listeners after it unset.
     */
    private void initControllerViews() {
        try {
            PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
            settingsIcon = controlView.findViewById(R.id.imvSettings);
            settingsIcon.setVisibility(View.GONE);
            speedLayout = controlView.findViewById(R.id.llSpeed);
            speedText = controlView.findViewById(R.id.txtSpeed);
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same button toggles in both directions, and isFullscreen decides which
                    // way it goes.
                    if (!isFullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }

                }
            });

            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedDialog();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog uses a black, title-less fullscreen theme and only hosts playerView while
     * fullscreen. Its back key first moves the player back into the page through exitFullscreen,
     * which already dismisses the dialog, and then runs the default dialog back handling.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Position in milliseconds used for seeks. onPause, enterPip and onPictureInPictureModeChanged
     * update it, and it is saved and restored through both state bundles.
     */
    private long resumePosition;
    /**
     * Window index for the seek in loadVideo. As an int field it starts at 0, not C.INDEX_UNSET,
     * so the first loadVideo already seeks to window 0 at position 0.
     */
    private int resumeWindow;
    private ImageView backButton;
    private PlayerView playerView;
    private FrameLayout mediaFrame;
    /**
     * Builds the player only on the first call, or after releasePlayer has set it to null. Each
     * call then seeks to the saved window and position, prepares a progressive source from the
     * videoId URI and shows the spinner until the listener sees STATE_READY.
     */
    private void loadVideo(String videoId) {
        try {
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                // Buffer bounds in milliseconds: at least 15,000 and at most 50,000 buffered,
                // 2,500 needed to start playback and 5,000 to resume after a rebuffer.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(15000,5000 * 10 ,2500*1,2500*2).build();
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this, videoTrackSelectionFactory)).setLoadControl(loadControl).build();
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);
                // Playback starts by itself as soon as preparation finishes.
                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }
            // The seek is issued before prepare, and prepare is called with resetPosition false,
            // so playback starts from that point instead of the beginning.
            boolean haveStartPosition = resumeWindow != C.INDEX_UNSET;
            if (haveStartPosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(WatchOfflineVideoActivity.this, "mediaPlayerSample"))
                    .setTransferListener(bandwidthMeter);
            MediaSource mediaSource = buildMediaSource(Uri.parse(videoId));

            // The two false flags keep the seek done above and the player's current state rather
            // than resetting them.
            player.prepare(mediaSource, false, false);
            // Hidden again by the listener on STATE_READY or by onPlayerError.
            loadingProgress.setVisibility(View.VISIBLE);
            player.addListener(new Player.Listener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                // Any error hides the spinner; only a behind-live-window error leads to a
                // re-prepare, and the others leave the player stopped.
                @Override
                public void onPlayerError(PlaybackException error) {
                    loadingProgress.setVisibility(View.GONE);
                    if (error instanceof ExoPlaybackException && com.lorlavio.example.utils.Util.isBehindLiveWindow((ExoPlaybackException) error)) {
                        if (WatchOfflineVideoActivity.this.mediaSource != null) {
                            reprepare(WatchOfflineVideoActivity.this.mediaSource);
                        }
                    }
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                }

                @Override
                public void onTimelineChanged(Timeline timeline,
                                              int reason) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Only buffering and ready change the spinner; idle and ended leave it as it
                    // was.
                    if (playbackState == Player.STATE_BUFFERING) {
                        loadingProgress.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_READY){
                        loadingProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Locks landscape, then detaches playerView before adding it to the dialog, because a view
     * with a parent cannot be added to another one. The icon swaps to the exit drawable and the
     * dialog is shown last, once the view is in place.
     */
    private void enterFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            isFullscreen = true;
            // FLAG_SECURE on the dialog window blocks screenshots and recording of the fullscreen
            // video whatever Config.getScreenShotMode returns; that setting only governs the
            // activity window.
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prepares with both reset flags true, so playback restarts from the source's default position
     * with fresh state.
     */
    private void reprepare(MediaSource mediaSourceTemp) {
        try {
            player.prepare(mediaSourceTemp, true, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null makes the next loadVideo build a new player instead of reusing the
     * released one.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Inflates the speed layout into a dialog stretched to fill the window and highlights the
     * option matching speedIndex. Each option dismisses the dialog, applies its speed and stores
     * its index, and Cancel only dismisses.
     */
    private void showSpeedDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WatchOfflineVideoActivity.this);

            dialogBuilder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_change_speed, null);
            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The attributes are copied, widened to MATCH_PARENT and written back before show so
            // the dialog opens full size.
            dialog.getWindow().setAttributes(lp);

            dialog.show();
            // The options are looked up on the inflated dialogView itself, so they exist here
            // right after show.
            MaterialButton mbtnCancel = (MaterialButton) dialogView.findViewById(R.id.btnCancel);
            TextView txt0p75 = (TextView) dialogView.findViewById(R.id.txtFirst);
            TextView txt1p = (TextView) dialogView.findViewById(R.id.txtSecound);
            TextView txt1p25 = (TextView) dialogView.findViewById(R.id.txtThird);
            TextView txt1p5 = (TextView) dialogView.findViewById(R.id.txtFourth);
            TextView txt1p75 = (TextView) dialogView.findViewById(R.id.txtFifth);
            TextView txt2p = (TextView) dialogView.findViewById(R.id.txtSixth);

            // An index outside 0 to 5 highlights no option.
            switch (speedIndex){
                case 0:
                    txt0p75.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    txt1p.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    txt1p25.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    txt1p5.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    txt1p75.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 5:
                    txt2p.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }
            txt0p75.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(0.75f);
                    speedIndex = 0;
                }
            });
            txt1p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.00f);
                    speedIndex = 1;
                }
            });
            txt1p25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.25f);
                    speedIndex = 2;
                }
            });
            txt1p5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.50f);
                    speedIndex = 3;
                }
            });
            txt1p75.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(1.75f);
                    speedIndex = 4;
                }
            });
            txt2p.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setPlaybackSpeed(2.00f);
                    speedIndex = 5;
                }
            });

            mbtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A progressive source reads one media file as a whole with the default extractors.
     * DefaultDataSourceFactory serves file, content and http(s) URIs, and "ua" is used as the user
     * agent for HTTP requests.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(
                new DefaultDataSourceFactory(Env.currentActivity,"ua"),
                new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
    }


    /**
     * The label comes from float concatenation, so 1.25f shows "1.25X" and 2.00f shows "2.0X". A
     * PlaybackParameters built from one float changes speed and leaves pitch at 1.
     */
    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float speed) {
        try {
            speedText.setText(speed + "X");
            PlaybackParameters param = new PlaybackParameters(speed);
            player.setPlaybackParameters(param);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Whether the user still allows picture-in-picture for this app
    private boolean isPipPermitted() {
        // Reads the per-app picture-in-picture app-op; any mode other than MODE_ALLOWED, such as
        // ignored or default, yields false. checkOpNoThrow reports errors as a mode instead of
        // throwing.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(
                "android:picture_in_picture", getApplicationInfo().uid, getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Runs 40 ms after enterPip. On API 26 and up it refreshes pipAllowed, so a user who switched
     * picture-in-picture off for the app gets normal back handling next time. If the window has
     * already left picture-in-picture, it calls onBackPressed, which may enter picture-in-picture
     * again or leave the screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void onPipExited() {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pipAllowed = isPipPermitted();
            }
            if (pipExited){
                onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Mirror of enterFullscreen: locks portrait, moves playerView from the dialog back into
     * main_media_frame, dismisses the dialog and restores the enter-fullscreen icon.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the position and hides the controller, which onResume turns back on, before
     * shrinking the window. API 26 and up use the params form, while API 24 and 25 use the legacy
     * call. The follow-up check is posted on the looper of the calling thread, here the main
     * thread.
     */
    private void enterPip() {
        try{
            PackageManager packageManager = getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                resumePosition = player.getCurrentPosition();
                playerView.setUseController(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PictureInPictureParams params = new PictureInPictureParams.Builder().build();
                    enterPictureInPictureMode(params);
                } else {
                    enterPictureInPictureMode();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void run() {
                        onPipExited();
                    }
                }, 40);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private ProgressBar loadingProgress;
    /**
     * Relies on setContentView having run, because every lookup here reads that layout. playerView
     * and loadingProgress must be found before initControllerViews and loadVideo use them.
     */
    private void initViews() {
        try{
            startTimeMillis = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);
            backButton = findViewById(R.id.ic_back);
            loadingProgress = findViewById(R.id.progressBar);
            // The activity itself handles the click in onClick.
            backButton.setOnClickListener(this);
            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
            bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            LinearLayout mainContent = findViewById(R.id.llMainRoot);
            mediaFrame = findViewById(R.id.main_media_frame);
            playerView = findViewById(R.id.playerView);
            // equalsIgnoreCase already ignores case, so both "s" and "S" pick the student screen
            // name.
            if (Config.getUserType().toLowerCase().equalsIgnoreCase("s")) {
                analytics.setCurrentScreen(this, "Student Material Video", null);
            } else {
                analytics.setCurrentScreen(this, "Teacher Material Video", null);
            }
            createFullscreenDialog();
            initControllerViews();
            loadVideo(videoId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * On devices without picture-in-picture, or when it is disallowed or blocked, back falls
     * through to the default and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        PackageManager packageManager = getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipAllowed && !blockPip) {
            enterPip();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same decision as onBackPressed, but the fallback finishes directly and then calls endAct on
     * the current activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ic_back){
            PackageManager packageManager = getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && pipAllowed  && !blockPip) {
                enterPip();
            } else {
                this.finish();
                com.lorlavio.example.utils.Util.endAct(Env.currentActivity);
            }
        }
    }
    protected PowerManager.WakeLock mWakeLock;

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config.getScreenShotMode decides whether the activity window is marked secure.
        if (Config.getScreenShotMode()){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The keys match those written by onSaveInstanceState(Bundle), so a recreated activity
        // resumes at the same window, position and fullscreen state.
        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt("resumeWindow");
            resumePosition = savedInstanceState.getLong("resumePosition");
            isFullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // 10*60*1000 = 600,000 ms; the lock lets itself go after that timeout, which is why
        // onDestroy checks isHeld before releasing.
        this.mWakeLock.acquire(10*60*1000L /*10 minutes*/);
        // Keeps the screen on for as long as this window is visible, independent of the wake lock
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getIntent().hasExtra("videoId")) {
            videoId = getIntent().getStringExtra("videoId");
        }
        if (getIntent().hasExtra("id")) {
            reportKey = getIntent().getStringExtra("id");
        }
        // Must come before initViews, whose findViewById calls read this layout.
        setContentView(R.layout.activity_watch_video);

        // onCreate already runs on the UI thread, so runOnUiThread runs initViews right away,
        // before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Reports type code 2 with whole seconds since initViews; without internet no report is
        // sent.
        if (com.lorlavio.example.utils.Util.hasInternet(getApplicationContext())) {
            long durationInSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000;
            com.lorlavio.example.utils.Util.updateReport(Config.getUserType(), 2, durationInSeconds, reportKey);
        }
        // After the 600,000 ms timeout the lock is no longer held, and releasing it again would
        // throw.
        if (this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }
        // This branch applies only to devices below API 24 that also lack the picture-in-picture
        // feature, and it releases the player only when pipAllowed is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (!pipAllowed){
                releasePlayer();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Math.max clamps a negative content position to 0, so onResume never seeks to a negative
        // value.
        if (playerView != null && player != null) {
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                && !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (!pipAllowed){
                releasePlayer();
            }
        }
        // isFullscreen stays true here, so onResume reattaches playerView and shows the dialog
        // again.
        if (fullscreenDialog!=null){
            fullscreenDialog.dismiss();
        }

    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The bottom bar is hidden so only the video fills the small window.
        if (isInPictureInPictureMode) {
            bottomAppBar.setVisibility(View.GONE);
        } else {
            bottomAppBar.setVisibility(View.VISIBLE);
        }
        // When leaving picture-in-picture, pipExited becomes true; the delayed onPipExited and
        // onResume both read it.
        if (newConfig != null) {
            resumePosition = player.getContentPosition();
            pipExited = !isInPictureInPictureMode;
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    /**
     * Pairs with the PersistableBundle form of onSaveInstanceState below and reads the position it
     * stored under ARG_VIDEO_POSITION.
     */
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        resumePosition = savedInstanceState.getLong(ARG_VIDEO_POSITION);
    }

    private static final String ARG_VIDEO_POSITION = "ARG_VIDEO_POSITION";
    /**
     * Reattaches the fullscreen view if needed, then calls loadVideo, which reuses the player or
     * builds a new one after a release. After that it seeks to the saved position and re-enables
     * the controller that enterPip hid.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Calls showPermissionDenied when isDeveloperOption returns true.
        if (com.lorlavio.example.utils.Util.isDeveloperOption()) {
            com.lorlavio.example.utils.Util.showPermissionDenied();
        }
        if (isFullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }
        loadVideo(videoId);

        // After a normal pause with resumePosition 42,000, this seeks to 42 s. After returning
        // from picture-in-picture the seek is skipped because playback kept running.
        if (resumePosition > 0 && !pipExited) {
            player.seekTo(resumePosition);
        }
        if (playerView != null) {
            playerView.setUseController(true);
        }


    }

    /**
     * Writes the three keys onCreate reads back when recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", isFullscreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new session is created on each start and connected to the player current at that
        // moment, letting system media controls drive playback.
        MediaSessionCompat mediaSession = new MediaSessionCompat(this, getPackageName());

        MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player);
        mediaSession.setActive(true);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // On devices with picture-in-picture support, stopping drops the view, releases the player
        // and removes the whole task, so leaving the picture-in-picture window ends the screen.
        // Other devices only release the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (playerView != null) {
                    playerView = null;
                }
                if (player != null) {
                    player.release();
                }
                finishAndRemoveTask();
            }
        } else {
            releasePlayer();
        }

    }

    /**
     * Pressing Home enters picture-in-picture without checking pipAllowed or blockPip.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        enterPip();
    }

    /**
     * Re-prepares the existing player with its current media; it does nothing when no player
     * exists.
     */
    public void preparePlayback() {
        if (player != null) {
            player.prepare();
        }
    }

    /**
     * Stores the current playback position in milliseconds, which onRestoreInstanceState reads
     * back under the same key.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(ARG_VIDEO_POSITION, player.getCurrentPosition());
    }
}
