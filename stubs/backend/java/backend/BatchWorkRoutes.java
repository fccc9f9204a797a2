package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the calls on a batch's assignments and doubts share: uploads, who is enrolled, how a user is shown, deletes. */
abstract class BatchWorkRoutes extends Routes {

    BatchWorkRoutes(BackendServer server) {
        super(server);
    }

    /** The ids of a delete: the one field or the repeated one, refused when there is none. */
    List<String> ids(Request request, String one, String many) throws Refusal {
        List<String> ids = new ArrayList<>(request.fields(many));
        if (request.field(one) != null) {
            ids.add(request.field(one));
        }
        if (ids.isEmpty()) {
            throw new Refusal(400, one + " is required");
        }
        return ids;
    }

    /** Removes these items of the list; refused, with none removed, when one is unknown. */
    void removeAll(String list, List<String> ids) throws Refusal {
        for (String id : ids) {
            existing(list, id);
        }
        for (String id : ids) {
            server.list(list).remove(server.find(list, id));
        }
    }

    /** Keeps the uploaded file (part "file") in this list as {"_id", "link", "type"}: what the screens send back by _id. */
    JsonObject kept(Request request, String list) throws Refusal {
        Request.Upload file = request.upload("file");
        if (file == null) {
            throw new Refusal(400, "file is required");
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("_id", server.newId("u"));
        upload.addProperty("link", server.keep(file));
        upload.addProperty("type", Integer.parseInt(request.required("type")));
        server.list(list).add(upload);
        return upload;
    }

    /** The user's _id, name and picture, as lists show who did something. */
    JsonObject person(String userId) {
        return pick(server.find("users", userId), "_id", "name", "profileimage");
    }

    static String id(JsonObject item) {
        return item.get("_id").getAsString();
    }

    /** The batch, refused unless the student is enrolled in it. */
    JsonObject enrolled(JsonObject student, String batchId) throws Refusal {
        JsonObject batch = existing("batches", batchId);
        if (!contains(batch.getAsJsonArray("students"), id(student))) {
            throw new Refusal(403, "Not enrolled in this batch");
        }
        return batch;
    }
}
