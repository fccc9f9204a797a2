// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): passes a host activity's lifecycle to the meeting; with no meeting running there is nothing to pass it to.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;

public class JitsiMeetActivityDelegate {

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onBackPressed() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onHostResume(Activity activity) {
    }

    public static void onHostPause(Activity activity) {
    }

    public static void onHostDestroy(Activity activity) {
    }
}
