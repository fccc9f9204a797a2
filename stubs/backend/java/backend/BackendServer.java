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
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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
    private final JsonArray batches;
    private final JsonArray courses;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private HttpServer server;

    public BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        institute = data.getAsJsonObject("institute");
        users = data.getAsJsonArray("users");
        batches = data.getAsJsonArray("batches");
        courses = data.getAsJsonArray("courses");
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
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean isJson = type != null && type.contains("json") && !body.isEmpty();
            JsonObject json = isJson ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            Map<String, String> form = form(isJson ? "" : body, exchange.getRequestURI().getRawQuery());
            answer = route(path, form, json, exchange.getRequestHeaders().getFirst("authorization"));
        } catch (RuntimeException malformed) {
            httpCode = 400;
            answer = new JsonObject();
            answer.addProperty("code", 400);
            answer.addProperty("status", "Malformed request");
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

    private JsonObject route(String path, Map<String, String> form, JsonObject json, String token) throws Refusal {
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
            case "user/profile":
                return profile(session(token, "T"));
            case "user_alt/profile":
                return profile(session(token, "S", "P"));
            case "user_alt/home":
                session(token, "S");
                return banners();
            case "batches/list2":
                return teacherBatches(session(token, "T"));
            case "batches/new2":
                return createBatch(session(token, "T"), json);
            case "batches_alt/list2":
                return studentBatches(session(token, "S"));
            case "store/listv2":
                session(token, "T");
                return list("courses", courses);
            case "store_alt/listv2":
                session(token, "S");
                return studentCourses();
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

    /** The signed-in user of this token, refused when the token is unknown or the user's type is not one of these. */
    private JsonObject session(String token, String... types) throws Refusal {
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

    // the shape of UserProfileResponseData (teacher, parent) and of StudentProfileResponse (student)
    private JsonObject profile(JsonObject user) {
        JsonObject shown = new JsonObject();
        shown.addProperty("enrolled", false);
        for (String key : new String[]{"_id", "name", "email", "gender", "profileimage", "phone_number", "joining_date",
                "allow", "personal_info", "educational_info", "device_settings"}) {
            if (user.has(key)) {
                shown.add(key, user.get(key));
            }
        }
        shown.add("institute_id", institute);
        JsonObject answer = success();
        answer.add("user", shown);
        return answer;
    }

    private JsonObject banners() {
        JsonObject banners = new JsonObject();
        for (int i = 1; i <= 5; i++) {
            if (institute.has("student_home_banner_" + i)) {
                banners.add("student_home_banner_" + i, institute.get("student_home_banner_" + i));
            }
        }
        JsonObject answer = success();
        answer.add("banners_data", banners);
        return answer;
    }

    // ClassListData: the batches the teacher teaches, all of the institute's for an admin
    private JsonObject teacherBatches(JsonObject teacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : batches) {
            JsonObject batch = element.getAsJsonObject();
            if (allowed(teacher, "admin") || batch.getAsJsonArray("teachers").contains(teacher.get("_id"))) {
                JsonObject item = new JsonObject();
                item.add("_id", batch.get("_id"));
                item.add("name", batch.get("name"));
                item.add("payments", batch.get("payments"));
                shown.add(item);
            }
        }
        return list("batches", shown);
    }

    // ClassStudentsData: the institute's batches, each saying whether the student is enrolled
    private JsonObject studentBatches(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : batches) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("enrolled", item.remove("students").getAsJsonArray().contains(student.get("_id")));
            item.addProperty("requested", false);
            JsonArray teachers = new JsonArray();
            for (JsonElement id : item.remove("teachers").getAsJsonArray()) {
                JsonObject teacher = userWithId(id.getAsString());
                JsonObject shownTeacher = new JsonObject();
                shownTeacher.add("_id", id);
                shownTeacher.add("name", teacher.get("name"));
                shownTeacher.add("profileimage", teacher.get("profileimage"));
                teachers.add(shownTeacher);
            }
            item.add("teachers", teachers);
            shown.add(item);
        }
        return list("batches", shown);
    }

    // CreateBatchRequest in, CreateClassData out; the batch is kept and listed from then on
    private JsonObject createBatch(JsonObject teacher, JsonObject request) throws Refusal {
        if (!allowed(teacher, "batches_edit_create")) {
            throw new Refusal(403, "Not allowed to create batches");
        }
        if (!request.has("name") || request.get("name").getAsString().trim().isEmpty()) {
            throw new Refusal(400, "name is required");
        }
        JsonArray teachers = request.has("teachers") ? request.getAsJsonArray("teachers") : new JsonArray();
        if (teachers.size() == 0) {
            throw new Refusal(400, "teachers is required");
        }
        for (JsonElement id : teachers) {
            JsonObject user = userWithId(id.getAsString());
            if (user == null || !"T".equals(user.get("type").getAsString())) {
                throw new Refusal(400, "No teacher with id " + id.getAsString());
            }
        }
        JsonObject payments = request.has("payments") ? request.getAsJsonObject("payments") : new JsonObject();
        if (!payments.has("type")) {
            payments.addProperty("type", "free");
        }
        JsonObject fee = new JsonObject();
        fee.add("installments", new JsonArray());
        JsonObject batch = new JsonObject();
        batch.addProperty("_id", "b" + (batches.size() + 1));
        batch.add("name", request.get("name"));
        batch.add("description", request.get("description"));
        batch.addProperty("institute_id", institute.get("_id").getAsString());
        batch.add("start_date", request.get("start_date"));
        batch.addProperty("created_at", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()));
        batch.addProperty("status", 1);
        batch.add("fee", fee);
        batch.add("payments", payments);
        batch.addProperty("free_batch", "free".equals(payments.get("type").getAsString()));
        batch.addProperty("enable_fee", false);
        batch.addProperty("enable_attendance", true);
        batch.addProperty("picture", "");
        batch.addProperty("__v", 0);
        batch.add("students", new JsonArray());
        batch.add("teachers", teachers);
        batches.add(batch);
        JsonObject answer = success();
        answer.add("new_batch", batch);
        return answer;
    }

    // StoreStudentV2Data: the published courses of the store
    private JsonObject studentCourses() {
        JsonArray shown = new JsonArray();
        for (JsonElement element : courses) {
            JsonObject course = element.getAsJsonObject();
            if (course.has("published") && course.get("published").getAsBoolean()) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"_id", "name", "picture", "type", "cost", "tags"}) {
                    item.add(key, course.get(key));
                }
                item.addProperty("liked", false);
                item.addProperty("purchased", false);
                shown.add(item);
            }
        }
        return list("courses", shown);
    }

    private JsonObject userWithId(String id) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean allowed(JsonObject user, String permission) {
        JsonObject allow = user.getAsJsonObject("allow");
        return allow != null && allow.has(permission) && allow.get(permission).getAsBoolean();
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject answer = success();
        answer.addProperty("ts", System.currentTimeMillis());
        answer.add(key, items);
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

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body, String query) throws IOException {
        Map<String, String> form = new HashMap<>();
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
