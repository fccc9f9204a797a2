/*
 * Plain mutable bean holding a track's base URL, language code and translatable flag; fields start
 * as null and false, and each setter stores its value unchecked, so nothing here is derived or
 * validated.
 */
package com.lorlavio.example.ytextractor.model;

/** One caption track of the player response (captions.playerCaptionsTracklistRenderer.captionTracks). */
public class YTSubtitles {

    private String baseUrl;
    private String languageCode;
    private boolean isTranslatable;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isTranslatable() {
        return isTranslatable;
    }

    public void setTranslatable(boolean translatable) {
        isTranslatable = translatable;
    }
}
