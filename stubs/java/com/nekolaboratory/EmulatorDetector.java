// Stand-in for the unserved library com.nekolaboratory (EmulatorDetector): tells from the device's android.os.Build values whether it is an emulator.
package com.nekolaboratory;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {

    public static boolean isEmulator(Context context) {
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        return hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86")
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for");
    }
}
