// Stand-in for the unserved library com.github.kotvertolet.youtubejextractor: an audio-only stream.
package com.github.kotvertolet.youtubejextractor.models;

public class AdaptiveAudioStream extends StreamItem {
}
