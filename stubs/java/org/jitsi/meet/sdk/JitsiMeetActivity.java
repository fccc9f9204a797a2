// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): no meeting service can be reached here, so a launch keeps its options (readable through getLaunchedOptions) and opens nothing.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.util.Log;

public class JitsiMeetActivity {

    private static JitsiMeetConferenceOptions launchedOptions;

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        launchedOptions = options;
        Log.i("JitsiMeetActivity", "meeting " + options.getRoom() + " on " + options.getServerURL() + " (not opened by the stand-in)");
    }

    /** The options of the last launch. */
    public static JitsiMeetConferenceOptions getLaunchedOptions() {
        return launchedOptions;
    }
}
