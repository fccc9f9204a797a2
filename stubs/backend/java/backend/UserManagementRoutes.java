package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * User management by a teacher with the admin or user management permission: a new teacher (who then sets a PIN
 * through "forgot PIN" and signs in), a teacher's permissions (offered at the teacher's next sign-in), removing a
 * teacher; a teacher's report and a student's report, and a student's profile edited (or photo removed).
 */
class UserManagementRoutes extends Routes {

    UserManagementRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "user/new_teacher":
                manager(request);
                return newTeacher(request.json);
            case "user/update_permission":
                manager(request);
                return setPermissions(existingUser(required(request.json, "teacher_id"), "T"), request.json);
            case "user/remove_teacher":
                manager(request);
                return removeTeacher(existingUser(request.required("teacher_id"), "T"));
            case "user/teacher_report":
                manager(request);
                JsonObject report = success();
                report.add("teacher", pick(existingUser(request.required("teacher_id"), "T"), "_id", "name", "phone_number", "profileimage", "allow"));
                return report;
            case "user/student_report":
                manager(request);
                return studentReport(existingUser(request.required("student_id"), "S"));
            case "user/update_student_profile":
                manager(request);
                return updateStudent(request);
            default:
                return null;
        }
    }

    private void manager(Request request) throws Refusal {
        permitted(user(request, "T"), "user_management", "Not allowed to manage users");
    }

    // PermissionData in, ResponceClass out: a teacher with this name, number and permissions (no PIN yet)
    private JsonObject newTeacher(JsonObject data) throws Refusal {
        String phoneNumber = required(data, "phone_number");
        if (server.user(phoneNumber) != null) {
            throw new Refusal(409, "This number is already registered");
        }
        JsonObject teacher = new JsonObject();
        teacher.addProperty("_id", server.newId("u"));
        teacher.addProperty("type", "T");
        teacher.addProperty("name", required(data, "name"));
        teacher.addProperty("phone_number", phoneNumber);
        teacher.addProperty("profileimage", "");
        teacher.add("allow", data.has("allow") ? data.getAsJsonObject("allow") : new JsonObject());
        teacher.addProperty("created_at", now());
        server.list("users").add(teacher);
        JsonObject answer = success();
        answer.addProperty("message", teacher.get("name").getAsString() + " added to your faculty");
        return answer;
    }

    // GenericData: the permissions sent replace the teacher's
    private JsonObject setPermissions(JsonObject teacher, JsonObject data) throws Refusal {
        if (!data.has("allow") || !data.get("allow").isJsonObject()) {
            throw new Refusal(400, "allow is required");
        }
        teacher.add("allow", data.getAsJsonObject("allow"));
        return success();
    }

    // the teacher leaves the institute: its user, its places in the batches and its sign-ins go
    private JsonObject removeTeacher(JsonObject teacher) {
        server.list("users").remove(teacher);
        for (JsonElement batch : server.list("batches")) {
            JsonArray teachers = batch.getAsJsonObject().getAsJsonArray("teachers");
            teachers.remove(teacher.get("_id"));
        }
        server.sessions.values().removeIf(signedIn -> signedIn == teacher);
        return success();
    }

    // StudentReportData: the student's profile, and what the student bought (lists "purchases", kept by the store, and
    // "batch_purchases", by the paid batches) with its course or batch named, amounts in paise as PurchaseAdapter reads
    // Razorpay's (the store keeps a course's in rupees)
    private JsonObject studentReport(JsonObject student) throws Refusal {
        JsonArray purchases = new JsonArray();
        JsonArray bought = server.list("purchases").deepCopy();
        bought.addAll(server.list("batch_purchases"));
        for (JsonElement element : bought) {
            JsonObject purchase = element.getAsJsonObject();
            if (student.get("_id").equals(purchase.get("student_id"))) {
                JsonObject item = purchase.deepCopy();
                if (purchase.has("course_id")) {
                    item.add("course_id", pick(existing("courses", purchase.get("course_id").getAsString()), "_id", "name"));
                    if ("razorpay".equals(purchase.get("gateway_type").getAsString())) {
                        item.addProperty("amount", Math.round(purchase.get("amount").getAsDouble() * 100));
                    }
                }
                if (purchase.has("batch")) {
                    JsonObject batch = existing("batches", purchase.getAsJsonObject("batch").get("batch_id").getAsString());
                    item.getAsJsonObject("batch").add("batch_id", pick(batch, "_id", "name"));
                }
                purchases.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("purchases", purchases);
        data.add("report", new JsonArray());
        JsonObject answer = success();
        answer.add("student", pick(student, "_id", "name", "email", "gender", "phone_number", "joining_date", "profileimage",
                "personal_info", "educational_info"));
        answer.add("data", data);
        return answer;
    }

    // GenericData: ProfileUpdateRequest's fields are stored on the student (as the student's own update does), or the
    // form's remove_image takes the photo away
    private JsonObject updateStudent(Request request) throws Refusal {
        if (request.json.size() == 0) {
            JsonObject student = existingUser(request.required("student_id"), "S");
            if (Boolean.parseBoolean(request.field("remove_image"))) {
                student.addProperty("profileimage", "");
            }
            return success();
        }
        JsonObject student = existingUser(required(request.json, "student_id"), "S");
        for (Map.Entry<String, JsonElement> field : request.json.entrySet()) {
            if (!"student_id".equals(field.getKey())) {
                UserRoutes.store(student, field.getKey(), field.getValue().getAsString());
            }
        }
        return success();
    }
}
