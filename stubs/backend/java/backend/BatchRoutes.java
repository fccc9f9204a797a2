package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Batches: the teacher's and the student's batch lists, all batches, and a new batch. */
class BatchRoutes extends Routes {

    BatchRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "batches/list2":
                return teacherBatches(user(request, "T"));
            case "batches/all":
                user(request, "T");
                return allBatches();
            case "batches/new2":
                return createBatch(user(request, "T"), request.json);
            case "batches_alt/list2":
                return studentBatches(user(request, "S"));
            default:
                return null;
        }
    }

    // ClassListData: the batches the teacher teaches, all of the institute's for an admin
    private JsonObject teacherBatches(JsonObject teacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            if (allowed(teacher, "admin") || contains(batch.getAsJsonArray("teachers"), teacher.get("_id").getAsString())) {
                shown.add(pick(batch, "_id", "name", "payments"));
            }
        }
        return list("batches", shown);
    }

    // AllBatchesData: every batch of the institute
    private JsonObject allBatches() {
        JsonArray shown = new JsonArray();
        for (JsonElement batch : server.list("batches")) {
            shown.add(pick(batch.getAsJsonObject(), "_id", "name"));
        }
        return list("batches", shown);
    }

    // ClassStudentsData: the institute's batches, each saying whether the student is enrolled
    private JsonObject studentBatches(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("enrolled", contains(item.remove("students").getAsJsonArray(), student.get("_id").getAsString()));
            item.addProperty("requested", NotificationRoutes.requested(server, student.get("_id").getAsString(), item.get("_id").getAsString()));
            JsonArray teachers = new JsonArray();
            for (JsonElement id : item.remove("teachers").getAsJsonArray()) {
                teachers.add(pick(server.find("users", id.getAsString()), "_id", "name", "profileimage"));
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
            JsonObject user = server.find("users", id.getAsString());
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
        batch.addProperty("_id", server.newId("b"));
        batch.add("name", request.get("name"));
        batch.add("description", request.get("description"));
        batch.addProperty("institute_id", server.institute().get("_id").getAsString());
        batch.add("start_date", request.get("start_date"));
        batch.addProperty("created_at", now());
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
        server.list("batches").add(batch);
        server.changed("", "batches/list2", "batches_alt/list2");
        JsonObject answer = success();
        answer.add("new_batch", batch);
        return answer;
    }
}
