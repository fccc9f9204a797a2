package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attendance: a batch's day taken, retaken or updated by its teachers, the month's days and each student's
 * share for the teachers, a student's own record (and a parent's child's), the profile's count per batch,
 * and biometric attendance: the batches to mark, a fingerprint enrolled on a user (fp_data) and a
 * recognised finger marked present in the day's record. A day is kept in the list "attendance":
 * {_id, batch_id, date, status (1 taken, 0 opened but not taken yet), taken_by, taken_at,
 * teacher: {id, present}, students: [{_id, id, present}]}.
 */
class AttendanceRoutes extends Routes {

    AttendanceRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "attendance":
                user(request, "T");
                return dayToTake(existing("batches", request.required("batch_id")), request.required("date"));
            case "attendance/update":
                return update(taker(request, "attendance_take"), request.json);
            case "attendance/take":
                return take(taker(request, "attendance_take"), request.json);
            case "attendance/retake":
                taker(request, "attendance_retake");
                return retake(request.json);
            case "attendance/v2":
                user(request, "T");
                return month(existing("batches", request.required("batch_id")), request.required("start_date"), request.required("end_date"));
            case "attendance/v2student":
                user(request, "T");
                return shares(existing("batches", request.required("batch_id")), request.required("start_date"), request.required("end_date"));
            case "attendance_alt/s/":
                return history(existing("batches", request.required("batch_id")), user(request, "S"), request.required("date"));
            case "attendance_alt/p":
                return history(existing("batches", required(request.json, "batch_id")), child(user(request, "P"), required(request.json, "student_id")),
                        required(request.json, "date"));
            case "attendance_alt/v2s":
                return studentMonth(existing("batches", request.required("batch_id")), user(request, "S"),
                        request.required("start_date"), request.required("end_date"));
            case "attendance_alt/batches":
                return perBatch(user(request, "S"));
            case "attendance/get_batches_fp":
                return fingerprintBatches(biometric(request));
            case "attendance/enroll_fingerprint":
                biometric(request);
                String fingerprint = request.required("fp_data");
                enrolling(request).addProperty("fp_data", fingerprint);
                return success();
            case "attendance/mark_attendance_fp":
                return markByFinger(biometric(request), existing("batches", request.required("batch_id")), enrolling(request));
            default:
                return null;
        }
    }

    // AttendaceListResponseData: the batch's day, opened (not taken, its students absent) when it has no record yet
    private JsonObject dayToTake(JsonObject batch, String date) throws Refusal {
        JsonObject kept = record(batch, day(date));
        if (kept == null) {
            kept = open(batch, day(date));
        }
        JsonObject shown = pick(kept, "_id", "status");
        if (kept.has("taken_by")) {
            shown.add("taken_by", person(kept.get("taken_by")));
        }
        JsonObject teacher = kept.getAsJsonObject("teacher").deepCopy();
        teacher.add("id", person(teacher.get("id")));
        shown.add("teacher", teacher);
        shown.add("students", shownMarks(kept));
        JsonObject answer = success();
        answer.add("attendance", shown);
        return answer;
    }

    // AttendanceUpdateRequestData: the day's marks and the teacher's own; a day taken already is changed by an admin only
    private JsonObject update(JsonObject teacher, JsonObject request) throws Refusal {
        JsonObject kept = existing("attendance", required(request, "attendance_id"));
        if (kept.get("status").getAsInt() == 1 && !allowed(teacher, "admin")) {
            throw new Refusal(403, "The attendance of this day is already taken");
        }
        kept.add("students", marks(existing("batches", kept.get("batch_id").getAsString()), request));
        JsonObject self = new JsonObject();
        self.add("id", teacher.get("_id"));
        self.addProperty("present", request.has("teacher") && request.get("teacher").getAsBoolean());
        kept.add("teacher", self);
        taken(kept, teacher);
        return success();
    }

    // AttendanceV2UpdateData: a day not taken yet gets its marks
    private JsonObject take(JsonObject teacher, JsonObject request) throws Refusal {
        JsonObject batch = existing("batches", required(request, "batch_id"));
        String day = day(required(request, "date"));
        JsonObject kept = record(batch, day);
        if (kept != null && kept.get("status").getAsInt() == 1) {
            throw new Refusal(400, "The attendance of this day is already taken");
        }
        JsonArray marks = marks(batch, request);
        kept = kept == null ? open(batch, day) : kept;
        kept.add("students", marks);
        taken(kept, teacher);
        return success();
    }

    // ReAttendanceV2UpdateData: a day taken gets new marks
    private JsonObject retake(JsonObject request) throws Refusal {
        JsonObject kept = existing("attendance", required(request, "attendance_id"));
        if (kept.get("status").getAsInt() != 1) {
            throw new Refusal(400, "The attendance of this day is not taken yet");
        }
        kept.add("students", marks(existing("batches", kept.get("batch_id").getAsString()), request));
        return success();
    }

    // AttendanceListV2Data: the days taken between the dates, with their share present and the whole range's
    private JsonObject month(JsonObject batch, String start, String end) {
        JsonArray shown = new JsonArray();
        List<JsonObject> days = taken(batch, start, end);
        for (JsonObject kept : days) {
            JsonObject item = kept.deepCopy();
            item.remove("teacher");
            item.add("taken_by", person(kept.get("taken_by")));
            item.add("students", shownMarks(kept));
            item.addProperty("percentage", percent(count(Collections.singletonList(kept), null)));
            shown.add(item);
        }
        JsonObject answer = success();
        answer.addProperty("percentage", percent(count(days, null)));
        answer.add("attendance", shown);
        return answer;
    }

    // AttendanceAllStudentData: each student of the batch with the share of the days taken between the dates present
    private JsonObject shares(JsonObject batch, String start, String end) {
        JsonArray shown = new JsonArray();
        for (JsonElement id : batch.getAsJsonArray("students")) {
            JsonObject item = person(id);
            item.addProperty("percentage", percent(count(taken(batch, start, end), id.getAsString())));
            shown.add(item);
        }
        JsonObject answer = success();
        answer.add("students", shown);
        return answer;
    }

    // IndividualStudentAttendeceData: the student's marks in the batch's days taken up to the date
    private JsonObject history(JsonObject batch, JsonObject student, String date) throws Refusal {
        JsonArray shown = new JsonArray();
        List<JsonObject> days = taken(batch, "0000-00-00", day(date));
        for (JsonObject kept : days) {
            JsonObject mark = mark(kept, student.get("_id").getAsString());
            if (mark != null) {
                JsonObject item = new JsonObject();
                item.add("batch_name", batch.get("name"));
                item.add("date", kept.get("date"));
                item.add("present", mark.get("present"));
                shown.add(item);
            }
        }
        JsonObject answer = success();
        answer.addProperty("total", percent(count(days, student.get("_id").getAsString())));
        answer.add("attendance", shown);
        return answer;
    }

    // AttendanceV2Data: the student's marks in the days taken between the dates; the share is "NaN" when there are none
    private JsonObject studentMonth(JsonObject batch, JsonObject student, String start, String end) {
        JsonArray shown = new JsonArray();
        List<JsonObject> days = taken(batch, start, end);
        for (JsonObject kept : days) {
            JsonObject mark = mark(kept, student.get("_id").getAsString());
            if (mark != null) {
                JsonObject item = pick(kept, "_id", "date");
                item.add("student", pick(mark, "present"));
                shown.add(item);
            }
        }
        int[] count = count(days, student.get("_id").getAsString());
        JsonObject answer = success();
        answer.addProperty("percentage", count[1] == 0 ? "NaN" : new DecimalFormat("0.##").format(percent(count)));
        answer.add("attendance", shown);
        return answer;
    }

    // StudentProfileAttendanceResponse: for each batch the student is in, the days present of those taken
    private JsonObject perBatch(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            if (contains(batch.getAsJsonArray("students"), student.get("_id").getAsString())) {
                int[] count = count(taken(batch, "0000-00-00", "9999-99-99"), student.get("_id").getAsString());
                JsonObject attendance = new JsonObject();
                attendance.addProperty("present", count[0]);
                attendance.addProperty("total", count[1]);
                JsonObject shownBatch = pick(batch, "name");
                shownBatch.add("teacher_name", server.find("users", batch.getAsJsonArray("teachers").get(0).getAsString()).get("name"));
                JsonObject item = new JsonObject();
                item.add("attendance", attendance);
                item.add("batch", shownBatch);
                shown.add(item);
            }
        }
        JsonObject answer = success();
        answer.add("data", shown);
        return answer;
    }

    // user management's report row of a batch: its days taken with the student's mark and the share present (StudentReportData's
    // attendance, attendance_percentage), or with the teacher's own mark and the days present (TeacherReportData's classes_attended)
    void report(JsonObject row, JsonObject batch, JsonObject user) {
        String id = user.get("_id").getAsString();
        boolean student = "S".equals(user.get("type").getAsString());
        List<JsonObject> days = taken(batch, "0000-00-00", "9999-99-99");
        JsonArray shown = new JsonArray();
        int present = 0;
        for (JsonObject kept : days) {
            JsonObject mark = student ? mark(kept, id) : kept.getAsJsonObject("teacher");
            if (mark != null && id.equals(mark.get("id").getAsString())) {
                JsonObject item = pick(kept, "_id", "date");
                if (student) {
                    item.add("student", mark);
                } else {
                    JsonObject teacher = pick(mark, "id", "present");
                    teacher.add("timestamp", kept.get("taken_at"));
                    item.add("teacher", teacher);
                }
                present += mark.get("present").getAsBoolean() ? 1 : 0;
                shown.add(item);
            }
        }
        row.add("attendance", shown);
        if (student) {
            row.addProperty("attendance_percentage", percent(count(days, id)));
        } else {
            row.addProperty("classes_attended", String.valueOf(present));
        }
    }

    // FingerPrintBatchesResponse: the batches that take attendance (the teacher's; all of them for an admin), each
    // with its teacher and students and their fingerprints; "teachers" holds each batch's teacher in the same order
    private JsonObject fingerprintBatches(JsonObject teacher) {
        JsonArray batches = new JsonArray();
        JsonArray teachers = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            JsonArray ids = batch.getAsJsonArray("teachers");
            if (batch.get("enable_attendance").getAsBoolean() && (allowed(teacher, "admin") || contains(ids, teacher.get("_id").getAsString()))) {
                JsonObject item = pick(batch, "_id", "name", "picture");
                item.add("subject", batch.get("name"));
                // the batch's time of day (minutes), as its start date gives it
                String start = BatchRoutes.text(batch, "start_date");
                item.addProperty("time", start.length() < 16 ? 0 : Integer.parseInt(start.substring(11, 13)) * 60 + Integer.parseInt(start.substring(14, 16)));
                item.add("teacher_id", fingerprintPerson(ids.get(0)));
                JsonArray students = new JsonArray();
                for (JsonElement id : batch.getAsJsonArray("students")) {
                    JsonObject student = new JsonObject();
                    student.add("id", fingerprintPerson(id));
                    students.add(student);
                }
                item.add("students", students);
                batches.add(item);
                teachers.add(fingerprintPerson(ids.get(0)));
            }
        }
        JsonObject answer = success();
        answer.add("batches", batches);
        answer.add("teachers", teachers);
        return answer;
    }

    // UserTeachersResponseData (its code is read): the enrolled student or teacher of the batch is marked present today
    private JsonObject markByFinger(JsonObject teacher, JsonObject batch, JsonObject user) throws Refusal {
        String id = user.get("_id").getAsString();
        boolean isStudent = "S".equals(user.get("type").getAsString());
        if (!user.has("fp_data")) {
            throw new Refusal(400, "No fingerprint is enrolled for " + id);
        }
        if (!contains(batch.getAsJsonArray(isStudent ? "students" : "teachers"), id)) {
            throw new Refusal(400, "Not in this batch: " + id);
        }
        String today = LocalDate.now().toString();
        JsonObject kept = record(batch, today);
        kept = kept == null ? open(batch, today) : kept;
        if (kept.get("status").getAsInt() != 1) {
            taken(kept, teacher);
        }
        if (isStudent) {
            JsonObject mark = mark(kept, id);
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("_id", server.newId("am"));
                mark.addProperty("id", id);
                kept.getAsJsonArray("students").add(mark);
            }
            mark.addProperty("present", true);
        } else {
            JsonObject self = new JsonObject();
            self.addProperty("id", id);
            self.addProperty("present", true);
            kept.add("teacher", self);
        }
        return success();
    }

    /** The signed-in teacher, refused unless allowed to do this (or an admin). */
    private JsonObject taker(Request request, String permission) throws Refusal {
        return permitted(user(request, "T"), permission, "Not allowed to take attendance");
    }

    private JsonObject biometric(Request request) throws Refusal {
        return taker(request, "biometric_mode");
    }

    // the student (student_id) or teacher (teacher_id) that a biometric call names
    private JsonObject enrolling(Request request) throws Refusal {
        String type = request.field("student_id") != null ? "S" : "T";
        return existingUser(request.required("S".equals(type) ? "student_id" : "teacher_id"), type);
    }

    // the parent's child, refused when the student is not one
    private JsonObject child(JsonObject parent, String studentId) throws Refusal {
        if (!parent.has("children") || !contains(parent.getAsJsonArray("children"), studentId)) {
            throw new Refusal(403, "Not your child: " + studentId);
        }
        return existing("users", studentId);
    }

    /** The marks sent ({students: [{id, present}]}), each of a student that the batch lists (batches/students2). */
    private JsonArray marks(JsonObject batch, JsonObject request) throws Refusal {
        JsonArray sent = request.has("students") ? request.getAsJsonArray("students") : new JsonArray();
        if (sent.size() == 0) {
            throw new Refusal(400, "students is required");
        }
        JsonArray listed = new JsonArray();
        for (JsonElement enrollment : BatchStudentRoutes.enrollments(server, batch)) {
            listed.add(enrollment.getAsJsonObject().getAsJsonObject("student_id").get("_id"));
        }
        JsonArray marks = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject item = element.getAsJsonObject();
            String id = required(item, "id");
            if (!contains(listed, id)) {
                throw new Refusal(400, "Not a student of this batch: " + id);
            }
            JsonObject mark = new JsonObject();
            mark.addProperty("_id", server.newId("am"));
            mark.addProperty("id", id);
            mark.addProperty("present", item.has("present") && item.get("present").getAsBoolean());
            marks.add(mark);
        }
        return marks;
    }

    /** The kept record of the batch's day (yyyy-MM-dd), or null. */
    private JsonObject record(JsonObject batch, String day) {
        for (JsonElement element : server.list("attendance")) {
            JsonObject kept = element.getAsJsonObject();
            if (kept.get("batch_id").equals(batch.get("_id")) && kept.get("date").getAsString().startsWith(day)) {
                return kept;
            }
        }
        return null;
    }

    // a new record of the day, not taken yet: the batch's students and its teacher absent
    private JsonObject open(JsonObject batch, String day) {
        JsonArray students = new JsonArray();
        for (JsonElement id : batch.getAsJsonArray("students")) {
            JsonObject mark = new JsonObject();
            mark.addProperty("_id", server.newId("am"));
            mark.add("id", id);
            mark.addProperty("present", false);
            students.add(mark);
        }
        JsonObject teacher = new JsonObject();
        teacher.add("id", batch.getAsJsonArray("teachers").get(0));
        teacher.addProperty("present", false);
        JsonObject kept = new JsonObject();
        kept.addProperty("_id", server.newId("a"));
        kept.add("batch_id", batch.get("_id"));
        kept.add("institute_id", batch.get("institute_id"));
        kept.addProperty("date", day + "T00:00:00.000Z");
        kept.addProperty("status", 0);
        kept.addProperty("created_at", now());
        kept.addProperty("__v", 0);
        kept.add("teacher", teacher);
        kept.add("students", students);
        server.list("attendance").add(kept);
        return kept;
    }

    private static void taken(JsonObject kept, JsonObject teacher) {
        kept.addProperty("status", 1);
        kept.add("taken_by", teacher.get("_id"));
        kept.addProperty("taken_at", now());
    }

    // the batch's days taken from start to end (dates compared by their day)
    private List<JsonObject> taken(JsonObject batch, String start, String end) {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement element : server.list("attendance")) {
            JsonObject kept = element.getAsJsonObject();
            String day = kept.get("date").getAsString().substring(0, 10);
            if (kept.get("batch_id").equals(batch.get("_id")) && kept.get("status").getAsInt() == 1
                    && day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0 && day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0) {
                days.add(kept);
            }
        }
        return days;
    }

    private static JsonObject mark(JsonObject kept, String studentId) {
        for (JsonElement mark : kept.getAsJsonArray("students")) {
            if (mark.getAsJsonObject().get("id").getAsString().equals(studentId)) {
                return mark.getAsJsonObject();
            }
        }
        return null;
    }

    // {present, marked} in these days, of one student or (null) of all
    private static int[] count(List<JsonObject> days, String studentId) {
        int[] count = new int[2];
        for (JsonObject kept : days) {
            for (JsonElement element : kept.getAsJsonArray("students")) {
                JsonObject mark = element.getAsJsonObject();
                if (studentId == null || mark.get("id").getAsString().equals(studentId)) {
                    count[0] += mark.get("present").getAsBoolean() ? 1 : 0;
                    count[1]++;
                }
            }
        }
        return count;
    }

    private static double percent(int[] count) {
        return count[1] == 0 ? 0 : Math.round(count[0] * 10000.0 / count[1]) / 100.0;
    }

    private JsonArray shownMarks(JsonObject kept) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : kept.getAsJsonArray("students")) {
            JsonObject mark = element.getAsJsonObject().deepCopy();
            mark.add("id", person(mark.get("id")));
            shown.add(mark);
        }
        return shown;
    }

    private JsonObject person(JsonElement id) {
        return pick(server.find("users", id.getAsString()), "_id", "name", "profileimage", "phone_number");
    }

    // dao/FingerPrint Id, TeacherId and Teacher: the user with the fingerprint enrolled, if any
    private JsonObject fingerprintPerson(JsonElement id) {
        JsonObject user = server.find("users", id.getAsString());
        JsonObject shown = pick(user, "_id", "name", "profileimage", "phone_number", "fp_data");
        shown.add("institute_id", server.institute().get("_id"));
        shown.addProperty("enrolled", user.has("fp_data"));
        return shown;
    }

    /** The day (yyyy-MM-dd) of a date as the app sends it, refused when it is not one. */
    private static String day(String date) throws Refusal {
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            throw new Refusal(400, "Not a date: " + date);
        }
        return date.substring(0, 10);
    }
}
