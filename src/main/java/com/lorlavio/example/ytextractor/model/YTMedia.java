/*
 * Plain holder that Gson fills by reflection from one format entry. Each field's name must match a
 * JSON key, and keys absent from the entry leave 0 or null.
 */
package com.lorlavio.example.ytextractor.model;

/** One stream format of the player response's streamingData (formats / adaptiveFormats). */
public class YTMedia {

    private int itag;
    /**
     * Direct stream address; YoutubeStreamExtractor.readFormats discards any entry whose url is
     * null.
     */
    private String url;
    private String mimeType;
    private String qualityLabel;
    private int bitrate;
    private int width;
    private int height;
    private int fps;
    /**
     * Size and duration are kept as text rather than parsed into numbers.
     */
    private String contentLength;
    private String approxDurationMs;
    /**
     * Filled for entries that carry this field; such entries still reach callers only when url is
     * also set.
     */
    private String signatureCipher;

    public int getItag() {
        return itag;
    }

    public void setItag(int itag) {
        this.itag = itag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public void setQualityLabel(String qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String getContentLength() {
        return contentLength;
    }

    public void setContentLength(String contentLength) {
        this.contentLength = contentLength;
    }

    public String getApproxDurationMs() {
        return approxDurationMs;
    }

    public void setApproxDurationMs(String approxDurationMs) {
        this.approxDurationMs = approxDurationMs;
    }

    public String getSignatureCipher() {
        return signatureCipher;
    }

    public void setSignatureCipher(String signatureCipher) {
        this.signatureCipher = signatureCipher;
    }
}
