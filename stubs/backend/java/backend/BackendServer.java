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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST backend, which is not in this repository: a small HTTP server on this
 * machine's loopback that keeps its data in memory, seeded from data.json, and answers the calls of
 * APIInterface that the joined screens make, in the JSON shapes of the DAO classes they return.
 * A refused call answers HTTP 4xx with {"code": ..., "status": "reason"}.
 */
public class BackendServer {

    private final JsonObject institute;
    private final JsonArray users;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private HttpServer server;

    public BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        institute = data.getAsJsonObject("institute");
        users = data.getAsJsonArray("users");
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

    /** The user stored under this phone number, or null. */
    public synchronized JsonObject user(String phoneNumber) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("phone_number").getAsString().equals(phoneNumber)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int httpCode = 200;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> form = form(exchange);
            answer = route(path, form, exchange.getRequestHeaders().getFirst("authorization"));
        } catch (Refusal refusal) {
            httpCode = refusal.code;
            answer = new JsonObject();
            answer.addProperty("code", refusal.code);
            answer.addProperty("status", refusal.getMessage());
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject route(String path, Map<String, String> form, String token) throws Refusal {
        switch (path) {
            case "auth3/login":
                return checkNumber(form);
            case "auth2/login":
                if ("signup".equals(form.get("method"))) {
                    return signUp(form);
                }
                return "login".equals(form.get("method")) ? signIn(form) : checkNumber(form);
            case "auth2/reset-password":
                return resetPin(form);
            default:
                throw new Refusal(404, "No such call: " + path);
        }
    }

    private JsonObject checkNumber(Map<String, String> form) throws Refusal {
        checkInstitute(form);
        JsonObject user = user(required(form, "phone_number"));
        JsonObject answer = success();
        answer.addProperty("new_user", user == null);
        answer.addProperty("v2", true);
        if (user != null) {
            answer.addProperty("type", user.get("type").getAsString());
        }
        return answer;
    }

    private JsonObject signIn(Map<String, String> form) throws Refusal {
        checkInstitute(form);
        JsonObject user = user(required(form, "phone_number"));
        if (user == null) {
            throw new Refusal(404, "No user with this number");
        }
        String type = form.get("type");
        if (type != null && !type.equalsIgnoreCase(user.get("type").getAsString())) {
            throw new Refusal(403, "This number is not registered as " + type);
        }
        if (!user.get("pin").getAsString().equals(form.get("pin"))) {
            throw new Refusal(401, "Incorrect PIN");
        }
        return signedIn(user);
    }

    private JsonObject signUp(Map<String, String> form) throws Refusal {
        checkInstitute(form);
        String phoneNumber = required(form, "phone_number");
        if (user(phoneNumber) != null) {
            throw new Refusal(409, "This number is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("_id", "u" + (users.size() + 1));
        user.addProperty("type", required(form, "type").toUpperCase());
        user.addProperty("name", required(form, "name"));
        user.addProperty("phone_number", phoneNumber);
        user.addProperty("pin", required(form, "pin"));
        user.addProperty("email", form.get("email"));
        user.addProperty("gender", form.get("gender"));
        user.addProperty("profileimage", "");
        users.add(user);
        return signedIn(user);
    }

    private JsonObject resetPin(Map<String, String> form) throws Refusal {
        checkInstitute(form);
        JsonObject user = user(required(form, "phone_number"));
        if (user == null) {
            throw new Refusal(404, "No user with this number");
        }
        required(form, "firebase_uid");
        user.addProperty("pin", required(form, "pin"));
        return success();
    }

    // a teacher's answer has the shape of TeacherLoginResponseData, a student's or parent's that of LoginResponseData
    private JsonObject signedIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"_id", "name", "email", "profileimage", "phone_number", "allow"}) {
            if (user.has(key)) {
                shown.add(key, user.get(key));
            }
        }
        if ("T".equals(user.get("type").getAsString())) {
            JsonObject membership = new JsonObject();
            membership.addProperty("id", institute.get("_id").getAsString());
            JsonArray institutes = new JsonArray();
            institutes.add(membership);
            shown.add("institutes", institutes);
        } else {
            shown.add("institute_id", institute);
            shown.addProperty("status", 1);
        }
        JsonObject data = new JsonObject();
        data.add("user", shown);
        data.addProperty("jwttoken", token);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private void checkInstitute(Map<String, String> form) throws Refusal {
        if (!institute.get("code").getAsString().equals(form.get("institute_code"))) {
            throw new Refusal(400, "Unknown institute");
        }
    }

    private static String required(Map<String, String> form, String key) throws Refusal {
        String value = form.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, key + " is required");
        }
        return value;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("status", "success");
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
