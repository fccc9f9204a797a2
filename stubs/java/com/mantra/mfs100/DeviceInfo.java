// Stand-in for the unserved library com.mantra.mfs100 (fingerprint scanner): the size of the scanner's image.
package com.mantra.mfs100;

public class DeviceInfo {

    private final int width;
    private final int height;

    DeviceInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int Width() {
        return width;
    }

    public int Height() {
        return height;
    }
}
