package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Doubts: a student asks one about a batch (with images) and replies; the teacher sees the batch's
 * doubts, replies (with images, closing it or not), closes or reopens one and deletes them.
 */
class DoubtRoutes extends BatchWorkRoutes {

    DoubtRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "doubts":
                user(request, "T");
                return list("doubts", ofBatch(existing("batches", request.required("batch_id")), null));
            case "doubts/upload":
                user(request, "T");
                return upload(request);
            case "doubts/reply":
                user(request, "T");
                return reply(existing("doubts", request.required("doubt_id")), "t", request);
            case "doubts/close": {
                user(request, "T");
                JsonObject doubt = existing("doubts", request.required("doubt_id"));
                return close(doubt, !doubt.get("closed").getAsBoolean());
            }
            case "doubts/delete":
                user(request, "T");
                removeAll("doubts", ids(request, "doubt_id", "doubt_ids"));
                return success();
            case "doubts_alt": {
                JsonObject student = user(request, "S");
                return list("doubts", ofBatch(enrolled(student, request.required("batch_id")), id(student)));
            }
            case "doubts_alt/upload":
                user(request, "S");
                return upload(request);
            case "doubts_alt/new":
                return ask(user(request, "S"), request);
            case "doubts_alt/reply":
                return reply(own(user(request, "S"), existing("doubts", request.required("doubt_id"))), "s", request);
            default:
                return null;
        }
    }

    // DoubtListData: the batch's doubts (only the student's own for a student), each with who asked it
    private JsonArray ofBatch(JsonObject batch, String studentId) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("doubts")) {
            JsonObject doubt = element.getAsJsonObject();
            if (doubt.get("batch_id").getAsString().equals(id(batch))
                    && (studentId == null || doubt.get("student_id").getAsString().equals(studentId))) {
                JsonObject item = doubt.deepCopy();
                item.add("student_id", person(doubt.get("student_id").getAsString()));
                shown.add(item);
            }
        }
        return shown;
    }

    private JsonObject own(JsonObject student, JsonObject doubt) throws Refusal {
        if (!doubt.get("student_id").getAsString().equals(id(student))) {
            throw new Refusal(403, "Not your doubt");
        }
        return doubt;
    }

    // GenericData: the kept image's upload_id (sent back in attachments) and link
    private JsonObject upload(Request request) throws Refusal {
        JsonObject upload = kept(request, "doubt_uploads");
        JsonObject answer = success();
        answer.add("upload_id", upload.get("_id"));
        answer.add("link", upload.get("link"));
        return answer;
    }

    // the question or a reply: from "s" (student) or "t" (teacher), with the uploads named in attachments
    private JsonObject update(String from, Request request) throws Refusal {
        JsonArray attachments = new JsonArray();
        for (String uploadId : request.fields("attachments")) {
            attachments.add(existing("doubt_uploads", uploadId));
        }
        JsonObject update = new JsonObject();
        update.addProperty("_id", server.newId("du"));
        update.addProperty("from", from);
        update.addProperty("remarks", request.required("remarks"));
        update.addProperty("timestamp", now());
        update.add("attachments", attachments);
        return update;
    }

    private JsonObject ask(JsonObject student, Request request) throws Refusal {
        JsonObject batch = enrolled(student, request.required("batch_id"));
        JsonArray updates = new JsonArray();
        updates.add(update("s", request));
        JsonObject doubt = new JsonObject();
        doubt.addProperty("_id", server.newId("d"));
        doubt.addProperty("status", 1);
        doubt.addProperty("closed", false);
        doubt.addProperty("student_id", id(student));
        doubt.addProperty("batch_id", id(batch));
        doubt.addProperty("institute_id", id(server.institute()));
        doubt.addProperty("created_at", now());
        doubt.addProperty("__v", 0);
        doubt.add("updates", updates);
        server.list("doubts").add(doubt);
        return success();
    }

    // a teacher's reply may close the doubt as well (close=true)
    private JsonObject reply(JsonObject doubt, String from, Request request) throws Refusal {
        doubt.getAsJsonArray("updates").add(update(from, request));
        if ("t".equals(from) && Boolean.parseBoolean(request.field("close", "false"))) {
            close(doubt, true);
        }
        return success();
    }

    // closed doubts are the solved ones; the teacher's screen closes an open one and reopens a closed one
    private JsonObject close(JsonObject doubt, boolean closed) {
        doubt.addProperty("closed", closed);
        if (closed) {
            doubt.addProperty("closed_at", now());
        } else {
            doubt.remove("closed_at");
        }
        JsonObject answer = success();
        answer.addProperty("status", closed ? "Doubt closed" : "Doubt reopened");
        return answer;
    }
}
