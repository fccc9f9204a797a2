package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Profiles and the institute's users: each role's profile and its update, the students and the teachers to pick from. */
class UserRoutes extends Routes {

    UserRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "user/profile":
                return profile(user(request, "T"));
            case "user_alt/profile":
                return profile(user(request, "S", "P"));
            case "user/students":
                user(request, "T");
                return list("students", people("S"));
            case "user/update":
                return update(user(request, "T"), request);
            case "user_alt/update":
                return update(user(request, "S", "P"), request);
            case "user/teachers":
                user(request, "T");
                return list("teachers", people("T"));
            default:
                return null;
        }
    }

    // GenericData (and ResponceClass): the fields sent are stored on the user
    private JsonObject update(JsonObject user, Request request) {
        for (String key : request.form.keySet()) {
            user.addProperty(key, request.field(key));
        }
        return success();
    }

    // the shape of UserProfileResponseData (teacher, parent) and of StudentProfileResponse (student)
    private JsonObject profile(JsonObject user) {
        JsonObject shown = pick(user, "_id", "name", "email", "gender", "profileimage", "phone_number", "joining_date",
                "allow", "personal_info", "educational_info", "device_settings");
        shown.addProperty("enrolled", false);
        shown.add("institute_id", server.institute());
        JsonObject answer = success();
        answer.add("user", shown);
        return answer;
    }

    // dao/enroll/Student and dao/FingerPrint/Teacher: the users of this type, with the names of the batches each is in
    private JsonArray people(String type) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (type.equals(user.get("type").getAsString())) {
                JsonObject item = pick(user, "_id", "name", "profileimage", "phone_number", "fp_data", "allow");
                item.addProperty("institute_id", server.institute().get("_id").getAsString());
                JsonArray batches = new JsonArray();
                for (JsonElement batch : server.list("batches")) {
                    if (contains(batch.getAsJsonObject().getAsJsonArray("S".equals(type) ? "students" : "teachers"), user.get("_id").getAsString())) {
                        batches.add(batch.getAsJsonObject().get("name"));
                    }
                }
                item.add("batches", batches);
                item.addProperty("enrolled", user.has("fp_data"));
                shown.add(item);
            }
        }
        return shown;
    }
}
