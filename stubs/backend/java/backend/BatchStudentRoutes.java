package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Batch students: a batch's students (active and expired, for each kind of batch), adding and removing
 * them, blocking in a free batch, the paid batch's purchases and a student added by a teacher.
 * A student's access to a batch is kept in the list "enrollments" ({batch_id, student_id} with the
 * block of its kind: ot, sub or priv); the batch's "students" are those it counts as enrolled now and
 * its "blocked" those blocked from a free batch.
 */
class BatchStudentRoutes extends Routes {

    BatchStudentRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "batches/students2":
                user(request, "T");
                return students(existing("batches", request.required("batch_id")));
            case "batches/managestudents2":
                return manage(editor(request), request.json);
            case "batches/blocked_students":
                user(request, "T");
                return blocked(freeBatch(request));
            case "batches/block_student":
                editor(request);
                return block(freeBatch(request), student(request.required("student_id")), true);
            case "batches/unblock_student":
                editor(request);
                return block(freeBatch(request), student(request.required("student_id")), false);
            case "batches/purchases":
                user(request, "T");
                return purchases(existing("batches", request.required("batch_id")));
            case "user/new_student":
                return newStudent(editor(request), request);
            default:
                return null;
        }
    }

    // FreeStudentEnrollData, PaidSubStudentData, PaidOTStudentData and PrivateStudentsData in one answer:
    // each enrollment with its kind's block, and the institute's students not enrolled now
    private JsonObject students(JsonObject batch) {
        JsonObject answer = BatchRoutes.answer("enrollments", enrollments(server, batch));
        JsonArray notAdded = new JsonArray();
        for (JsonElement element : server.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if ("S".equals(user.get("type").getAsString()) && !contains(batch.getAsJsonArray("students"), user.get("_id").getAsString())
                    && !contains(array(batch, "blocked"), user.get("_id").getAsString())) {
                notAdded.add(person(user));
            }
        }
        answer.add("not_added", notAdded);
        return answer;
    }

    /** The batch's enrollments as students2 lists them: the kept ones, and an enrolled student's without one. */
    static JsonArray enrollments(BackendServer server, JsonObject batch) {
        String batchId = batch.get("_id").getAsString();
        JsonArray shown = new JsonArray();
        JsonArray listed = new JsonArray();
        for (JsonElement element : server.list("enrollments")) {
            JsonObject kept = element.getAsJsonObject();
            if (kept.get("batch_id").getAsString().equals(batchId)) {
                shown.add(shown(server, kept));
                listed.add(kept.get("student_id"));
            }
        }
        for (JsonElement id : batch.getAsJsonArray("students")) {
            if (!contains(listed, id.getAsString())) {
                JsonObject kept = new JsonObject();
                kept.addProperty("_id", "e-" + batchId + "-" + id.getAsString());
                kept.add("student_id", id);
                shown.add(shown(server, kept));
            }
        }
        return shown;
    }

    private static JsonObject shown(BackendServer server, JsonObject kept) {
        JsonObject item = kept.deepCopy();
        item.remove("batch_id");
        item.add("student_id", person(server.find("users", kept.get("student_id").getAsString())));
        if (item.has("ot") && item.getAsJsonObject("ot").has("purchase_id")) {
            JsonObject ot = item.getAsJsonObject("ot");
            ot.add("purchase_id", pick(server.find("batch_purchases", ot.get("purchase_id").getAsString()), "_id", "batch", "type", "amount"));
        }
        String validTill = item.has("ot") ? BatchRoutes.text(item.getAsJsonObject("ot"), "valid_till")
                : item.has("sub") ? BatchRoutes.text(item.getAsJsonArray("sub").get(0).getAsJsonObject(), "valid_till")
                : item.has("priv") ? BatchRoutes.text(item.getAsJsonObject("priv"), "valid_till") : "";
        item.addProperty("isActive", validTill.isEmpty() || Instant.parse(validTill).isAfter(Instant.now()));
        return item;
    }

    // ManageStudentRequest in: {batch_id, add: [{id, month, year}], remove: [{id}]}
    private JsonObject manage(JsonObject teacher, JsonObject request) throws Refusal {
        JsonObject batch = existing("batches", BatchRoutes.text(request, "batch_id"));
        JsonArray add = request.has("add") ? request.getAsJsonArray("add") : new JsonArray();
        JsonArray remove = request.has("remove") ? request.getAsJsonArray("remove") : new JsonArray();
        if (add.size() + remove.size() == 0) {
            throw new Refusal(400, "add or remove is required");
        }
        String type = batch.getAsJsonObject("payments").get("type").getAsString();
        for (JsonElement element : add) {
            JsonObject item = element.getAsJsonObject();
            JsonObject student = student(BatchRoutes.text(item, "id"));
            JsonElement month = "sub".equals(type) ? month(batch, item) : null;
            JsonObject kept = enrollment(batch, student, true);
            JsonObject access = new JsonObject();
            access.addProperty("added", true);
            access.addProperty("purchased", false);
            access.addProperty("added_at", now());
            access.add("added_by", pick(teacher, "_id", "name", "profileimage"));
            int validity = batch.getAsJsonObject("payments").has("validity") ? batch.getAsJsonObject("payments").get("validity").getAsInt() : 0;
            access.addProperty("valid_till", validity > 0 || !"priv".equals(type) ? monthsFrom(now(), Math.max(validity, 1)) : "");
            if ("sub".equals(type)) {
                access.addProperty("_id", server.newId("sub"));
                access.add("month", month);
                access.add("year", item.get("year"));
                if (!kept.has("sub")) {
                    kept.add("sub", new JsonArray());
                }
                JsonArray subs = new JsonArray();
                subs.add(access);
                subs.addAll(kept.getAsJsonArray("sub"));
                kept.add("sub", subs);
            } else if ("ot".equals(type) || "priv".equals(type)) {
                kept.add(type, access);
            }
            enroll(batch, student.get("_id").getAsString(), true);
        }
        for (JsonElement element : remove) {
            JsonObject item = element.getAsJsonObject();
            JsonObject student = student(BatchRoutes.text(item, "id"));
            server.list("enrollments").remove(enrollment(batch, student, false));
            enroll(batch, student.get("_id").getAsString(), false);
        }
        server.changed("", "batches_alt/list2");
        return success();
    }

    // the month of a subscription must be one the batch offers
    private static JsonElement month(JsonObject batch, JsonObject item) throws Refusal {
        JsonArray monthly = array(batch.getAsJsonObject("payments"), "monthly");
        for (JsonElement offered : monthly) {
            JsonObject month = offered.getAsJsonObject();
            if (month.get("month").equals(item.get("month")) && month.get("year").equals(item.get("year"))) {
                return item.get("month");
            }
        }
        throw new Refusal(400, "The batch offers no such month");
    }

    // BlockStudentData
    private JsonObject blocked(JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement id : array(batch, "blocked")) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", "bl-" + batch.get("_id").getAsString() + "-" + id.getAsString());
            item.add("student_id", person(server.find("users", id.getAsString())));
            shown.add(item);
        }
        return BatchRoutes.answer("blocked", shown);
    }

    // blocking takes the student out of the free batch (and out of reach of enrolling); unblocking puts them back
    private JsonObject block(JsonObject batch, JsonObject student, boolean blocking) throws Refusal {
        String id = student.get("_id").getAsString();
        JsonArray blocked = array(batch, "blocked");
        if (blocking == contains(blocked, id) || (blocking && !contains(batch.getAsJsonArray("students"), id))) {
            throw new Refusal(400, blocking ? "The student is not in this batch" : "The student is not blocked");
        }
        if (blocking) {
            blocked.add(id);
            server.list("enrollments").remove(enrollment(batch, student, false));
        } else {
            blocked.remove(student.get("_id"));
        }
        batch.add("blocked", blocked);
        enroll(batch, id, !blocking);
        server.changed("", "batches_alt/list2");
        return success();
    }

    // PurchaseData: the payments made or begun for the batch
    private JsonObject purchases(JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batch_purchases")) {
            JsonObject purchase = element.getAsJsonObject();
            if (purchase.get("batch_id").getAsString().equals(batch.get("_id").getAsString())) {
                JsonObject item = purchase.deepCopy();
                item.remove("batch_id");
                item.add("student_id", pick(server.find("users", purchase.get("student_id").getAsString()), "_id", "name", "profileimage"));
                shown.add(item);
            }
        }
        return BatchRoutes.answer("purchases", shown);
    }

    // NewAddedUserResponse; a number already registered is answered with a failed status
    private JsonObject newStudent(JsonObject teacher, Request request) throws Refusal {
        String name = request.required("name");
        String phoneNumber = request.required("phone_number");
        if (server.user(phoneNumber) != null) {
            return refusal(409, "This number is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("_id", server.newId("u"));
        user.addProperty("type", "S");
        user.addProperty("name", name);
        user.addProperty("phone_number", phoneNumber);
        user.addProperty("pin", "");
        user.addProperty("email", "");
        user.addProperty("profileimage", "");
        user.add("added_by", teacher.get("_id"));
        server.list("users").add(user);
        return success();
    }

    /** The kept enrollment of the student in the batch, made when asked to and there is none (else null). */
    JsonObject enrollment(JsonObject batch, JsonObject student, boolean make) {
        for (JsonElement element : server.list("enrollments")) {
            JsonObject kept = element.getAsJsonObject();
            if (kept.get("batch_id").equals(batch.get("_id")) && kept.get("student_id").equals(student.get("_id"))) {
                return kept;
            }
        }
        if (!make) {
            return null;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("_id", server.newId("e"));
        kept.add("batch_id", batch.get("_id"));
        kept.add("student_id", student.get("_id"));
        server.list("enrollments").add(kept);
        return kept;
    }

    /** Counts the student as enrolled in the batch now, or no longer. */
    static void enroll(JsonObject batch, String studentId, boolean enrolled) {
        JsonArray students = batch.getAsJsonArray("students");
        if (enrolled && !contains(students, studentId)) {
            students.add(studentId);
        } else if (!enrolled) {
            students.remove(new JsonPrimitive(studentId));
        }
    }

    private JsonObject editor(Request request) throws Refusal {
        JsonObject teacher = user(request, "T");
        BatchRoutes.editor(teacher);
        return teacher;
    }

    private JsonObject freeBatch(Request request) throws Refusal {
        JsonObject batch = existing("batches", request.required("batch_id"));
        if (!"free".equals(batch.getAsJsonObject("payments").get("type").getAsString())) {
            throw new Refusal(400, "Not a free batch");
        }
        return batch;
    }

    private JsonObject student(String id) throws Refusal {
        return existingUser(id, "S");
    }

    private static JsonObject person(JsonObject user) {
        return pick(user, "_id", "name", "phone_number", "profileimage");
    }

    private static JsonArray array(JsonObject item, String key) {
        return item.has(key) ? item.getAsJsonArray(key) : new JsonArray();
    }

    /** The time (as the app writes it) this many months after the given one. */
    static String monthsFrom(String time, int months) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Instant.parse(time).atZone(ZoneOffset.UTC).plusMonths(months));
    }
}
