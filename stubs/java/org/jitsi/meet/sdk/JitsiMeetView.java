// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): the view a meeting runs in; no meeting service can be reached here, so a join keeps its options (readable through JitsiMeetActivity.getLaunchedOptions) and shows nothing.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class JitsiMeetView extends FrameLayout {

    private JitsiMeetViewListener listener;

    public JitsiMeetView(Context context) {
        super(context);
    }

    /**
     * Unlike the SDK, this stub never calls the listener.
     */
    public void setListener(JitsiMeetViewListener listener) {
        this.listener = listener;
    }

    public void join(JitsiMeetConferenceOptions options) {
        JitsiMeetActivity.launch(getContext(), options);
    }

    public void dispose() {
        listener = null;
    }
}
