package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The teachers' notifications: the pending actions (a student asking to join a batch, type 1; a student
 * asking to use another device, type 2), kept in the list "actions" in the shape of
 * NotificationActionData.ActionsBean (status 0 pending, 1 accepted, 2 rejected), and accepting or rejecting them.
 */
class NotificationRoutes extends Routes {

    NotificationRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "notifications":
                return actions(user(request, "T"));
            case "notifications/accept_actions":
                return decide(user(request, "T"), request, 1);
            case "notifications/reject_actions":
                return decide(user(request, "T"), request, 2);
            default:
                return null;
        }
    }

    /** Keeps a new pending action of this student (for this batch, or none) and returns it. */
    static JsonObject newAction(BackendServer server, int type, JsonObject student, JsonObject batch) {
        JsonObject action = new JsonObject();
        action.addProperty("_id", server.newId("a"));
        action.addProperty("type", type);
        action.addProperty("status", 0);
        action.add("student_id", pick(student, "_id", "name", "phone_number", "profileimage"));
        action.add("batch_id", batch == null ? null : pick(batch, "_id", "name"));
        action.addProperty("institute_id", server.institute().get("_id").getAsString());
        action.addProperty("created_at", now());
        action.addProperty("__v", 0);
        server.list("actions").add(action);
        return action;
    }

    /** Whether this student has a pending request to join this batch. */
    static boolean requested(BackendServer server, String studentId, String batchId) {
        for (JsonElement element : server.list("actions")) {
            JsonObject action = element.getAsJsonObject();
            if (action.get("status").getAsInt() == 0 && action.get("type").getAsInt() == 1
                    && action.getAsJsonObject("student_id").get("_id").getAsString().equals(studentId)
                    && action.getAsJsonObject("batch_id").get("_id").getAsString().equals(batchId)) {
                return true;
            }
        }
        return false;
    }

    // an admin decides every pending action, another teacher the requests to join the batches they teach
    private boolean decides(JsonObject teacher, JsonObject action) {
        JsonObject batch = action.get("batch_id").isJsonNull() ? null : server.find("batches", action.getAsJsonObject("batch_id").get("_id").getAsString());
        return allowed(teacher, "admin") || batch != null && contains(batch.getAsJsonArray("teachers"), teacher.get("_id").getAsString());
    }

    // NotificationActionData: the pending actions this teacher decides
    private JsonObject actions(JsonObject teacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("actions")) {
            JsonObject action = element.getAsJsonObject();
            if (action.get("status").getAsInt() == 0 && decides(teacher, action)) {
                JsonObject item = action.deepCopy();
                item.remove("uuid");
                shown.add(item);
            }
        }
        JsonObject answer = success();
        answer.add("actions", shown);
        return answer;
    }

    // accepting puts the student in the batch (type 1) or makes the requested device the student's (type 2)
    private JsonObject decide(JsonObject teacher, Request request, int status) throws Refusal {
        if (request.fields("action_ids").isEmpty()) {
            throw new Refusal(400, "action_ids is required");
        }
        for (String id : request.fields("action_ids")) {
            JsonObject action = existing("actions", id);
            if (action.get("status").getAsInt() != 0 || !decides(teacher, action)) {
                throw new Refusal(action.get("status").getAsInt() != 0 ? 409 : 403, "This request cannot be decided: " + id);
            }
        }
        for (String id : request.fields("action_ids")) {
            JsonObject action = server.find("actions", id);
            action.addProperty("status", status);
            JsonObject student = existing("users", action.getAsJsonObject("student_id").get("_id").getAsString());
            if (status == 1 && action.get("type").getAsInt() == 1) {
                JsonArray students = existing("batches", action.getAsJsonObject("batch_id").get("_id").getAsString()).getAsJsonArray("students");
                if (!contains(students, student.get("_id").getAsString())) {
                    students.add(student.get("_id").getAsString());
                }
                server.changed("", "batches/list2", "batches_alt/list2");
            } else if (status == 1) {
                student.add("device", action.get("uuid"));
            }
        }
        return success();
    }
}
