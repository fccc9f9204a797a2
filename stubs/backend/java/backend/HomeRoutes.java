package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The dashboards' home: the student's home banners, the institute's settings and blocked apps, About us,
 * the student's on-boarding (asking to join a batch, the offerings a new student is interested in) and
 * the teacher's summary cards.
 */
class HomeRoutes extends Routes {

    HomeRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "user_alt/home":
                user(request, "S");
                return banners();
            case "user_alt/apps":
                user(request, "S");
                return apps();
            case "user_alt/ins_info":
                user(request, "S", "P");
                JsonObject about = success();
                about.add("institute", pick(server.institute(), "name", "picture", "address", "contact_info", "social_media"));
                return about;
            case "user_alt/onboarding":
                return onBoarding(user(request, "S"));
            case "user_alt/im_a_new_student":
                return interestedIn(user(request, "S"), request);
            case "batches_alt/request":
                return askToJoin(user(request, "S"), existing("batches", request.required("batch_id")));
            case "reports/report_summary_students":
                user(request, "T");
                return summary(students(), null, "total_students", "students", "count");
            case "reports/report_summary_material":
                user(request, "T");
                return summary(server.list("materials"), "study_time", "study_time_total", "study_time", "total_time");
            case "reports/report_summary_tests":
                user(request, "T");
                return summary(server.list("tests"), null, "total_tests", "tests", "count");
            case "reports/report_summary_purchases":
                user(request, "T");
                return summary(server.list("purchases"), "amount", "purchases_total", "purchases", "count");
            default:
                return null;
        }
    }

    private JsonObject banners() {
        JsonObject banners = new JsonObject();
        for (int i = 1; i <= 5; i++) {
            if (server.institute().has("student_home_banner_" + i)) {
                banners.add("student_home_banner_" + i, server.institute().get("student_home_banner_" + i));
            }
        }
        JsonObject answer = success();
        answer.add("banners_data", banners);
        return answer;
    }

    // ApplicationPackageData: the institute's protection settings and the apps it blocks (list "apps": pid, message)
    private JsonObject apps() {
        JsonObject settings = new JsonObject();
        settings.add("_id", server.institute().get("_id"));
        settings.add("settings", server.institute().get("settings"));
        JsonObject answer = success();
        answer.add("settings", settings);
        answer.add("data", server.list("apps"));
        return answer;
    }

    // OnBoardingBatchData: the batches the student is not in, and the institute's offerings (list "offerings")
    private JsonObject onBoarding(JsonObject student) {
        JsonArray batches = new JsonArray();
        for (JsonElement batch : server.list("batches")) {
            if (!contains(batch.getAsJsonObject().getAsJsonArray("students"), student.get("_id").getAsString())) {
                batches.add(pick(batch.getAsJsonObject(), "_id", "name"));
            }
        }
        JsonArray offerings = new JsonArray();
        for (JsonElement offering : server.list("offerings")) {
            offerings.add(pick(offering.getAsJsonObject(), "_id", "name"));
        }
        JsonObject answer = success();
        answer.add("private_batches", batches);
        answer.add("courses_offered", offerings);
        return answer;
    }

    // a new student's offerings of interest are kept on the student
    private JsonObject interestedIn(JsonObject student, Request request) throws Refusal {
        JsonArray ids = new JsonArray();
        for (String id : request.fields("offering_ids")) {
            ids.add(existing("offerings", id).get("_id"));
        }
        if (ids.size() == 0) {
            throw new Refusal(400, "offering_ids is required");
        }
        student.add("offering_ids", ids);
        return success();
    }

    // asking to join a batch becomes a pending action of its teachers
    private JsonObject askToJoin(JsonObject student, JsonObject batch) throws Refusal {
        String studentId = student.get("_id").getAsString();
        if (contains(batch.getAsJsonArray("students"), studentId) || NotificationRoutes.requested(server, studentId, batch.get("_id").getAsString())) {
            throw new Refusal(409, "Already in this batch or asked to join it");
        }
        NotificationRoutes.newAction(server, 1, student, batch);
        server.changed("", "batches_alt/list2");
        return success();
    }

    private JsonArray students() {
        JsonArray students = new JsonArray();
        for (JsonElement user : server.list("users")) {
            if ("S".equals(user.getAsJsonObject().get("type").getAsString())) {
                students.add(user);
            }
        }
        return students;
    }

    /**
     * TeacherReportSummary and its kin: the items' total and today's (a count, or the sum of sumKey), and per
     * day of created_at a point of the count (pointKey "count") or the sum (other point keys).
     */
    private JsonObject summary(JsonArray items, String sumKey, String totalKey, String name, String pointKey) {
        String today = now().substring(0, 10);
        double total = 0;
        double ofToday = 0;
        Map<String, Double> perDay = new TreeMap<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            double value = sumKey == null ? 1 : item.has(sumKey) ? item.get(sumKey).getAsDouble() : 0;
            String day = item.has("created_at") ? item.get("created_at").getAsString().substring(0, 10) : "";
            total += value;
            ofToday += today.equals(day) ? value : 0;
            if (!day.isEmpty()) {
                perDay.merge(day, "count".equals(pointKey) ? 1 : value, Double::sum);
            }
        }
        JsonArray graph = new JsonArray();
        for (Map.Entry<String, Double> day : perDay.entrySet()) {
            JsonObject point = new JsonObject();
            point.addProperty("date", day.getKey());
            point.addProperty(pointKey, day.getValue());
            graph.add(point);
        }
        JsonObject answer = success();
        answer.addProperty(totalKey, total);
        answer.addProperty(name + "_today", ofToday);
        answer.add(name + "_graph", graph);
        return answer;
    }
}
