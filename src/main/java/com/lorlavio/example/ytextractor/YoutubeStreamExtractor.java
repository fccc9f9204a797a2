/*
 * Extract runs the whole job on a new background thread. parseVideoId finds the 11-character id,
 * fetch downloads the watch page with the headers map, and findPlayerResponse cuts out the
 * embedded player JSON. extract then checks playability and reads formats, captions and
 * videoDetails. The outcome reaches the listener only through the main-thread handler, as either
 * results or an ExtractorException. The headers map is shared by every fetch, so useDefaultLogin
 * must be called before Extract for its cookie to be sent.
 */
package com.lorlavio.example.ytextractor;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a YouTube video's watch page, takes its player response (ytInitialPlayerResponse) and reports the
 * stream formats, caption tracks and video details to the listener on the main thread.
 */
public class YoutubeStreamExtractor {

    /**
     * Both methods run on the main thread. A call to Extract whose work completes or throws an
     * Exception ends in exactly one of them.
     */
    public interface ExtractorListner {
        void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> muxedStream, List<YTSubtitles> subtitles, YoutubeMeta meta);

        void onExtractionGoesWrong(ExtractorException e);
    }

    /**
     * %s takes the video id; hl=en asks for the English page, and the other query parameters are
     * sent as they stand.
     */
    private static final String WATCH_URL = "https://www.youtube.com/watch?v=%s&hl=en&bpctr=9999999999&has_verified=1";
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    private static final Pattern ID_IN_URL = Pattern.compile("(?:[?&]v=|/embed/|/shorts/|/live/|/v/|youtu\\.be/)([A-Za-z0-9_-]{11})");
    /**
     * Matches a bare id: exactly 11 characters from letters, digits, '_' and '-'.
     */
    private static final Pattern PLAIN_ID = Pattern.compile("^[A-Za-z0-9_-]{11}$");
    private static final String PLAYER_RESPONSE_MARK = "ytInitialPlayerResponse";

    private final ExtractorListner listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sent on every request in insertion order. Putting a key that is already present replaces its
     * value without changing its place.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public YoutubeStreamExtractor(ExtractorListner listener) {
        this.listener = listener;
        headers.put("User-Agent", USER_AGENT);
        headers.put("Accept-Language", "en-US,en;q=0.9");
    }

    /** Sends the consent cookie a signed-out browser has, so YouTube answers with the page and not its consent form. */
    public YoutubeStreamExtractor useDefaultLogin() {
        headers.put("Cookie", "CONSENT=YES+cb; SOCS=CAI; PREF=hl=en");
        return this;
    }

    public void Extract(final String videoIdOrUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    extract(videoIdOrUrl);
                } catch (ExtractorException e) {
                    postError(e);
                } catch (Exception e) {
                    // Any other exception, e.g. an IOException or a JSON parse error, is wrapped
                    // so the listener only ever sees ExtractorException.
                    postError(new ExtractorException("Extraction failed: " + e, e));
                }
            }
        }, "YoutubeStreamExtractor").start();
    }

    private void extract(String videoIdOrUrl) throws Exception {
        String videoId = parseVideoId(videoIdOrUrl);
        String page = fetch(String.format(WATCH_URL, videoId));
        JsonObject player = JsonParser.parseString(findPlayerResponse(page)).getAsJsonObject();

        JsonObject playability = player.getAsJsonObject("playabilityStatus");
        String status = playability != null && playability.has("status") ? playability.get("status").getAsString() : "";
        // A missing status counts as not playable. With no reason given, the status itself is the
        // reason, e.g. "Video not playable: ERROR" for status ERROR.
        if (!"OK".equals(status)) {
            String reason = playability != null && playability.has("reason") ? playability.get("reason").getAsString() : status;
            throw new ExtractorException("Video not playable: " + reason);
        }
        JsonObject streamingData = player.getAsJsonObject("streamingData");
        if (streamingData == null) {
            throw new ExtractorException("No streaming data for " + videoId);
        }
        Gson gson = new Gson();
        // readFormats drops entries without a url; if that leaves both lists empty, extraction
        // fails below.
        List<YTMedia> adaptive = readFormats(gson, streamingData.getAsJsonArray("adaptiveFormats"));
        List<YTMedia> muxed = readFormats(gson, streamingData.getAsJsonArray("formats"));
        if (adaptive.isEmpty() && muxed.isEmpty()) {
            throw new ExtractorException("No stream with a direct url (signature-ciphered streams) for " + videoId);
        }

        List<YTSubtitles> subtitles = new ArrayList<>();
        JsonObject captions = player.getAsJsonObject("captions");
        // A missing level anywhere in captions.playerCaptionsTracklistRenderer.captionTracks
        // simply leaves subtitles empty.
        if (captions != null && captions.getAsJsonObject("playerCaptionsTracklistRenderer") != null) {
            JsonArray tracks = captions.getAsJsonObject("playerCaptionsTracklistRenderer").getAsJsonArray("captionTracks");
            if (tracks != null) {
                for (JsonElement track : tracks) {
                    subtitles.add(gson.fromJson(track, YTSubtitles.class));
                }
            }
        }
        // Gson returns null for a missing videoDetails, so meta can be null.
        YoutubeMeta meta = gson.fromJson(player.get("videoDetails"), YoutubeMeta.class);
        postDone(adaptive, muxed, subtitles, meta);
    }

    private List<YTMedia> readFormats(Gson gson, JsonArray array) {
        List<YTMedia> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                YTMedia media = gson.fromJson(element, YTMedia.class);
                // Gson maps the JSON members onto YTMedia's fields by name; a JSON null entry
                // yields null and is skipped.
                if (media != null && media.getUrl() != null) {
                    list.add(media);
                }
            }
        }
        return list;
    }

    private static String parseVideoId(String videoIdOrUrl) throws ExtractorException {
        String s = videoIdOrUrl == null ? "" : videoIdOrUrl.trim();
        // The bare-id check comes first; otherwise the first URL-style match anywhere in the text
        // is taken. Null input is treated as empty and fails both checks.
        if (PLAIN_ID.matcher(s).matches()) {
            return s;
        }
        Matcher m = ID_IN_URL.matcher(s);
        if (m.find()) {
            return m.group(1);
        }
        throw new ExtractorException("Not a YouTube video id or url: " + videoIdOrUrl);
    }

    private String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Connecting and reading each time out after 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Any code other than 200 fails the extraction, with the code and address in the
            // message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ExtractorException("YouTube answered HTTP " + code + " for " + address);
            }
            StringBuilder body = new StringBuilder();
            // The body is decoded as UTF-8 regardless of the charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            try {
                char[] buffer = new char[8192];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    body.append(buffer, 0, n);
                }
            } finally {
                reader.close();
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /** The JSON object assigned to ytInitialPlayerResponse in the page (braces matched, strings skipped). */
    private static String findPlayerResponse(String page) throws ExtractorException {
        // Starts at the first '{' after the first occurrence of the marker, so text between the
        // marker and the object, such as " = ", is skipped.
        int mark = page.indexOf(PLAYER_RESPONSE_MARK);
        int start = mark < 0 ? -1 : page.indexOf('{', mark);
        if (start < 0) {
            throw new ExtractorException("No player response in the watch page");
        }
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < page.length(); i++) {
            char c = page.charAt(i);
            if (inString) {
                // A backslash inside a string skips the next character, so an escaped quote does
                // not end the string.
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return page.substring(start, i + 1);
            }
        }
        // Reached when the page ends before the braces balance.
        throw new ExtractorException("Unterminated player response in the watch page");
    }

    private void postDone(final List<YTMedia> adaptive, final List<YTMedia> muxed, final List<YTSubtitles> subtitles, final YoutubeMeta meta) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With a null listener the result is dropped.
                if (listener != null) {
                    listener.onExtractionDone(adaptive, muxed, subtitles, meta);
                }
            }
        });
    }

    private void postError(final ExtractorException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onExtractionGoesWrong(e);
                }
            }
        });
    }
}
