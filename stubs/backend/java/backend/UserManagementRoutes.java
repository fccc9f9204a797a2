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

    private final AttendanceRoutes attendance;
    private final FeeRoutes fees;

    UserManagementRoutes(BackendServer server) {
        super(server);
        attendance = new AttendanceRoutes(server);
        fees = new FeeRoutes(server);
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
                JsonObject teacher = existingUser(request.required("teacher_id"), "T");
                JsonObject report = success();
                report.add("teacher", pick(teacher, "_id", "name", "phone_number", "profileimage", "allow"));
                JsonObject data = new JsonObject();
                data.add("report", reportRows(teacher));
                report.add("data", data);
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
        data.add("report", reportRows(student));
        JsonObject answer = success();
        UserRoutes.inner(student, "educational_info"); // the screen reads the group, empty until the student fills it
        answer.add("student", pick(student, "_id", "name", "email", "gender", "phone_number", "joining_date", "profileimage",
                "personal_info", "educational_info"));
        answer.add("data", data);
        return answer;
    }

    // data.report of StudentReportData and TeacherReportData: a row per batch of the student (its attendance, test results and
    // their average, its payments, whether a fee is due, its teachers) or of the teacher (its attendance)
    private JsonArray reportRows(JsonObject user) {
        String id = user.get("_id").getAsString();
        boolean student = "S".equals(user.get("type").getAsString());
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            if (!contains(batch.getAsJsonArray(student ? "students" : "teachers"), id)) {
                continue;
            }
            JsonObject row;
            if (student) {
                row = pick(batch, "_id", "name");
                row.add("studentName", user.get("name"));
                row.add("studentImage", user.get("profileimage"));
                row.add("payments", pick(batch.getAsJsonObject("payments"), "type", "validity", "request"));
                row.addProperty("fee_due", fees.feeDue(user));
                JsonArray teachers = new JsonArray();
                for (JsonElement teacher : batch.getAsJsonArray("teachers")) {
                    teachers.add(pick(server.find("users", teacher.getAsString()), "_id", "name"));
                }
                row.add("teachers", teachers);
                JsonArray results = new JsonArray();
                for (JsonElement result : server.list("results")) {
                    JsonObject kept = result.getAsJsonObject();
                    JsonObject test = server.find("tests", kept.get("test_id").getAsString());
                    if (kept.get("finished").getAsBoolean() && id.equals(kept.get("student_id").getAsString())
                            && test != null && batch.get("_id").equals(test.get("batch_id"))) {
                        results.add(pick(kept, "_id", "marks_scored", "total_marks"));
                    }
                }
                row.add("test_results", results);
                row.addProperty("test_average", TestRoutes.average(results));
            } else {
                row = new JsonObject();
                row.add("batch_id", batch.get("_id"));
                row.add("batch_name", batch.get("name"));
                row.add("enable_attendance", batch.get("enable_attendance"));
                row.add("teacherName", user.get("name"));
                row.add("teacherProfile", user.get("profileimage"));
            }
            attendance.report(row, batch, user);
            rows.add(row);
        }
        return rows;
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
