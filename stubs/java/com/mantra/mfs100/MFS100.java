// Stand-in for the unserved library com.mantra.mfs100 (fingerprint scanner): no device exists here; the stand-in reports one attached, hands back the finger that a run or test supplies through MFS100.setCapture, and matches templates by comparing their bytes.
package com.mantra.mfs100;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class MFS100 {

    static final int VENDOR_ID = 1204;
    static final int PRODUCT_ID = 4101;

    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_TIMEOUT = -2;
    private static final int ERROR_STOPPED = -3;
    private static final int ERROR_BAD_TEMPLATE = -4;
    private static final int MATCHED = 100;
    private static final int NOT_MATCHED = 0;

    private static final Object LOCK = new Object();
    private static byte[] suppliedTemplate;
    private static byte[] suppliedRaw;

    private final MFS100Event event;
    private boolean initialized;
    private volatile boolean stopRequested;

    public MFS100(MFS100Event event) {
        this.event = event;
    }

    /** Supplies the finger that the next AutoCapture returns (a test or a run calls this). */
    public static void setCapture(byte[] isoTemplate, byte[] rawImage) {
        synchronized (LOCK) {
            suppliedTemplate = isoTemplate == null ? null : isoTemplate.clone();
            suppliedRaw = rawImage == null ? null : rawImage.clone();
            LOCK.notifyAll();
        }
    }

    public void SetApplicationContext(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> event.OnDeviceAttached(VENDOR_ID, PRODUCT_ID, true));
    }

    public int Init() {
        initialized = true;
        return 0;
    }

    public int UnInit() {
        initialized = false;
        return 0;
    }

    public int LoadFirmware() {
        return 0;
    }

    public int Dispose() {
        initialized = false;
        return 0;
    }

    public DeviceInfo GetDeviceInfo() {
        return new DeviceInfo(256, 360);
    }

    /** Waits up to timeout ms for a supplied finger and fills fingerData with it; 0 on success. */
    public int AutoCapture(FingerData fingerData, int timeout, boolean detectFinger) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        stopRequested = false;
        long deadline = System.currentTimeMillis() + timeout;
        synchronized (LOCK) {
            while (suppliedTemplate == null) {
                long left = deadline - System.currentTimeMillis();
                if (stopRequested) {
                    return ERROR_STOPPED;
                }
                if (left <= 0) {
                    return ERROR_TIMEOUT;
                }
                try {
                    LOCK.wait(Math.min(left, 100));
                } catch (InterruptedException e) {
                    return ERROR_STOPPED;
                }
            }
            fingerData.fill(suppliedTemplate, suppliedRaw == null ? new byte[0] : suppliedRaw);
            suppliedTemplate = null;
            suppliedRaw = null;
        }
        return 0;
    }

    public int StopAutoCapture() {
        stopRequested = true;
        return 0;
    }

    /** Copies the raw image into isoImage; returns the number of bytes written. */
    public int ExtractISOImage(byte[] rawData, byte[] isoImage, int compressionRatio) {
        if (rawData == null || isoImage == null) {
            return ERROR_BAD_TEMPLATE;
        }
        int length = Math.min(rawData.length, isoImage.length);
        System.arraycopy(rawData, 0, isoImage, 0, length);
        return length;
    }

    /** A score of 100 when both templates hold the same bytes, 0 otherwise. */
    public int MatchISO(byte[] template1, byte[] template2) {
        if (template1 == null || template2 == null || template1.length == 0 || template2.length == 0) {
            return ERROR_BAD_TEMPLATE;
        }
        return Arrays.equals(template1, template2) ? MATCHED : NOT_MATCHED;
    }

    public String GetErrorMsg(int errorCode) {
        switch (errorCode) {
            case ERROR_NOT_INITIALIZED:
                return "Scanner not initialized";
            case ERROR_TIMEOUT:
                return "Capture timeout";
            case ERROR_STOPPED:
                return "Capture stopped";
            case ERROR_BAD_TEMPLATE:
                return "Invalid template";
            default:
                return "Error " + errorCode;
        }
    }
}
