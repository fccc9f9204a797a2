package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * The calls of one job area, reached from BackendServer.route: answers a path of its own (a JSON
 * object, a String page or an uploaded file), or null when the path is not this area's.
 */
abstract class Routes {

    final BackendServer server;

    Routes(BackendServer server) {
        this.server = server;
    }

    abstract Object route(String path, Request request) throws Refusal;

    /** The signed-in user of the call, refused unless one of these types (T, S, P). */
    JsonObject user(Request request, String... types) throws Refusal {
        return server.session(request.token, types);
    }

    /** The stored item of this list with this id, refused when there is none. */
    JsonObject existing(String list, String id) throws Refusal {
        JsonObject item = id == null ? null : server.find(list, id);
        if (item == null) {
            throw new Refusal(404, "No such item: " + id);
        }
        return item;
    }

    /** The value of this key of a JSON body or event, refused when it is missing or empty. */
    static String required(JsonObject json, String key) throws Refusal {
        if (json == null || !json.has(key) || !json.get(key).isJsonPrimitive() || json.get(key).getAsString().trim().isEmpty()) {
            throw new Refusal(400, key + " is required");
        }
        return json.get(key).getAsString().trim();
    }

    /** The stored user with this id, refused when there is none of this type (T, S, P). */
    JsonObject existingUser(String id, String type) throws Refusal {
        JsonObject user = existing("users", id);
        if (!type.equals(user.get("type").getAsString())) {
            throw new Refusal(404, "No such user: " + id);
        }
        return user;
    }

    /** The teacher, refused with this reason unless an admin or allowed this permission. */
    static JsonObject permitted(JsonObject teacher, String permission, String refusal) throws Refusal {
        if (!allowed(teacher, "admin") && !allowed(teacher, permission)) {
            throw new Refusal(403, refusal);
        }
        return teacher;
    }

    static boolean allowed(JsonObject user, String permission) {
        JsonObject allow = user.getAsJsonObject("allow");
        return allow != null && allow.has(permission) && allow.get(permission).getAsBoolean();
    }

    /** Copies these keys of the item that it has. */
    static JsonObject pick(JsonObject item, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            if (item.has(key)) {
                picked.add(key, item.get(key));
            }
        }
        return picked;
    }

    static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    static boolean contains(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("status", "success");
        return answer;
    }

    static JsonObject refusal(int code, String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("status", reason);
        answer.addProperty("error", reason);
        return answer;
    }

    static JsonObject list(String key, JsonArray items) {
        JsonObject answer = success();
        answer.addProperty("ts", System.currentTimeMillis());
        answer.add(key, items);
        return answer;
    }
}
