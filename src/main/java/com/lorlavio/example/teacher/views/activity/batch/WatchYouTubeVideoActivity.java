/*
 * Plays one YouTube video inside an embedded player and, when the screen is destroyed, reports how
 * many seconds it stayed open. onCreate reads the video and record ids from the intent, notes the
 * start time and builds the player, which loads the video once it signals ready; onDestroy sends
 * the elapsed time and releases the player.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;

/**
 * Plays a YouTube video in the YouTube player, where WatchVideoActivity could not extract a stream.
 */
public class WatchYouTubeVideoActivity extends BaseActivity {

    /**
     * May hold a full link or a bare video id; initViews accepts both.
     */
    private String videoId = "";
    private String recordId = "";
    /**
     * Set in onCreate, so the reported time counts from screen creation, including player loading,
     * not from the start of playback.
     */
    private long startTime = 0;
    private YouTubePlayerView youTubePlayerView;

    private void initViews() {
        try {
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // The player view observes the activity lifecycle so it follows the pause and destroy
            // of this screen.
            getLifecycle().addObserver(youTubePlayerView);
            // If Util.getYouTubeId extracts nothing, the value is taken as an id already and
            // passed unchanged.
            final String id = TextUtils.isEmpty(Util.getYouTubeId(videoId)) ? videoId : Util.getYouTubeId(videoId);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // Loading waits for onReady, since the player cannot accept a video before it
                    // is ready; playback starts at 0 seconds.
                    youTubePlayer.loadVideo(id, 0f);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With screenshot mode on, FLAG_SECURE blocks screenshots and screen recording of this
        // window.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        videoId = getIntent().hasExtra("videoId") ? getIntent().getStringExtra("videoId") : "";
        recordId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_watch_youtube_video);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // watch time goes into the material report, as in WatchVideoActivity
        if (Util.hasInternet(getApplicationContext())) {
            // Integer division drops the remainder: 95,900 ms open gives 95 seconds.
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            Util.updateReport(Config.getUserType(), 2, seconds, recordId);
        }
        // The null check covers an initViews that failed before the view was assigned.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        super.onDestroy();
    }
}
