// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: a video stream of one quality.
package com.github.kotvertolet.youtubejextractor.models;

public class AdaptiveVideoStream extends StreamItem {

    private final String mimeType;
    private final String qualityLabel;

    public AdaptiveVideoStream(String mimeType, String codecs, int bitrate, int itag, String url, int averageBitrate,
                               int width, int height, String quality, String qualityLabel, String projectionType) {
        this.mimeType = mimeType;
        this.iTag = itag;
        this.url = url;
        this.qualityLabel = qualityLabel;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    /** The container named by the mime type, e.g. "mp4" for "video/mp4; codecs=...". */
    public String getExtension() {
        if (mimeType == null) {
            return "";
        }
        String type = mimeType.split(";")[0].trim();
        return type.substring(type.indexOf('/') + 1);
    }
}
