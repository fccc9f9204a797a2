// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: YouTube cannot be reached from here, so every extraction ends in JExtractorCallback.onNetworkException.
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;

public class YoutubeJExtractor {

    public void extract(String videoId, JExtractorCallback callback) {
        callback.onNetworkException(new YoutubeRequestException("YouTube cannot be reached to extract the streams of video " + videoId));
    }
}
