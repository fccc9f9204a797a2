// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: one stream of a video, found at a URL.
package com.github.kotvertolet.youtubejextractor.models;

public class StreamItem {

    protected String url;
    protected int iTag;

    public String getUrl() {
        return url;
    }

    public int getiTag() {
        return iTag;
    }
}
