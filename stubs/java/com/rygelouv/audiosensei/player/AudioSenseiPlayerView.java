// Stand-in for the unserved library com.rygelouv.audiosensei: a play/pause button for an audio URL played with MediaPlayer; a listener registered for a control replaces that control's own action.
package com.rygelouv.audiosensei.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class AudioSenseiPlayerView extends LinearLayout {

    private final ImageButton playButton;
    private final SparseArray<OnPlayerViewClickListener> clickListeners = new SparseArray<>();
    private String audioTarget;
    private MediaPlayer player;
    private boolean prepared;

    public AudioSenseiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(context);
        // the play control carries the app's id "button_play", the id callers register listeners for
        int playId = context.getResources().getIdentifier("button_play", "id", context.getPackageName());
        if (playId != 0) {
            playButton.setId(playId);
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> {
            OnPlayerViewClickListener listener = clickListeners.get(v.getId());
            if (listener != null) {
                listener.onPlayerViewClick(v);
            } else {
                togglePlayback();
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAudioTarget(String url) {
        if (url != null && url.equals(audioTarget)) {
            return;
        }
        release();
        audioTarget = url;
    }

    /** The view holding the player's controls. */
    public View getPlayerRootView() {
        return this;
    }

    public void registerViewClickListener(int viewId, OnPlayerViewClickListener listener) {
        clickListeners.put(viewId, listener);
    }

    private void togglePlayback() {
        if (audioTarget == null) {
            return;
        }
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
                player.setDataSource(audioTarget);
                player.setOnPreparedListener(mp -> {
                    prepared = true;
                    mp.start();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                });
                player.setOnCompletionListener(mp -> playButton.setImageResource(android.R.drawable.ic_media_play));
                player.setOnErrorListener((mp, what, extra) -> {
                    release();
                    return true;
                });
                player.prepareAsync();
            } else if (prepared && player.isPlaying()) {
                player.pause();
                playButton.setImageResource(android.R.drawable.ic_media_play);
            } else if (prepared) {
                player.start();
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
