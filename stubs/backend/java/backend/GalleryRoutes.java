package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Gallery: the institute's photos and video links, listed for teachers and students; teachers upload, edit and delete them. */
class GalleryRoutes extends Routes {

    GalleryRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "gallery":
                user(request, "T");
                return list("uploads", server.list("gallery"));
            case "gallery_alt":
                user(request, "S");
                return list("uploads", server.list("gallery"));
            case "gallery/upload":
                user(request, "T");
                return upload(request);
            case "gallery/edit":
                user(request, "T");
                return edit(request);
            case "gallery/delete":
                user(request, "T");
                server.list("gallery").remove(existing("gallery", request.required("upload_id")));
                return answer("Deleted successfully");
            default:
                return null;
        }
    }

    // GalleryData.UploadsBean: type 0 is a photo (a kept file, link = the path it is served under), 1 a YouTube link
    private JsonObject upload(Request request) throws Refusal {
        JsonObject item = new JsonObject();
        item.addProperty("_id", server.newId("g"));
        item.addProperty("name", request.required("name"));
        item.addProperty("description", request.field("description", ""));
        String type = request.required("type");
        if ("0".equals(type)) {
            Request.Upload file = request.upload("file");
            if (file == null || file.bytes.length == 0) {
                throw new Refusal(400, "file is required");
            }
            item.addProperty("link", server.keep(file));
        } else if ("1".equals(type)) {
            item.addProperty("link", request.required("link"));
        } else {
            throw new Refusal(400, "Unknown type " + type);
        }
        item.addProperty("type", Integer.parseInt(type));
        item.addProperty("created_at", now());
        server.list("gallery").add(item);
        return answer("Uploaded successfully");
    }

    private JsonObject edit(Request request) throws Refusal {
        JsonObject item = existing("gallery", request.required("upload_id"));
        item.addProperty("name", request.required("name"));
        item.addProperty("description", request.field("description", ""));
        return answer("Updated successfully");
    }

    // GenericData
    static JsonObject answer(String status) {
        JsonObject answer = success();
        answer.addProperty("status", status);
        return answer;
    }
}
