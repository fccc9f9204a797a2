// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): who joins a meeting.
package org.jitsi.meet.sdk;

public class JitsiMeetUserInfo {

    private String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
