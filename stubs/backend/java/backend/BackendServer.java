package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend, which is not in this repository: a small HTTP server on this
 * machine's loopback that keeps its data in memory, seeded from data.json, and answers the calls of
 * APIInterface that the joined screens make, in the JSON shapes of the DAO classes they return.
 * This class is the door: it reads the request, checks the token, serves the uploaded files, answers
 * the refresh checks and hands each call to the Routes class of its job area.
 * A refused call answers HTTP 4xx with {"code": ..., "status": "reason"}.
 */
public class BackendServer {

    JsonObject data;
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, Request.Upload> files = new HashMap<>();
    private final Map<String, Long> changes = new HashMap<>();
    private long startedAt;
    private int lastId;
    private final List<Routes> areas = Arrays.asList(
            new AccountRoutes(this),
            new UserRoutes(this),
            new InstituteRoutes(this), new UserManagementRoutes(this),
            new HomeRoutes(this),
            new GalleryRoutes(this), new EnquiryRoutes(this),
            new BatchRoutes(this),
            new MaterialRoutes(this), new ViewRoutes(this),
            new TestRoutes(this),
            new EbookRoutes(this),
            new FeeRoutes(this),
            new BatchStudentRoutes(this),
            new AttendanceRoutes(this),
            new StoreRoutes(this),
            new PurchaseRoutes(this),
            new ChatRoutes(this),
            new NotificationRoutes(this),
            new AnnouncementRoutes(this),
            new ReferRoutes(this),
            new AssignmentRoutes(this), new DoubtRoutes(this),
            new LiveClassRoutes(this));
    private HttpServer server;

    public BackendServer() {
        reset();
    }

    /** Forgets all that was stored and signed in since, and starts again from data.json. */
    public synchronized void reset() {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        files.clear();
        changes.clear();
        startedAt = System.currentTimeMillis();
    }

    /** Starts on the given loopback port (0: any free one) and returns the base URL for api.base.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored items of this name (users, batches, ...), an empty list kept from now on if there are none. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    public JsonObject institute() {
        return data.getAsJsonObject("institute");
    }

    /** The item of this list with this _id, or null. */
    public synchronized JsonObject find(String name, String id) {
        for (JsonElement item : list(name)) {
            JsonElement itemId = item.getAsJsonObject().get("_id");
            if (itemId != null && itemId.getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user stored under this phone number, or null. */
    public synchronized JsonObject user(String phoneNumber) {
        for (JsonElement user : list("users")) {
            if (user.getAsJsonObject().get("phone_number").getAsString().equals(phoneNumber)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + "-" + (++lastId);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    String keep(Request.Upload upload) {
        String path = "files/" + newId("f") + "/" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, upload);
        return path;
    }

    /** Notes that the lists of these paths (cache/ts) changed for this batch. */
    void changed(String batchId, String... paths) {
        for (String path : paths) {
            changes.put(path + "|" + batchId, System.currentTimeMillis());
        }
    }

    /** The signed-in user of this token, refused when the token is unknown or the user's type is not one of these. */
    JsonObject session(String token, String... types) throws Refusal {
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new Refusal(401, "Not signed in");
        }
        for (String type : types) {
            if (type.equals(user.get("type").getAsString())) {
                return user;
            }
        }
        throw new Refusal(403, "Not allowed for this user");
    }

    /** When the last call was answered (System.currentTimeMillis): the tests let the app's calls end before the next test. */
    public volatile long lastAnswered;

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int httpCode = 200;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] body = read(exchange.getRequestBody());
            Request request = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), body,
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("authorization"));
            answer = files.containsKey(path) ? files.get(path) : route(path, request);
        } catch (RuntimeException malformed) {
            malformed.printStackTrace();
            httpCode = 400;
            answer = Routes.refusal(400, "Malformed request");
        } catch (Refusal refusal) {
            httpCode = refusal.code;
            answer = Routes.refusal(refusal.code, refusal.getMessage());
        }
        byte[] body;
        String type = "application/json";
        if (answer instanceof Request.Upload) {
            body = ((Request.Upload) answer).bytes;
            type = ((Request.Upload) answer).type;
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        lastAnswered = System.currentTimeMillis();
    }

    private Object route(String path, Request request) throws Refusal {
        if ("cache/ts".equals(path)) {
            // whether the list of this path (for this batch) changed after the time the app last loaded it
            session(request.token, "T", "S", "P");
            String key = request.required("path") + "|" + request.field("batch_id", "");
            JsonObject answer = Routes.success();
            answer.addProperty("refresh", Long.parseLong(request.required("ts")) < changes.getOrDefault(key, startedAt));
            return answer;
        }
        for (Routes area : areas) {
            Object answer = area.route(path, request);
            if (answer != null) {
                return answer;
            }
        }
        throw new Refusal(404, "No such call: " + path);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
