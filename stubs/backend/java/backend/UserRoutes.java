package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Profiles and the institute's users: each role's profile and its update (the fields sent, a new photo), the
 * students and the teachers to pick from, a parent's child added by number and the student's test results.
 */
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
            case "user_alt/find_student":
                return addChild(user(request, "P"), request);
            case "tests_alt/result_list":
                return list("testresults", testResults(user(request, "S")));
            default:
                return null;
        }
    }

    // GenericData (and ResponceClass): the fields sent are stored on the user; ImageUploadResponse: a file sent
    // (part "file", its "upload" naming what it is) becomes the user's photo, answered with the path it is served under
    private JsonObject update(JsonObject user, Request request) {
        for (String key : request.form.keySet()) {
            if (!"upload".equals(key)) {
                store(user, key, request.field(key));
            }
        }
        JsonObject answer = success();
        Request.Upload file = request.upload("file");
        if (file != null && file.bytes.length > 0) {
            user.addProperty("profileimage", server.keep(file));
            answer.add("url", user.get("profileimage"));
        }
        return answer;
    }

    /** Stores a profile field where the profile shows it: in personal_info, educational_info, device_settings or on the user. */
    static void store(JsonObject user, String key, String value) {
        String group = PERSONAL.contains(key) ? "personal_info" : EDUCATIONAL.contains(key) ? "educational_info"
                : key.startsWith("enable_") ? "device_settings" : null;
        if (group == null) {
            user.addProperty(key, value);
            return;
        }
        if ("device_settings".equals(group)) {
            inner(user, group).addProperty(key, Boolean.parseBoolean(value));
        } else {
            inner(user, group).addProperty(key, value);
        }
    }

    /** The object under this key of the item, added empty when missing. */
    static JsonObject inner(JsonObject item, String key) {
        if (!item.has(key)) {
            item.add(key, new JsonObject());
        }
        return item.getAsJsonObject(key);
    }

    private static final List<String> PERSONAL = Arrays.asList("dob", "father_name", "mother_name", "address", "address_pin_code");
    private static final List<String> EDUCATIONAL = Arrays.asList("college_name", "college_stream", "school_name", "marks_12", "marks_10");

    // the shape of UserProfileResponseData (teacher, parent) and of StudentProfileResponse (student)
    private JsonObject profile(JsonObject user) {
        JsonObject shown = pick(user, "_id", "name", "email", "gender", "profileimage", "phone_number", "joining_date",
                "allow", "personal_info", "educational_info", "device_settings");
        shown.addProperty("enrolled", user.has("fp_data"));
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

    // ResponseOfAddingStudingByParent: the student with this number becomes the parent's child; ManageChildren
    // reads an unknown number as code 281 in the answer
    private JsonObject addChild(JsonObject parent, Request request) throws Refusal {
        JsonObject student = server.user(required(request.json, "phone_number"));
        if (student == null || !"S".equals(student.get("type").getAsString())) {
            return refusal(281, "No student with this number");
        }
        if (!parent.has("children")) {
            parent.add("children", new JsonArray());
        }
        if (!contains(parent.getAsJsonArray("children"), student.get("_id").getAsString())) {
            parent.getAsJsonArray("children").add(student.get("_id"));
        }
        JsonObject answer = success();
        answer.add("user", pick(student, "_id", "name", "profileimage"));
        return answer;
    }

    // TestResults: the student's submitted attempts (kept by TestRoutes in "results"), each with its test and batch names
    private JsonArray testResults(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("results")) {
            JsonObject result = element.getAsJsonObject();
            if (result.get("finished").getAsBoolean() && result.get("student_id").equals(student.get("_id"))) {
                JsonObject item = pick(result, "_id", "marks_scored", "total_marks", "created_at");
                JsonObject test = server.find("tests", result.get("test_id").getAsString());
                JsonObject testShown = pick(test, "_id", "name");
                testShown.add("batch_id", pick(server.find("batches", test.get("batch_id").getAsString()), "_id", "name"));
                item.add("test_id", testShown);
                shown.add(item);
            }
        }
        return shown;
    }
}
