// Stand-in for the unserved library org.jitsi.meet.sdk (video meetings): the options of a meeting to join.
package org.jitsi.meet.sdk;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class JitsiMeetConferenceOptions {

    private URL serverURL;
    private String room;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean audioOnly;
    private boolean welcomePageEnabled;
    private JitsiMeetUserInfo userInfo;
    private final Map<String, Boolean> featureFlags = new HashMap<>();

    public URL getServerURL() {
        return serverURL;
    }

    public String getRoom() {
        return room;
    }

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL serverURL) {
            options.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setAudioMuted(boolean muted) {
            options.audioMuted = muted;
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            options.videoMuted = muted;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            options.audioOnly = audioOnly;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.put(flag, value);
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        /**
         * build() hands back the builder's single options object rather than a fresh copy as the
         * SDK does, so setter calls made after build() still change the options already built.
         */
        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }
}
