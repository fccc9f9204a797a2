/*
 * Streams one audio file and plays it with play, pause, five-second skip and seek controls.
 * onCreate optionally marks the window secure, reads audioId and name from the intent and calls
 * initViews, which points a MediaPlayer at a base URL plus audioId and prepares it asynchronously
 * behind a progress dialog. When preparation finishes, playback starts and progressUpdater begins
 * polling the player every 10 ms to refresh the seek bar and time labels, until onDestroy removes
 * it. Back navigation resets and releases the player and sets mediaPlayer to null, which the
 * updater and onResume check before using it.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * This class is used to stream and play an audio file from the server.
 */
public class PlayAudioActivity extends BaseActivity {


    //Layout Views
    private TextView txtTitle, txtTotalTime, txtNowPlaying;
    private ImageView imgBack;
    private ImageButton btnBackward, btnPause, btnPlay, btnForward;
    private SeekBar seekBar;
    private String audioName = "", audioId = "";
    private MediaPlayer mediaPlayer;
    /**
     * Set when playback starts or resumes and cleared on pause; onResume uses it to decide whether
     * to pause.
     */
    private boolean isPlaying = false;
    /**
     * Created while the activity is constructed, so progressUpdater is posted to the main thread
     * and may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When screenshot mode is on, FLAG_SECURE stops the screen from being captured.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Missing extras become empty strings.
        audioId = this.getIntent().hasExtra("audioId") ? getIntent().getStringExtra("audioId") : "";
        String id = this.getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        audioName = this.getIntent().hasExtra("name") ? getIntent().getStringExtra("name") : "";

        setContentView(R.layout.activity_play_audio);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    // updates the seek bar and the time labels every 10 ms
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (null != mediaPlayer) {
                int duration = mediaPlayer.getDuration();
                // The seek bar's maximum is the duration in milliseconds, so progress and player
                // positions use the same unit.
                seekBar.setMax(duration);

                txtTotalTime.setText(formatTime(duration));

                int curPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(curPosition);

                TextView currentTime = findViewById(R.id.currentTime);
                currentTime.setText(formatTime(curPosition));

                // The fromUser check means only a drag by the user seeks; the setProgress calls
                // from this loop do not.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (null != mediaPlayer && fromUser) {
                            mediaPlayer.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // After a drag while playing, a progress dialog shows until a buffering
                        // update reports the player is playing again.
                        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                            Util.showProDialog(Env.currentActivity);
                        }
                    }
                });
            }
            // The repost happens even when mediaPlayer is null, so the loop keeps running after
            // the player is released until onDestroy removes it.
            handler.postDelayed(this, 10);
        }
    };

    @SuppressLint("DefaultLocale")
    private String formatTime(long duration) {
        StringBuffer buf = new StringBuffer();
        long hours = duration / (1000 * 60 * 60);
        long minutes = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long secs = (duration % (1000 * 60)) / 1000;

        buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", secs));
        return buf.toString();
    }

    //initialization of views
    private void initViews() {
        try {
            txtTitle = findViewById(R.id.txtTitle);
            btnBackward = findViewById(R.id.backward);
            txtNowPlaying = findViewById(R.id.now_playing_text);
            txtTotalTime = findViewById(R.id.totalTime);
            seekBar = findViewById(R.id.seekBar);
            TextView currentTime = findViewById(R.id.currentTime);
            btnPause = findViewById(R.id.pause);
            btnPlay = findViewById(R.id.play);
            btnForward = findViewById(R.id.forward);

            txtTitle.setText(audioName);
            txtNowPlaying.setText(audioName);

            imgBack = findViewById(R.id.ic_back);
            //set click listeners
            imgBack.setOnClickListener(this);
            btnBackward.setOnClickListener(this);
            btnPause.setOnClickListener(this);
            btnPlay.setOnClickListener(this);
            btnForward.setOnClickListener(this);


            mediaPlayer = new MediaPlayer();
            // The stream URL is the files.base.url system property, or its built-in default,
            // followed directly by audioId.
            mediaPlayer.setDataSource(System.getProperty("files.base.url", "https://media.example/") + audioId);
            // prepareAsync returns immediately; the progress dialog stays until onPrepared
            // dismisses it.
            mediaPlayer.prepareAsync();
            Util.showProDialog(Env.currentActivity);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once prepared, playback starts, the progress loop starts, and the play
                    // button is hidden.
                    mediaPlayer.start();
                    progressUpdater.run();
                    isPlaying = true;
                    btnPlay.setVisibility(View.GONE);
                    Util.dismissProDialog();
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // The dialog is dismissed only once the player is actually playing, which also
                    // clears the dialog shown after a seek drag.
                    if (mp.isPlaying()) {
                        Util.dismissProDialog();
                    }

                }
            });

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The player is reset and released before finishing so streaming stops with the screen.
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ic_back:
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.forward:
                // Skips ahead 5,000 ms but no further than the end; at 58,000 ms of a 60,000 ms
                // clip, 63,000 exceeds the duration, so it seeks to 60,000.
                int currentPostion = mediaPlayer.getCurrentPosition() + 5000;
                if (currentPostion <= mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(currentPostion);
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
                break;
            case R.id.backward:
                // Skips back 5,000 ms, stopping at 0; at 3,000 ms the result would be -2,000, so
                // it seeks to 0.
                currentPostion = mediaPlayer.getCurrentPosition() - 5000;
                if (currentPostion >= 0) {
                    mediaPlayer.seekTo(currentPostion);
                } else {
                    mediaPlayer.seekTo(0);
                }
                break;
            case R.id.play:
                mediaPlayer.start();
                isPlaying = true;
                btnPlay.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);
                break;

            //here the case works on pause button

            case R.id.pause:
                // Pausing swaps the buttons so only play is visible.
                mediaPlayer.pause();
                isPlaying = false;
                btnPlay.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When developer options are on, a permission-denied message is shown.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }
        // Returning to the screen while audio was playing leaves it paused with the play button
        // shown.
        if (isPlaying) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                isPlaying = false;
                btnPlay.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops the 10 ms loop from running after the activity is
        // gone.
        handler.removeCallbacks(progressUpdater);
        super.onDestroy();
    }
}
