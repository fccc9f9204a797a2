// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: facts about a video.
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

public class VideoDetails {

    private boolean isLiveContent;

    public boolean isLiveContent() {
        return isLiveContent;
    }
}
