// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: the streams and manifests of a video.
package com.github.kotvertolet.youtubejextractor.models.youtube.videoData;

import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;

import java.util.ArrayList;
import java.util.List;

public class StreamingData {

    private List<AdaptiveVideoStream> adaptiveVideoStreams = new ArrayList<>();
    private List<AdaptiveAudioStream> adaptiveAudioStreams = new ArrayList<>();
    private List<MuxedStream> muxedStreams = new ArrayList<>();
    private String dashManifestUrl;
    private String hlsManifestUrl;

    public List<AdaptiveVideoStream> getAdaptiveVideoStreams() {
        return adaptiveVideoStreams;
    }

    public List<AdaptiveAudioStream> getAdaptiveAudioStreams() {
        return adaptiveAudioStreams;
    }

    public List<MuxedStream> getMuxedStreams() {
        return muxedStreams;
    }

    public String getDashManifestUrl() {
        return dashManifestUrl;
    }

    public String getHlsManifestUrl() {
        return hlsManifestUrl;
    }
}
