package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Tests (exams) and their results. The teacher's tests of a batch by state (1 upcoming, 2 on going,
 * 3 completed; a test publishes and unpublishes itself at the times its settings name), publishing,
 * unpublishing, deleting and the reports; the student's live tests, taking one (answers synced into an
 * unfinished result, then submitted and scored from the correct answers held here) and the results;
 * the web pages of a test and of a result.
 */
class TestRoutes extends Routes {

    TestRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "tests/listv2":
                user(request, "T");
                return list("tests", teacherTests(existing("batches", request.required("batch_id")).get("_id").getAsString()));
            case "tests/publishv2":
                return changeStatus(request, 2, "publish_at");
            case "tests/unpublishv2":
                return changeStatus(request, 3, "unpublish_at");
            case "tests/deletev2":
                return delete(request);
            case "tests/detailv2":
                user(request, "T");
                return teacherReport(existing("tests", request.required("test_id")));
            case "tests/result_list":
                user(request, "T");
                return list("testresults", results(existing("tests", request.required("test_id")), null));
            case "tests_alt/listv2":
                return studentTests(user(request, "S"), existing("batches", request.required("batch_id")));
            case "tests_alt/take_test":
                return takeTest(user(request, "S"), existing("tests", request.required("test_id")));
            case "tests_alt/sync_result":
                return sync(user(request, "S"), request.json);
            case "tests_alt/submit_result":
                // StartTestActivity sends the id of its result under the name test_id
                return submit(user(request, "S"), existing("results", request.required("test_id")));
            case "tests_alt/detailv2":
                return studentReport(user(request, "S"), existing("tests", request.required("test_id")));
            case "take-test":
            case "take-test2":
                return testPage(user(request, "S"), existing("tests", request.required("test_id")));
            case "test-result":
            case "test-result2":
                return resultPage(user(request, "T", "S"), existing("results", request.required("result_id")));
            default:
                return null;
        }
    }

    // the stored status, moved on by the times of the publish settings that have come
    private static int status(JsonObject test) {
        int status = test.get("status").getAsInt();
        JsonObject settings = test.getAsJsonObject("publish_settings");
        if (status == 1 && due(settings, "auto_publish", "publish_at")) {
            status = 2;
        }
        if (status == 2 && due(settings, "auto_unpublish", "unpublish_at")) {
            status = 3;
        }
        return status;
    }

    private static boolean due(JsonObject settings, String auto, String at) {
        String time = settings.has(at) && !settings.get(at).isJsonNull() ? settings.get(at).getAsString() : "";
        return settings.get(auto).getAsBoolean() && !time.isEmpty() && Instant.parse(time).isBefore(Instant.now());
    }

    // TestAllData: the batch's tests as stored (questions by id), each with its status now
    private JsonArray teacherTests(String batchId) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("tests")) {
            JsonObject test = element.getAsJsonObject();
            if (test.get("batch_id").getAsString().equals(batchId)) {
                JsonObject item = test.deepCopy();
                item.addProperty("status", status(test));
                shown.add(item);
            }
        }
        return shown;
    }

    private JsonObject editableTest(Request request) throws Refusal {
        JsonObject teacher = user(request, "T");
        JsonObject test = existing("tests", request.required("test_id"));
        if (!allowed(teacher, "tests_create")) {
            throw new Refusal(403, "Not allowed to manage tests");
        }
        return test;
    }

    // publish (2) or unpublish (3) now; the tab it is listed in follows
    private JsonObject changeStatus(Request request, int status, String timeKey) throws Refusal {
        JsonObject test = editableTest(request);
        if (status(test) == status) {
            throw new Refusal(400, status == 2 ? "The test is already published" : "The test is already unpublished");
        }
        test.addProperty("status", status);
        test.getAsJsonObject("publish_settings").addProperty(timeKey, now());
        server.changed(test.get("batch_id").getAsString(), "test/listv2");
        JsonObject answer = success();
        answer.addProperty("status", status == 2 ? "Test published" : "Test unpublished");
        return answer;
    }

    // the test goes, and its results with it
    private JsonObject delete(Request request) throws Refusal {
        JsonObject test = editableTest(request);
        server.list("tests").remove(test);
        JsonArray results = server.list("results");
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).getAsJsonObject().get("test_id").equals(test.get("_id"))) {
                results.remove(i);
            }
        }
        server.changed(test.get("batch_id").getAsString(), "test/listv2");
        JsonObject answer = success();
        answer.addProperty("status", "Test deleted");
        return answer;
    }

    // the finished results of this test (of one student when named), each with its student's name and picture
    private JsonArray results(JsonObject test, String studentId) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("results")) {
            JsonObject result = element.getAsJsonObject();
            if (result.get("test_id").getAsString().equals(test.get("_id").getAsString()) && result.get("finished").getAsBoolean()
                    && (studentId == null || studentId.equals(result.get("student_id").getAsString()))) {
                JsonObject item = result.deepCopy();
                item.add("student_id", pick(server.find("users", result.get("student_id").getAsString()), "_id", "name", "profileimage"));
                shown.add(item);
            }
        }
        return shown;
    }

    private static float percent(JsonObject result) {
        float total = result.get("total_marks").getAsFloat();
        return total > 0 ? result.get("marks_scored").getAsFloat() * 100 / total : 0;
    }

    private static String format(float percent) {
        return String.format(Locale.US, "%.2f%%", percent);
    }

    static float average(JsonArray results) {
        float sum = 0;
        for (JsonElement result : results) {
            sum += percent(result.getAsJsonObject());
        }
        return results.size() > 0 ? sum / results.size() : 0;
    }

    // TestReportTeacherData: who took the test and how they did, and the batch's students who did not
    private JsonObject teacherReport(JsonObject test) {
        JsonArray attempted = results(test, null);
        JsonArray notAttempted = new JsonArray();
        for (JsonElement studentId : existingBatch(test).getAsJsonArray("students")) {
            if (results(test, studentId.getAsString()).size() == 0) {
                notAttempted.add(pick(server.find("users", studentId.getAsString()), "_id", "name", "profileimage"));
            }
        }
        JsonObject settings = test.getAsJsonObject("publish_settings");
        JsonObject summary = new JsonObject();
        summary.addProperty("average_result", format(average(attempted)));
        summary.addProperty("attempts", attempted.size());
        summary.add("allowed_attempts", settings.get("attempts"));
        summary.addProperty("free", isFree(settings) ? "Free" : "Paid");
        summary.add("attempted_tests", attempted);
        summary.add("not_attempted_students", notAttempted);
        JsonObject answer = success();
        answer.add("summary", summary);
        return answer;
    }

    private JsonObject existingBatch(JsonObject test) {
        JsonObject batch = server.find("batches", test.get("batch_id").getAsString());
        return batch != null ? batch : new JsonObject();
    }

    private static boolean isFree(JsonObject settings) {
        String type = settings.get("type").getAsString();
        return "0".equals(type) || "free".equalsIgnoreCase(type);
    }

    private static boolean enrolled(JsonObject batch, JsonObject student) {
        return batch.has("students") && contains(batch.getAsJsonArray("students"), student.get("_id").getAsString());
    }

    // TestAllStudentData: the batch's live tests, with the student's finished attempts
    private JsonObject studentTests(JsonObject student, JsonObject batch) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("tests")) {
            JsonObject test = element.getAsJsonObject();
            if (test.get("batch_id").getAsString().equals(batch.get("_id").getAsString()) && status(test) == 2) {
                JsonObject item = pick(test, "_id", "name", "type");
                item.add("publish_settings", pick(test.getAsJsonObject("publish_settings"), "type", "attempts", "price", "auto_unpublish", "unpublish_at"));
                JsonArray tags = new JsonArray();
                for (JsonElement tag : test.getAsJsonArray("tags")) {
                    tags.add(pick(tag.getAsJsonObject(), "_id", "name"));
                }
                item.add("tags", tags);
                item.addProperty("attempted", results(test, student.get("_id").getAsString()).size());
                item.addProperty("purchased", isFree(test.getAsJsonObject("publish_settings")));
                item.addProperty("join", enrolled(batch, student));
                shown.add(item);
            }
        }
        return list("tests", shown);
    }

    private void checkTaker(JsonObject student, JsonObject test) throws Refusal {
        if (!enrolled(existingBatch(test), student)) {
            throw new Refusal(403, "Join the batch to take its tests");
        }
    }

    // the student's result of this test that is not submitted yet, or null
    private JsonObject unfinished(JsonObject student, String testId) {
        for (JsonElement element : server.list("results")) {
            JsonObject result = element.getAsJsonObject();
            if (result.get("test_id").getAsString().equals(testId) && !result.get("finished").getAsBoolean()
                    && result.get("student_id").getAsString().equals(student.get("_id").getAsString())) {
                return result;
            }
        }
        return null;
    }

    // TestStartData: the test with its questions (without their answers), and the answers of an unfinished attempt
    private JsonObject takeTest(JsonObject student, JsonObject test) throws Refusal {
        checkTaker(student, test);
        if (status(test) != 2) {
            throw new Refusal(403, "The test is not live");
        }
        int allowed = test.getAsJsonObject("publish_settings").get("attempts").getAsInt();
        if (allowed > 0 && results(test, student.get("_id").getAsString()).size() >= allowed) {
            throw new Refusal(403, "No attempts left");
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : test.getAsJsonArray("questions")) {
            JsonObject question = pick(element.getAsJsonObject(), "s_id");
            question.add("q_id", pick(question(element), "_id", "a_type", "q_type", "main_html", "choices", "correct_marks", "incorrect_marks"));
            questions.add(question);
        }
        JsonObject shown = pick(test, "_id", "name", "total_time", "sections");
        shown.add("questions", questions);
        JsonObject answer = success();
        answer.add("test", shown);
        JsonObject saved = unfinished(student, test.get("_id").getAsString());
        answer.addProperty("progress", saved != null);
        if (saved != null) {
            answer.add("oldTest", pick(saved, "answers"));
        }
        return answer;
    }

    private JsonObject question(JsonElement testQuestion) {
        return server.find("questions", testQuestion.getAsJsonObject().get("q_id").getAsString());
    }

    // TestAnswerSyncRequest(Final) in, SyncAnswerData out: the answers go into the student's unfinished result
    private JsonObject sync(JsonObject student, JsonObject request) throws Refusal {
        if (!request.has("test_id") || !request.has("answers")) {
            throw new Refusal(400, "test_id and answers are required");
        }
        JsonObject test = existing("tests", request.get("test_id").getAsString());
        checkTaker(student, test);
        JsonObject result = request.has("mo_id") ? existing("results", request.get("mo_id").getAsString()) : unfinished(student, test.get("_id").getAsString());
        if (result == null) {
            result = newResult(student, test);
        } else if (!result.get("student_id").getAsString().equals(student.get("_id").getAsString()) || result.get("finished").getAsBoolean()) {
            throw new Refusal(403, "This attempt is not open");
        }
        for (JsonElement element : request.getAsJsonArray("answers")) {
            JsonObject given = element.getAsJsonObject();
            JsonObject kept = answerOf(result, given.has("q_id") ? given.get("q_id").getAsString() : "");
            kept.add("answered", given.get("answered"));
            kept.add("time_taken", given.get("time_taken"));
        }
        JsonObject answer = success();
        answer.add("mo_id", result.get("_id"));
        answer.add("data", pick(result, "_id", "answers"));
        return answer;
    }

    private static JsonObject answerOf(JsonObject result, String questionId) throws Refusal {
        for (JsonElement answer : result.getAsJsonArray("answers")) {
            if (answer.getAsJsonObject().get("q_id").getAsString().equals(questionId)) {
                return answer.getAsJsonObject();
            }
        }
        throw new Refusal(400, "No question " + questionId + " in this test");
    }

    // an attempt with an empty answer for each of the test's questions
    private JsonObject newResult(JsonObject student, JsonObject test) {
        JsonArray answers = new JsonArray();
        for (JsonElement element : test.getAsJsonArray("questions")) {
            JsonObject question = question(element);
            JsonObject answer = pick(question, "a_type", "q_type");
            answer.addProperty("_id", server.newId("a"));
            answer.add("q_id", question.get("_id"));
            answer.addProperty("answered", "");
            answer.addProperty("time_taken", 0);
            for (JsonElement section : test.getAsJsonArray("sections")) {
                if (section.getAsJsonObject().get("id").equals(element.getAsJsonObject().get("s_id"))) {
                    answer.add("section_id", section.getAsJsonObject().get("_id"));
                    answer.add("section_name", section.getAsJsonObject().get("name"));
                }
            }
            answers.add(answer);
        }
        JsonObject result = new JsonObject();
        result.addProperty("_id", server.newId("r"));
        result.add("test_id", test.get("_id"));
        result.add("student_id", student.get("_id"));
        result.addProperty("institute_id", server.institute().get("_id").getAsString());
        result.addProperty("created_at", now());
        result.addProperty("finished", false);
        result.addProperty("marks_scored", 0);
        result.addProperty("total_marks", 0);
        result.add("answers", answers);
        result.addProperty("__v", 0);
        server.list("results").add(result);
        return result;
    }

    // SubmitTestData: the attempt is scored from the correct answers (skipped "s" or empty: no marks) and closed
    private JsonObject submit(JsonObject student, JsonObject result) throws Refusal {
        if (!result.get("student_id").getAsString().equals(student.get("_id").getAsString())) {
            throw new Refusal(403, "Not your attempt");
        }
        if (result.get("finished").getAsBoolean()) {
            throw new Refusal(400, "The test is already submitted");
        }
        float scored = 0;
        float total = 0;
        for (JsonElement element : result.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject question = server.find("questions", answer.get("q_id").getAsString());
            String answered = answer.get("answered").isJsonNull() ? "" : answer.get("answered").getAsString();
            float marks = 0;
            String status = "skipped";
            if (!answered.trim().isEmpty() && !"s".equals(answered)) {
                boolean correct = choices(answered).equals(choices(question.get("answer").getAsString()));
                status = correct ? "correct" : "incorrect";
                marks = correct ? question.get("correct_marks").getAsFloat() : -question.get("incorrect_marks").getAsFloat();
            }
            answer.addProperty("status", status);
            answer.addProperty("marks", marks);
            answer.add("c_marks", question.get("correct_marks"));
            answer.add("i_marks", question.get("incorrect_marks"));
            scored += marks;
            total += question.get("correct_marks").getAsFloat();
        }
        result.addProperty("marks_scored", scored);
        result.addProperty("total_marks", total);
        result.addProperty("finished", true);
        JsonObject shown = pick(result, "marks_scored", "total_marks");
        JsonArray answers = new JsonArray();
        for (JsonElement answer : result.getAsJsonArray("answers")) {
            answers.add(pick(answer.getAsJsonObject(), "q_id", "answered", "status", "marks"));
        }
        shown.add("answers", answers);
        JsonObject answer = success();
        answer.add("result", shown);
        return answer;
    }

    // an answer as a set of choices ("A,C," and "c, a" are the same), or of one word
    private static TreeSet<String> choices(String answer) {
        TreeSet<String> choices = new TreeSet<>();
        for (String choice : answer.split(",")) {
            if (!choice.trim().isEmpty()) {
                choices.add(choice.trim().toUpperCase(Locale.US));
            }
        }
        return choices;
    }

    // TestReportStudentData: the student's results of the test, the best one's rank among the students' best
    private JsonObject studentReport(JsonObject student, JsonObject test) {
        JsonArray mine = results(test, student.get("_id").getAsString());
        float best = 0;
        float max = 0;
        for (JsonElement result : mine) {
            best = Math.max(best, percent(result.getAsJsonObject()));
            max = Math.max(max, result.getAsJsonObject().get("marks_scored").getAsFloat());
        }
        TreeSet<String> better = new TreeSet<>();
        for (JsonElement result : results(test, null)) {
            if (percent(result.getAsJsonObject()) > best) {
                better.add(result.getAsJsonObject().getAsJsonObject("student_id").get("_id").getAsString());
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("attempts", mine.size());
        summary.addProperty("average", format(average(mine)));
        summary.addProperty("max", max);
        summary.addProperty("max_percentage", format(best));
        summary.addProperty("max_rank", mine.size() > 0 ? better.size() + 1 : 0);
        JsonObject answer = list("results", mine);
        answer.add("summary", summary);
        return answer;
    }

    // the web page of a test: its questions
    private String testPage(JsonObject student, JsonObject test) throws Refusal {
        checkTaker(student, test);
        StringBuilder page = new StringBuilder("<html><body><h1>" + test.get("name").getAsString() + "</h1><p>"
                + test.getAsJsonArray("questions").size() + " questions, " + test.get("total_time").getAsInt() + " minutes</p><ol>");
        for (JsonElement element : test.getAsJsonArray("questions")) {
            page.append("<li>").append(question(element).get("main_html").getAsString()).append("</li>");
        }
        return page.append("</ol></body></html>").toString();
    }

    // the web page of a result: the score and each answer; a student sees only their own
    private String resultPage(JsonObject user, JsonObject result) throws Refusal {
        if ("S".equals(user.get("type").getAsString()) && !result.get("student_id").getAsString().equals(user.get("_id").getAsString())) {
            throw new Refusal(403, "Not your result");
        }
        JsonObject test = server.find("tests", result.get("test_id").getAsString());
        StringBuilder page = new StringBuilder("<html><body><h1>" + (test != null ? test.get("name").getAsString() : "Test") + "</h1><p>"
                + server.find("users", result.get("student_id").getAsString()).get("name").getAsString() + ": "
                + result.get("marks_scored").getAsFloat() + " / " + result.get("total_marks").getAsFloat() + "</p><ol>");
        for (JsonElement element : result.getAsJsonArray("answers")) {
            JsonObject answer = element.getAsJsonObject();
            page.append("<li>").append(answer.get("answered").getAsString()).append(": ")
                    .append(answer.has("status") ? answer.get("status").getAsString() : "not submitted").append("</li>");
        }
        return page.append("</ol></body></html>").toString();
    }
}
