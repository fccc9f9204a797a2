package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The store: the teacher's and the student's course lists. */
class StoreRoutes extends Routes {

    StoreRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "store/listv2":
                user(request, "T");
                return list("courses", server.list("courses"));
            case "store_alt/listv2":
                user(request, "S");
                return studentCourses();
            default:
                return null;
        }
    }

    // StoreStudentV2Data: the published courses of the store
    private JsonObject studentCourses() {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (course.has("published") && course.get("published").getAsBoolean()) {
                JsonObject item = pick(course, "_id", "name", "picture", "type", "cost", "tags");
                item.addProperty("liked", false);
                item.addProperty("purchased", false);
                shown.add(item);
            }
        }
        return list("courses", shown);
    }
}
