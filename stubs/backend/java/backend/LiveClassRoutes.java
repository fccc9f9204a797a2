package backend;

import com.corundumstudio.socketio.SocketIOClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Live classes: the teacher's (liveclass/...) scheduling, edits, deletes, going live (a meeting link or
 * video id, or a camera stream set up by setup2 and started by transition2) and the end of a class; the
 * student's (liveclass_alt/...) lists, uploads and attachments; and the class chat over the socket
 * (register_teacher, register_user, new_message, end_stream), whose messages are kept for get_messages,
 * whose files become the class's attachments (new_material) and whose viewers are sent to the class's
 * room (viewers_list). Kept in the lists "liveclasses", "liveclass_messages" and "liveclass_materials".
 */
class LiveClassRoutes extends Routes {

    /** The students' sockets watching each live class (with their user ids). */
    private final Map<String, Map<SocketIOClient, String>> viewers = new HashMap<>();

    LiveClassRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "liveclass":
                user(request, "T");
                return teacherClasses(existing("batches", request.required("batch_id")));
            case "liveclass/new":
                return save(creator(request), null, request);
            case "liveclass/edit":
                return save(creator(request), existing("liveclasses", request.required("liveclass_id")), request);
            case "liveclass/remove":
                return remove(creator(request), request);
            case "liveclass/setup2":
                return setup(liveClass(user(request, "T"), request.required("liveclass_id")));
            case "liveclass/golive":
                JsonObject live = liveClass(user(request, "T"), request.required("liveclass_id"));
                live.addProperty("type", Integer.parseInt(request.required("type")));
                return start(live);
            case "liveclass/transition2":
                JsonObject streamed = liveClass(user(request, "T"), request.required("liveclass_id"));
                if (!streamed.has("stream_key")) {
                    throw new Refusal(409, "The stream of this class is not set up");
                }
                return start(streamed);
            case "liveclass/endstream":
                return end(liveClass(user(request, "T"), request.required("liveclass_id")));
            case "liveclass/get_messages":
            case "liveclass_alt/get_messages":
                return messages(liveClass(user(request, "T", "S"), request.required("liveclass_id")));
            case "liveclass/get_attachments":
            case "liveclass_alt/get_attachments":
                return materials(liveClass(user(request, "T", "S"), request.required("liveclass_id")));
            case "liveclass_alt/v2":
                return studentClasses(user(request, "S"), existing("batches", request.required("batch_id")));
            case "liveclass_alt/upload":
                return upload(user(request, "S"), request);
            default:
                return null;
        }
    }

    /** register_teacher / register_user {liveclass_id}: joins the class's room; the room gets its viewers. */
    void register(SocketServer socket, SocketIOClient client, JsonObject user, JsonObject data) throws Refusal {
        String id = liveClass(user, required(data, "liveclass_id")).get("_id").getAsString();
        client.joinRoom(room(id));
        if ("S".equals(user.get("type").getAsString())) {
            viewers.computeIfAbsent(id, k -> new LinkedHashMap<>()).put(client, user.get("_id").getAsString());
        }
        JsonObject list = new JsonObject();
        list.add("students", viewers(id));
        socket.send(room(id), "viewers_list", list, null);
    }

    /** new_message {liveclass_id, message | type and link}: kept, sent to the room; a file becomes an attachment (new_material). */
    void newMessage(SocketServer socket, SocketIOClient sender, JsonObject user, JsonObject data) throws Refusal {
        JsonObject liveClass = liveClass(user, required(data, "liveclass_id"));
        String text = data.has("message") ? data.get("message").getAsString().trim() : "";
        String link = data.has("link") ? data.get("link").getAsString().trim() : "";
        if (text.isEmpty() && link.isEmpty()) {
            throw new Refusal(400, "message is required");
        }
        JsonObject message = new JsonObject();
        message.addProperty("_id", server.newId("lm"));
        message.add("liveclass_id", liveClass.get("_id"));
        message.addProperty("message", text);
        message.addProperty("type", data.has("type") ? data.get("type").getAsInt() : 5);
        message.addProperty("link", link);
        message.addProperty("from", user.get("type").getAsString().toLowerCase());
        if ("S".equals(user.get("type").getAsString())) {
            message.add("student_id", user.get("_id"));
        }
        message.addProperty("created_at", now());
        message.addProperty("__v", 0);
        server.list("liveclass_messages").add(message);
        socket.send(room(liveClass.get("_id").getAsString()), "new_message", shownMessage(message), sender);
        if (!link.isEmpty()) {
            JsonObject material = new JsonObject();
            material.addProperty("_id", server.newId("lf"));
            material.add("liveclass_id", liveClass.get("_id"));
            material.addProperty("name", link.substring(link.lastIndexOf('/') + 1));
            material.addProperty("link", link);
            material.add("type", message.get("type"));
            server.list("liveclass_materials").add(material);
            socket.send(room(liveClass.get("_id").getAsString()), "new_material", pick(material, "_id", "name", "link", "type"), null);
        }
    }

    /** end_stream {liveclass_id} from the class's teacher: sent to the students in the room. */
    void endStream(SocketServer socket, SocketIOClient sender, JsonObject user, JsonObject data) throws Refusal {
        if (!"T".equals(user.get("type").getAsString())) {
            throw new Refusal(403, "Only a teacher ends a class");
        }
        String id = liveClass(user, required(data, "liveclass_id")).get("_id").getAsString();
        socket.send(room(id), "end_stream", data, sender);
    }

    // LiveClassData: the batch's classes still to come or live (scheduled, live) and the ended ones (streamed)
    private JsonObject teacherClasses(JsonObject batch) {
        JsonObject answer = classes(batch, null);
        answer.add("live", new JsonArray());
        for (JsonElement item : answer.getAsJsonArray("scheduled")) {
            JsonObject time = item.getAsJsonObject().getAsJsonObject("time");
            if (time.get("started").getAsBoolean()) {
                answer.getAsJsonArray("live").add(item);
            }
        }
        return answer;
    }

    // WatchLiveClassData: as the teacher's, locked unless the student is enrolled or the class is free;
    // only the ended classes kept to watch later are streamed
    private JsonObject studentClasses(JsonObject student, JsonObject batch) {
        JsonObject answer = classes(batch, student);
        JsonArray live = new JsonArray();
        for (JsonElement item : answer.getAsJsonArray("scheduled")) {
            if (item.getAsJsonObject().getAsJsonObject("time").get("started").getAsBoolean()) {
                live.add(item);
            }
        }
        answer.add("live", live);
        for (Iterator<JsonElement> streamed = answer.getAsJsonArray("streamed").iterator(); streamed.hasNext(); ) {
            if (!streamed.next().getAsJsonObject().get("show_later").getAsBoolean()) {
                streamed.remove();
            }
        }
        return answer;
    }

    private JsonObject classes(JsonObject batch, JsonObject student) {
        boolean enrolled = student == null || contains(batch.getAsJsonArray("students"), student.get("_id").getAsString());
        JsonArray scheduled = new JsonArray();
        JsonArray streamed = new JsonArray();
        for (JsonElement element : server.list("liveclasses")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("batch_id").equals(batch.get("_id"))) {
                JsonObject shown = item.deepCopy();
                shown.remove("stream_key");
                shown.add("teacher_id", pick(server.find("users", item.get("teacher_id").getAsString()), "_id", "name"));
                shown.addProperty("locked", !enrolled && !item.get("free").getAsBoolean());
                (item.getAsJsonObject("time").get("ended").getAsBoolean() ? streamed : scheduled).add(shown);
            }
        }
        JsonObject answer = list("scheduled", scheduled);
        answer.add("streamed", streamed);
        return answer;
    }

    // liveclass/new (item null) or liveclass/edit: the parts that the request names, checked and kept
    private JsonObject save(JsonObject teacher, JsonObject item, Request request) throws Refusal {
        boolean created = item == null;
        if (created) {
            item = new JsonObject();
            item.addProperty("_id", server.newId("lc"));
            item.add("institute_id", server.institute().get("_id"));
            item.addProperty("type", 0);
            item.addProperty("yt_videoid", "");
            item.addProperty("thumbnail", "");
            item.addProperty("show_later", false);
            item.addProperty("notify", false);
            item.addProperty("created_at", now());
            item.addProperty("__v", 0);
            JsonObject time = new JsonObject();
            time.addProperty("scheduled", true);
            time.addProperty("started", false);
            time.addProperty("ended", false);
            item.add("time", time);
            for (String key : new String[]{"name", "scheduled_time", "teacher_id", "batch_id", "free"}) {
                request.required(key);
            }
        }
        String name = request.field("name");
        if (name != null) {
            item.addProperty("name", required(name, "name"));
        }
        String scheduledTime = request.field("scheduled_time");
        if (scheduledTime != null) {
            item.getAsJsonObject("time").addProperty("scheduled_time", required(scheduledTime, "scheduled_time"));
        }
        String teacherId = request.field("teacher_id");
        if (teacherId != null) {
            JsonObject classTeacher = server.find("users", teacherId);
            if (classTeacher == null || !"T".equals(classTeacher.get("type").getAsString())) {
                throw new Refusal(400, "No such teacher: " + teacherId);
            }
            item.addProperty("teacher_id", teacherId);
        }
        String batchId = request.field("batch_id");
        if (batchId != null) {
            item.add("batch_id", existing("batches", batchId).get("_id"));
        }
        String free = request.field("free");
        if (free != null) {
            item.addProperty("free", "free".equals(free) || Boolean.parseBoolean(free));
        }
        for (String key : new String[]{"month", "year"}) {
            if (request.field(key) != null) {
                item.addProperty(key, request.field(key));
            }
        }
        if (request.field("show_later") != null) {
            item.addProperty("show_later", Boolean.parseBoolean(request.field("show_later")));
        }
        String videoId = request.field("yt_videoid");
        if (videoId != null && !videoId.trim().isEmpty()) {
            item.addProperty("yt_videoid", videoId.trim());
        }
        Request.Upload file = request.upload("file");
        if (file != null && file.bytes.length > 0) {
            item.addProperty("thumbnail", server.keep(file));
        }
        if (created) {
            server.list("liveclasses").add(item);
        }
        changed(item);
        JsonObject answer = success();
        answer.addProperty("status", created ? "Live class scheduled" : "Live class updated");
        return answer;
    }

    // one class (liveclass_id) or the ticked ones (liveclass_ids), with their messages and attachments
    private JsonObject remove(JsonObject teacher, Request request) throws Refusal {
        List<String> ids = request.fields("liveclass_ids");
        if (ids.isEmpty()) {
            ids = Collections.singletonList(request.required("liveclass_id"));
        }
        for (String id : ids) {
            existing("liveclasses", id);
        }
        for (String id : ids) {
            JsonObject item = server.find("liveclasses", id);
            server.list("liveclasses").remove(item);
            for (String list : new String[]{"liveclass_messages", "liveclass_materials"}) {
                for (Iterator<JsonElement> kept = server.list(list).iterator(); kept.hasNext(); ) {
                    if (kept.next().getAsJsonObject().get("liveclass_id").getAsString().equals(id)) {
                        kept.remove();
                    }
                }
            }
            changed(item);
        }
        JsonObject answer = success();
        answer.addProperty("status", "Live class deleted");
        return answer;
    }

    // RTMPData: the camera stream of the class, watched by the students under its broadcast id
    private JsonObject setup(JsonObject item) {
        if (!item.has("stream_key")) {
            item.addProperty("stream_key", server.newId("key"));
            item.addProperty("yt_videoid", server.newId("broadcast"));
            item.addProperty("type", 1);
            changed(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ingestionAddress", "rtmp://localhost/live2");
        data.add("streamName", item.get("stream_key"));
        JsonObject answer = success();
        answer.addProperty("setup", true);
        answer.add("data", data);
        return answer;
    }

    private JsonObject start(JsonObject item) throws Refusal {
        JsonObject time = item.getAsJsonObject("time");
        if (time.get("ended").getAsBoolean()) {
            throw new Refusal(400, "This class has ended");
        }
        time.addProperty("started", true);
        time.addProperty("start_time", now());
        changed(item);
        JsonObject answer = success();
        answer.addProperty("status", "Class is live");
        return answer;
    }

    private JsonObject end(JsonObject item) throws Refusal {
        JsonObject time = item.getAsJsonObject("time");
        if (!time.get("started").getAsBoolean() || time.get("ended").getAsBoolean()) {
            throw new Refusal(400, "This class is not live");
        }
        time.addProperty("ended", true);
        changed(item);
        JsonObject answer = success();
        answer.addProperty("status", "Class ended");
        return answer;
    }

    // QuestionMessageData: the class chat, each student's message with its sender
    private JsonObject messages(JsonObject item) {
        JsonArray shown = new JsonArray();
        for (JsonElement message : server.list("liveclass_messages")) {
            if (message.getAsJsonObject().get("liveclass_id").equals(item.get("_id"))) {
                shown.add(shownMessage(message.getAsJsonObject()));
            }
        }
        return list("messages", shown);
    }

    // LiveClassAttachData: the files shared in the class
    private JsonObject materials(JsonObject item) {
        JsonArray shown = new JsonArray();
        for (JsonElement material : server.list("liveclass_materials")) {
            if (material.getAsJsonObject().get("liveclass_id").equals(item.get("_id"))) {
                shown.add(pick(material.getAsJsonObject(), "_id", "name", "link", "type"));
            }
        }
        return list("material", shown);
    }

    // GenericData: the kept file's path in link, for the message that shares it
    private JsonObject upload(JsonObject student, Request request) throws Refusal {
        Request.Upload file = request.upload("file");
        if (file == null || file.bytes.length == 0) {
            throw new Refusal(400, "file is required");
        }
        request.required("type");
        JsonObject answer = success();
        answer.addProperty("link", server.keep(file));
        return answer;
    }

    /** The teacher allowed to create live classes, refused otherwise. */
    private JsonObject creator(Request request) throws Refusal {
        return permitted(user(request, "T"), "liveclass_create", "Not allowed to manage live classes");
    }

    /** The class with this id, refused when there is none or a student is not in its batch (free classes are open). */
    private JsonObject liveClass(JsonObject user, String id) throws Refusal {
        JsonObject item = existing("liveclasses", id);
        if ("S".equals(user.get("type").getAsString()) && !item.get("free").getAsBoolean()
                && !contains(existing("batches", item.get("batch_id").getAsString()).getAsJsonArray("students"), user.get("_id").getAsString())) {
            throw new Refusal(403, "Not enrolled in this class's batch");
        }
        return item;
    }

    // the students still connected to the class, {_id, name, profileimage}
    private JsonArray viewers(String id) {
        JsonArray shown = new JsonArray();
        Map<SocketIOClient, String> watching = viewers.getOrDefault(id, new HashMap<>());
        watching.keySet().removeIf(client -> !client.isChannelOpen());
        for (String studentId : new LinkedHashSet<>(watching.values())) {
            shown.add(pick(server.find("users", studentId), "_id", "name", "profileimage"));
        }
        return shown;
    }

    private JsonObject shownMessage(JsonObject message) {
        JsonObject shown = message.deepCopy();
        if (shown.has("student_id")) {
            shown.add("student_id", pick(server.find("users", shown.get("student_id").getAsString()), "_id", "name", "profileimage", "institute_id"));
        }
        return shown;
    }

    private void changed(JsonObject item) {
        server.changed(item.get("batch_id").getAsString(), "liveclass", "liveclass_alt/v2");
    }

    private static String room(String liveClassId) {
        return "liveclass_id:" + liveClassId;
    }

    private static String required(String value, String key) throws Refusal {
        if (value.trim().isEmpty()) {
            throw new Refusal(400, key + " is required");
        }
        return value.trim();
    }
}
