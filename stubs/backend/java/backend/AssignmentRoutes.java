package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Assignments: the teacher's (list of a batch, attached files, new, edit, details with the students'
 * submissions, marking a submission, delete) and the student's (list, details with their submission,
 * answer files, submitting and editing the submission).
 */
class AssignmentRoutes extends BatchWorkRoutes {

    AssignmentRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "assignments":
                user(request, "T");
                return list("assignments", ofBatch(existing("batches", request.required("batch_id"))));
            case "assignments/upload":
                user(request, "T");
                return upload(request);
            case "assignments/new":
                return create(user(request, "T"), request);
            case "assignments/edit":
                user(request, "T");
                return edit(existing("assignments", request.required("assignment_id")), request);
            case "assignments/details":
                user(request, "T");
                return details(existing("assignments", request.required("assignment_id")));
            case "assignments/update":
                return mark(user(request, "T"), existing("assignment_submissions", request.required("update_id")), request);
            case "assignments/delete":
                user(request, "T");
                return delete(ids(request, "assignment_id", "assignment_ids"));
            case "assignments_alt":
                return list("assignments", ofBatch(enrolled(user(request, "S"), request.required("batch_id"))));
            case "assignments_alt/upload":
                user(request, "S");
                return upload(request);
            case "assignments_alt/details":
                return studentDetails(user(request, "S"), existing("assignments", request.required("assignment_id")));
            case "assignments_alt/update":
                return submit(user(request, "S"), existing("assignments", request.required("assignment_id")), request);
            case "assignments_alt/edit":
                return editSubmission(user(request, "S"), existing("assignment_submissions", request.required("update_id")), request);
            default:
                return null;
        }
    }

    // AssignmentListModel: the batch's assignments; the screens sort them into tabs by created_at
    private JsonArray ofBatch(JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("assignments")) {
            if (element.getAsJsonObject().get("batch_id").getAsString().equals(id(batch))) {
                shown.add(pick(element.getAsJsonObject(), "_id", "name", "subject", "created_at"));
            }
        }
        return shown;
    }

    // the kept file's attachment, as the screens read it back
    private JsonObject upload(Request request) throws Refusal {
        JsonObject answer = success();
        answer.add("upload", kept(request, "assignment_uploads"));
        return answer;
    }

    // the uploads named by the fields attachments[0], attachments[1], ...
    private JsonArray attachments(Request request) throws Refusal {
        JsonArray attachments = new JsonArray();
        for (int i = 0; request.field("attachments[" + i + "]") != null; i++) {
            attachments.add(existing("assignment_uploads", request.field("attachments[" + i + "]")));
        }
        return attachments;
    }

    private JsonObject create(JsonObject teacher, Request request) throws Refusal {
        JsonObject batch = existing("batches", request.required("batch_id"));
        JsonObject assignment = new JsonObject();
        assignment.addProperty("_id", server.newId("a"));
        for (String key : new String[]{"name", "description", "subject", "end_date"}) {
            assignment.addProperty(key, request.required(key));
        }
        assignment.add("attachments", attachments(request));
        assignment.addProperty("teacher_id", id(teacher));
        assignment.addProperty("batch_id", id(batch));
        assignment.addProperty("created_at", now());
        server.list("assignments").add(assignment);
        return success();
    }

    // only the fields the screen sends change; attachments, when sent, replace the old ones
    private JsonObject edit(JsonObject assignment, Request request) throws Refusal {
        for (String key : new String[]{"name", "description", "subject", "end_date"}) {
            if (request.field(key) != null) {
                assignment.addProperty(key, request.field(key));
            }
        }
        JsonArray attachments = attachments(request);
        if (attachments.size() > 0) {
            assignment.add("attachments", attachments);
        }
        return success();
    }

    // the student's submission of this assignment, or null
    private JsonObject submission(JsonObject assignment, String studentId) {
        for (JsonElement element : server.list("assignment_submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("assignment_id").getAsString().equals(id(assignment))
                    && submission.get("student_id").getAsString().equals(studentId)) {
                return submission;
            }
        }
        return null;
    }

    // DetailedAssignmentResponse: the assignment, the batch's students who submitted (with their updates) and who did not
    private JsonObject details(JsonObject assignment) throws Refusal {
        JsonArray submitted = new JsonArray();
        JsonArray notSubmitted = new JsonArray();
        for (JsonElement studentId : existing("batches", assignment.get("batch_id").getAsString()).getAsJsonArray("students")) {
            JsonObject submission = submission(assignment, studentId.getAsString());
            if (submission == null) {
                notSubmitted.add(person(studentId.getAsString()));
            } else {
                JsonObject shown = submission.deepCopy();
                shown.add("student_id", person(studentId.getAsString()));
                submitted.add(shown);
            }
        }
        JsonObject summary = new JsonObject();
        summary.add("submitted", submitted);
        summary.add("not_submitted", notSubmitted);
        JsonObject answer = success();
        answer.add("assignment", assignment);
        answer.add("summary", summary);
        return answer;
    }

    // one step of a submission: the student's files or the teacher's review
    private JsonObject update(String type, String teacherId, String remarks, JsonArray attachments) {
        JsonObject update = new JsonObject();
        update.addProperty("_id", server.newId("au"));
        update.addProperty("type", type);
        update.addProperty("teacher_id", teacherId);
        update.addProperty("remarks", remarks);
        update.addProperty("date", now());
        update.add("attachments", attachments);
        return update;
    }

    // the teacher's review of the student's record (update_id): status 3 (complete, with the marks) or 0 (incomplete: the student submits again)
    private JsonObject mark(JsonObject teacher, JsonObject submission, Request request) throws Refusal {
        String remarks = request.required("remarks");
        int status = Integer.parseInt(request.required("status"));
        if (status == 3) {
            submission.addProperty("marks_scored", Integer.parseInt(request.required("marks_scored")));
            submission.addProperty("marks_total", Integer.parseInt(request.required("marks_total")));
        }
        submission.addProperty("status", status);
        submission.getAsJsonArray("updates").add(update("teacher", id(teacher), remarks, new JsonArray()));
        return success();
    }

    // the assignments go, and the students' submissions of them
    private JsonObject delete(List<String> ids) throws Refusal {
        removeAll("assignments", ids);
        JsonArray submissions = server.list("assignment_submissions");
        for (int i = submissions.size() - 1; i >= 0; i--) {
            if (ids.contains(submissions.get(i).getAsJsonObject().get("assignment_id").getAsString())) {
                submissions.remove(i);
            }
        }
        return success();
    }

    // DetailAssignmentStudentResponse: the assignment and the student's own submission (none before the first)
    private JsonObject studentDetails(JsonObject student, JsonObject assignment) throws Refusal {
        enrolled(student, assignment.get("batch_id").getAsString());
        JsonObject answer = success();
        answer.add("assignment", assignment);
        answer.add("student_update", submission(assignment, id(student)));
        return answer;
    }

    // the first submission starts the student's record; a later one (after a review) is added to it
    private JsonObject submit(JsonObject student, JsonObject assignment, Request request) throws Refusal {
        enrolled(student, assignment.get("batch_id").getAsString());
        JsonArray attachments = attachments(request);
        if (attachments.size() == 0) {
            throw new Refusal(400, "attachments are required");
        }
        JsonObject submission = submission(assignment, id(student));
        if (submission == null) {
            submission = new JsonObject();
            submission.addProperty("_id", server.newId("as"));
            submission.addProperty("assignment_id", id(assignment));
            submission.addProperty("institute_id", id(server.institute()));
            submission.addProperty("student_id", id(student));
            submission.addProperty("created_at", now());
            submission.addProperty("status", 1);
            submission.addProperty("marks_scored", 0);
            submission.addProperty("marks_total", 0);
            submission.addProperty("__v", 0);
            submission.add("updates", new JsonArray());
            server.list("assignment_submissions").add(submission);
        }
        submission.getAsJsonArray("updates").add(update("student", assignment.get("teacher_id").getAsString(), "", attachments));
        return success();
    }

    // update_id names the student's record, submission_id the submitted step whose files are replaced
    private JsonObject editSubmission(JsonObject student, JsonObject submission, Request request) throws Refusal {
        if (!submission.get("student_id").getAsString().equals(id(student))) {
            throw new Refusal(403, "Not your submission");
        }
        String stepId = request.required("submission_id");
        JsonArray attachments = attachments(request);
        if (attachments.size() == 0) {
            throw new Refusal(400, "attachments are required");
        }
        for (JsonElement element : submission.getAsJsonArray("updates")) {
            JsonObject step = element.getAsJsonObject();
            if (id(step).equals(stepId) && "student".equals(step.get("type").getAsString())) {
                step.add("attachments", attachments);
                step.addProperty("date", now());
                return success();
            }
        }
        throw new Refusal(404, "No such submission: " + stepId);
    }
}
