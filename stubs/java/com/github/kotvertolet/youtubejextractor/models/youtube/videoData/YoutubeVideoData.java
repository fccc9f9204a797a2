// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: what an extraction finds about a video.
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

public class YoutubeVideoData {

    private StreamingData streamingData;
    private VideoDetails videoDetails;

    public StreamingData getStreamingData() {
        return streamingData;
    }

    public VideoDetails getVideoDetails() {
        return videoDetails;
    }
}
