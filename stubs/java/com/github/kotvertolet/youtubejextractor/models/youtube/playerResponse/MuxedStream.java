// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: a stream with both video and audio.
package com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse;

public class MuxedStream {

    private String mimeType;
    private int bitrate;
    private int itag;
    private String url;
    private int averageBitrate;
    private String qualityLabel;
    private String projectionType;

    public String getMimeType() {
        return mimeType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getItag() {
        return itag;
    }

    public String getUrl() {
        return url;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public String getProjectionType() {
        return projectionType;
    }
}
