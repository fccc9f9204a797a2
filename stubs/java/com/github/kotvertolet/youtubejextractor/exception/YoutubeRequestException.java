// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: the failure to reach YouTube.
package com.github.kotvertolet.youtubejextractor.exception;

public class YoutubeRequestException extends Exception {

    public YoutubeRequestException(String message) {
        super(message);
    }
}
