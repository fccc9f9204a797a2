// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: told the outcome of an extraction.
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;

public interface JExtractorCallback {
    void onSuccess(YoutubeVideoData videoData);

    void onNetworkException(YoutubeRequestException e);

    void onError(Exception e);
}
