package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A batch's announcements (list "announcements"): the teacher's list, a new one, removing them; the enrolled student's list. */
class AnnouncementRoutes extends Routes {

    AnnouncementRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "announcements":
                user(request, "T");
                return announcements(existing("batches", request.required("batch_id")));
            case "announcements_alt":
                JsonObject student = user(request, "S");
                JsonObject batch = existing("batches", request.required("batch_id"));
                if (!contains(batch.getAsJsonArray("students"), student.get("_id").getAsString())) {
                    throw new Refusal(403, "Not enrolled in this batch");
                }
                return announcements(batch);
            case "announcements/new":
                return create(editor(request), existing("batches", request.required("batch_id")), request.required("announcement"));
            case "announcements/remove":
                editor(request);
                return remove(request);
            default:
                return null;
        }
    }

    private JsonObject editor(Request request) throws Refusal {
        return permitted(user(request, "T"), "announcement_create", "Not allowed to edit announcements");
    }

    // AnnouncementListResponseData: the batch's announcements, newest first, each with its teacher's name and picture
    private JsonObject announcements(JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("announcements")) {
            JsonObject announcement = element.getAsJsonObject();
            if (announcement.get("batch_id").equals(batch.get("_id"))) {
                JsonObject item = announcement.deepCopy();
                item.add("teacher_id", pick(server.find("users", announcement.get("teacher_id").getAsString()), "name", "profileimage"));
                shown.add(item);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = shown.size() - 1; i >= 0; i--) {
            newestFirst.add(shown.get(i));
        }
        return list("announcements", newestFirst);
    }

    private JsonObject create(JsonObject teacher, JsonObject batch, String text) {
        JsonObject announcement = new JsonObject();
        announcement.addProperty("_id", server.newId("an"));
        announcement.add("batch_id", batch.get("_id"));
        announcement.addProperty("announcement", text);
        announcement.add("teacher_id", teacher.get("_id"));
        announcement.addProperty("created_at", now());
        server.list("announcements").add(announcement);
        server.changed(batch.get("_id").getAsString(), "announcements", "announcements_alt");
        return success();
    }

    // one (announcement_id) or several (announcement_ids); all must exist
    private JsonObject remove(Request request) throws Refusal {
        List<String> ids = new ArrayList<>(request.fields("announcement_ids"));
        if (request.field("announcement_id") != null) {
            ids.add(request.field("announcement_id"));
        }
        if (ids.isEmpty()) {
            throw new Refusal(400, "announcement_ids is required");
        }
        List<JsonObject> removed = new ArrayList<>();
        for (String id : ids) {
            removed.add(existing("announcements", id));
        }
        for (JsonObject announcement : removed) {
            server.list("announcements").remove(announcement);
            server.changed(announcement.get("batch_id").getAsString(), "announcements", "announcements_alt");
        }
        return success();
    }
}
