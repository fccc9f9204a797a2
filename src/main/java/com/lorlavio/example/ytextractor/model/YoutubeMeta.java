/*
 * Plain mutable bean for a video's details: each setter stores its value unchecked and each getter
 * returns it, so nothing is parsed or validated. Fields start null, with false for the live flag,
 * until set, and the length and view count stay text rather than numbers.
 */
package com.lorlavio.example.ytextractor.model;

/** The player response's videoDetails. */
public class YoutubeMeta {

    private String videoId;
    private String title;
    private String author;
    private String channelId;
    /**
     * Kept as text; a caller that needs seconds must parse it, and nothing here checks that it is
     * numeric.
     */
    private String lengthSeconds;
    /**
     * Also text, so parsing and any overflow of a large count are left to the caller.
     */
    private String viewCount;
    private String shortDescription;
    private boolean isLiveContent;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLengthSeconds() {
        return lengthSeconds;
    }

    public void setLengthSeconds(String lengthSeconds) {
        this.lengthSeconds = lengthSeconds;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public boolean isLiveContent() {
        return isLiveContent;
    }

    public void setLiveContent(boolean liveContent) {
        isLiveContent = liveContent;
    }
}
