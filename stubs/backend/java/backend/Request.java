package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A call to the backend stand-in: its form fields (url-encoded, query or multipart), JSON body, uploaded files and token. */
public class Request {

    /** An uploaded file, kept in memory. */
    public static class Upload {
        final String filename;
        final String type;
        final byte[] bytes;

        Upload(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final String token;
    final JsonObject json;
    final Map<String, List<String>> form = new HashMap<>();
    final Map<String, List<Upload>> uploads = new HashMap<>();

    Request(String contentType, byte[] body, String query, String token) throws UnsupportedEncodingException {
        this.token = token;
        String type = contentType == null ? "" : contentType;
        boolean isJson = type.contains("json") && body.length > 0;
        json = isJson ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (!isJson) {
            urlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        urlEncoded(query == null ? "" : query);
    }

    /** The first value of this field, or null. */
    String field(String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String field(String key, String orElse) {
        String value = field(key);
        return value == null ? orElse : value;
    }

    /** All values of this field (a list that the app sends as repeated fields). */
    List<String> fields(String key) {
        return form.getOrDefault(key, Collections.emptyList());
    }

    /** The field's value, refused when it is missing or empty. */
    String required(String key) throws Refusal {
        String value = field(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, key + " is required");
        }
        return value;
    }

    /** The first file uploaded under this part name, or null. */
    Upload upload(String name) {
        List<Upload> files = uploads.get(name);
        return files == null || files.isEmpty() ? null : files.get(0);
    }

    private void urlEncoded(String body) throws UnsupportedEncodingException {
        for (String part : body.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                add(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private void add(String key, String value) {
        form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    // parts are split at "--boundary"; each has headers, a blank line and its bytes
    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = parameter(headers, "name");
            String filename = parameter(headers, "filename");
            if (filename == null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String partType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, partType, content));
            }
            start = next;
        }
    }

    private static String parameter(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        outer:
        for (int i = from; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
