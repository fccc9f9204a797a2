package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The store's courses (list "courses"): the teacher's lists, details, content and edits (store/...), the student's
 * lists, details, content and likes (store_alt/...). Likes are kept on the course (liked_by); whether a student
 * bought a course is read from the purchases (PurchaseRoutes).
 */
class StoreRoutes extends Routes {

    StoreRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "store/list":
                return courses(user(request, "T"), true, true);
            case "store/listv2":
                return courses(user(request, "T"), true, false);
            case "store/detailv2":
                return teacherDetails(user(request, "T"), existing("courses", request.required("course_id")));
            case "store/content":
                user(request, "T");
                return content(existing("courses", request.required("course_id")), true);
            case "store/updatev2":
                manager(request);
                return edit(request);
            case "store/upi":
                manager(request);
                return upload(request.upload("file"));
            case "store_alt/list":
                return courses(user(request, "S"), false, true);
            case "store_alt/listv2":
                return courses(user(request, "S"), false, false);
            case "store_alt/details":
            case "store_alt/detailv2":
                return details(user(request, "S"), request);
            case "store_alt/content":
                JsonObject student = user(request, "S");
                JsonObject course = published(request.required("course_id"));
                return content(course, PurchaseRoutes.bought(server, student, course) || "free".equals(course.get("type").getAsString()));
            case "store_alt/like2":
                return like(user(request, "S"), published(request.required("course_id")));
            default:
                return null;
        }
    }

    private void manager(Request request) throws Refusal {
        if (!allowed(user(request, "T"), "store_manage")) {
            throw new Refusal(403, "Not allowed to manage the store");
        }
    }

    /** A published course of the store, refused (404) when there is none. */
    private JsonObject published(String id) throws Refusal {
        JsonObject course = existing("courses", id);
        if (!course.get("published").getAsBoolean()) {
            throw new Refusal(404, "No such course: " + id);
        }
        return course;
    }

    /** The course as the store shows it to this user: its likes, and for a student whether they like and bought it. */
    private JsonObject course(JsonObject stored, JsonObject user) {
        JsonObject course = stored.deepCopy();
        JsonArray likedBy = course.has("liked_by") ? course.remove("liked_by").getAsJsonArray() : new JsonArray();
        course.addProperty("likes", likedBy.size());
        if ("S".equals(user.get("type").getAsString())) {
            course.addProperty("liked", contains(likedBy, user.get("_id").getAsString()));
            course.addProperty("purchased", PurchaseRoutes.bought(server, user, stored));
        }
        return course;
    }

    // StoreData / StoreTeacherData (teacher: every course), StoreStudentData / StoreStudentV2Data (student: the
    // published ones); the older lists (withTeacher) name the teacher as an object
    private JsonObject courses(JsonObject user, boolean all, boolean withTeacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("courses")) {
            JsonObject stored = element.getAsJsonObject();
            if (all || stored.get("published").getAsBoolean()) {
                JsonObject course = course(stored, user);
                if (withTeacher) {
                    JsonObject teacher = server.find("users", stored.get("teacher_id").getAsString());
                    course.add("teacher_id", teacher == null ? null : pick(teacher, "_id", "name", "profileimage"));
                }
                shown.add(course);
            }
        }
        return list("courses", shown);
    }

    // StoreDetailsTeacherData: the course and its purchases
    private JsonObject teacherDetails(JsonObject teacher, JsonObject stored) {
        JsonObject answer = success();
        answer.add("course", course(stored, teacher));
        answer.add("purchases", PurchaseRoutes.of(server, stored));
        return answer;
    }

    // StoreDetailData (store_alt/details) and StoreDetailStudentData (store_alt/detailv2)
    private JsonObject details(JsonObject student, Request request) throws Refusal {
        JsonObject course = course(published(request.required("course_id")), student);
        JsonObject answer = success();
        answer.add("purchased", course.get("purchased"));
        answer.add("course", course);
        return answer;
    }

    // CourseContentTeacherData: the sections with their content; the links of the paid sections only to those who may open them
    private static JsonObject content(JsonObject stored, boolean open) {
        JsonObject course = pick(stored, "_id", "name", "sections").deepCopy();
        for (JsonElement section : course.getAsJsonArray("sections")) {
            if (!open && !section.getAsJsonObject().get("free").getAsBoolean()) {
                hideLinks(section.getAsJsonObject().getAsJsonArray("content"));
                for (JsonElement subsection : section.getAsJsonObject().getAsJsonArray("subsections")) {
                    hideLinks(subsection.getAsJsonObject().getAsJsonArray("content"));
                }
            }
        }
        JsonObject answer = success();
        answer.add("course", course);
        return answer;
    }

    private static void hideLinks(JsonArray content) {
        for (JsonElement item : content) {
            if (item.getAsJsonObject().has("material_id")) {
                item.getAsJsonObject().getAsJsonObject("material_id").addProperty("link", "");
            }
        }
    }

    // the edit screen sends name, description, base_price, discount (%) and picture (a path from store/upi)
    private JsonObject edit(Request request) throws Refusal {
        JsonObject course = existing("courses", request.required("course_id"));
        course.addProperty("name", request.required("name"));
        course.addProperty("description", request.field("description", ""));
        JsonObject cost = new JsonObject();
        cost.addProperty("base", Float.parseFloat(request.required("base_price")));
        cost.addProperty("discount", Float.parseFloat(request.required("discount")));
        course.add("cost", cost);
        course.addProperty("picture", request.field("picture", ""));
        course.addProperty("updated_at", now());
        server.changed("", "store_alt/listv2");
        return success();
    }

    // GenericData: the path the image is served under, for the picture of store/updatev2
    private JsonObject upload(Request.Upload file) throws Refusal {
        if (file == null || file.bytes.length == 0) {
            throw new Refusal(400, "file is required");
        }
        JsonObject answer = success();
        answer.addProperty("url", server.keep(file));
        return answer;
    }

    // a student's like, or taking it back
    private JsonObject like(JsonObject student, JsonObject course) {
        if (!course.has("liked_by")) {
            course.add("liked_by", new JsonArray());
        }
        JsonArray likedBy = course.getAsJsonArray("liked_by");
        if (!likedBy.remove(student.get("_id"))) {
            likedBy.add(student.get("_id"));
        }
        server.changed("", "store_alt/listv2");
        return success();
    }
}
