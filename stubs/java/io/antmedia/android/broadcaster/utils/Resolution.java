// Stand-in for the unserved library io.antmedia.android.broadcaster (camera streaming): a video size.
package io.antmedia.android.broadcaster.utils;

import java.io.Serializable;

public class Resolution implements Serializable {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
