// Stand-in for the unserved library com.framgia.android.emulator: tells from the device's android.os.Build values whether it is an emulator.
package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Judges from Build fields only; the library also looks for emulator files and system properties.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    /** Only the Build values are looked at; telephony is not. */
    public EmulatorDetector setCheckTelephony(boolean check) {
        return this;
    }

    /**
     * Ignored here; the library logs its checks when set.
     */
    public EmulatorDetector setDebug(boolean debug) {
        return this;
    }

    public void detect(OnEmulatorDetectorListener listener) {
        listener.onResult(isEmulatorBuild());
    }

    private static boolean isEmulatorBuild() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk") || product.equals("sdk") || product.startsWith("sdk_")
                || product.contains("emulator") || product.contains("simulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86");
    }
}
