// Stand-in for the unserved library com.rygelouv.audiosensei: told when a registered control of an AudioSenseiPlayerView is clicked.
package com.rygelouv.audiosensei.player;

import android.view.View;

public interface OnPlayerViewClickListener {
    void onPlayerViewClick(View view);
}
