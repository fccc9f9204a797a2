package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Batches: the teacher's and the student's batch lists, all batches and the free ones, a batch's details,
 * a new batch, its edit and removal, a student enrolling in a free batch or ordering a paid one (the
 * order is kept in "batch_purchases" as a purchase begun; no payment completes it here), and the courses
 * offered to new students (each a name and a free batch, kept in "offerings").
 */
class BatchRoutes extends Routes {

    BatchRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "batches/list2":
                return teacherBatches(user(request, "T"));
            case "batches/all":
                user(request, "T");
                return allBatches();
            case "batches/new2":
                return createBatch(user(request, "T"), request.json);
            case "batches_alt/list2":
                return studentBatches(user(request, "S"));
            case "batches/detail2":
                user(request, "T");
                return details(existing("batches", request.required("batch_id")));
            case "batches/edit2":
                return editBatch(user(request, "T"), request.json);
            case "batches/remove":
                return removeBatch(user(request, "T"), request.json);
            case "batches/free":
                user(request, "T");
                return freeBatches();
            case "batches_alt/enroll":
                return enroll(user(request, "S"), existing("batches", request.required("batch_id")));
            case "batches_alt/generate_order":
                return order(user(request, "S"), existing("batches", request.required("batch_id")), request);
            case "user/courses_offered":
                user(request, "T");
                return offerings();
            case "user/new_offering":
            case "user/edit_offering":
                return saveOffering(user(request, "T"), request);
            case "user/delete_offering":
                user(request, "T");
                server.list("offerings").remove(existing("offerings", request.required("offering_id")));
                return success();
            default:
                return null;
        }
    }

    // ClassListData: the batches the teacher teaches, all of the institute's for an admin
    private JsonObject teacherBatches(JsonObject teacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject batch = element.getAsJsonObject();
            if (allowed(teacher, "admin") || contains(batch.getAsJsonArray("teachers"), teacher.get("_id").getAsString())) {
                shown.add(pick(batch, "_id", "name", "payments"));
            }
        }
        return list("batches", shown);
    }

    // AllBatchesData: every batch of the institute
    private JsonObject allBatches() {
        JsonArray shown = new JsonArray();
        for (JsonElement batch : server.list("batches")) {
            shown.add(pick(batch.getAsJsonObject(), "_id", "name"));
        }
        return list("batches", shown);
    }

    // ClassStudentsData: the institute's batches, each saying whether the student is enrolled
    private JsonObject studentBatches(JsonObject student) {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("batches")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("enrolled", contains(item.remove("students").getAsJsonArray(), student.get("_id").getAsString()));
            item.addProperty("requested", NotificationRoutes.requested(server, student.get("_id").getAsString(), item.get("_id").getAsString()));
            item.add("teachers", teachers(item.remove("teachers").getAsJsonArray()));
            shown.add(item);
        }
        return list("batches", shown);
    }

    private JsonArray teachers(JsonArray ids) {
        JsonArray teachers = new JsonArray();
        for (JsonElement id : ids) {
            teachers.add(pick(server.find("users", id.getAsString()), "_id", "name", "profileimage"));
        }
        return teachers;
    }

    // CreateBatchRequest in, CreateClassData out; the batch is kept and listed from then on
    private JsonObject createBatch(JsonObject teacher, JsonObject request) throws Refusal {
        JsonArray teachers = checked(teacher, request);
        JsonObject payments = payments(request);
        JsonObject fee = new JsonObject();
        fee.add("installments", new JsonArray());
        JsonObject batch = new JsonObject();
        batch.addProperty("_id", server.newId("b"));
        batch.add("name", request.get("name"));
        batch.add("description", request.get("description"));
        batch.addProperty("institute_id", server.institute().get("_id").getAsString());
        batch.add("start_date", request.get("start_date"));
        batch.addProperty("created_at", now());
        batch.addProperty("status", 1);
        batch.add("fee", fee);
        batch.add("payments", payments);
        batch.addProperty("free_batch", "free".equals(payments.get("type").getAsString()));
        batch.addProperty("enable_fee", false);
        batch.addProperty("enable_attendance", true);
        batch.addProperty("picture", "");
        batch.addProperty("__v", 0);
        batch.add("students", new JsonArray());
        batch.add("teachers", teachers);
        server.list("batches").add(batch);
        server.changed("", "batches/list2", "batches_alt/list2");
        JsonObject answer = success();
        answer.add("new_batch", batch);
        return answer;
    }

    // CreateBatchRequest with batch_id in, GenericData out; the batch is changed as sent
    private JsonObject editBatch(JsonObject teacher, JsonObject request) throws Refusal {
        JsonArray teachers = checked(teacher, request);
        JsonObject batch = existing("batches", text(request, "batch_id"));
        JsonObject payments = payments(request);
        batch.add("name", request.get("name"));
        batch.add("description", request.get("description"));
        batch.add("start_date", request.get("start_date"));
        batch.add("payments", payments);
        batch.addProperty("free_batch", "free".equals(payments.get("type").getAsString()));
        batch.add("teachers", teachers);
        server.changed("", "batches/list2", "batches_alt/list2");
        return success();
    }

    // BatchIdData in, GenericData out; the batch, its students' access and its offerings go
    private JsonObject removeBatch(JsonObject teacher, JsonObject request) throws Refusal {
        editor(teacher);
        JsonObject batch = existing("batches", text(request, "batch_id"));
        server.list("batches").remove(batch);
        for (String list : new String[]{"enrollments", "offerings"}) {
            for (JsonElement item : server.list(list).deepCopy()) {
                if (item.getAsJsonObject().get("batch_id").equals(batch.get("_id"))) {
                    server.list(list).remove(item);
                }
            }
        }
        server.changed("", "batches/list2", "batches_alt/list2");
        return success();
    }

    // ClassDetailsData: the batch with its teachers, and how many students, blocked students, purchases and requests it has
    private JsonObject details(JsonObject batch) {
        JsonObject shown = batch.deepCopy();
        shown.add("teachers", teachers(batch.getAsJsonArray("teachers")));
        int purchases = 0;
        int paid = 0;
        for (JsonElement purchase : server.list("batch_purchases")) {
            if (purchase.getAsJsonObject().get("batch_id").equals(batch.get("_id"))) {
                purchases++;
                paid += "success".equals(purchase.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
            }
        }
        // the students' pending requests to join (actions of type 1, kept by the notifications area)
        JsonArray requests = new JsonArray();
        for (JsonElement element : server.list("actions")) {
            JsonObject action = element.getAsJsonObject();
            if (action.get("status").getAsInt() == 0 && action.get("type").getAsInt() == 1 && action.get("batch_id").isJsonObject()
                    && action.getAsJsonObject("batch_id").get("_id").equals(batch.get("_id"))) {
                requests.add(action);
            }
        }
        JsonObject answer = success();
        answer.add("batch", shown);
        answer.addProperty("enrollments", BatchStudentRoutes.enrollments(server, batch).size());
        answer.addProperty("blocked", batch.has("blocked") ? batch.getAsJsonArray("blocked").size() : 0);
        answer.addProperty("purchases", purchases);
        answer.addProperty("payments", paid);
        answer.add("pending_requests", requests);
        return answer;
    }

    // AllBatchesData: the free batches
    private JsonObject freeBatches() {
        JsonArray shown = new JsonArray();
        for (JsonElement batch : server.list("batches")) {
            if ("free".equals(type(batch.getAsJsonObject()))) {
                shown.add(pick(batch.getAsJsonObject(), "_id", "name"));
            }
        }
        return list("batches", shown);
    }

    // GenericData: the student joins a free batch, unless blocked from it
    private JsonObject enroll(JsonObject student, JsonObject batch) throws Refusal {
        String id = student.get("_id").getAsString();
        if (!"free".equals(type(batch))) {
            throw new Refusal(400, "Not a free batch");
        }
        if (batch.has("blocked") && contains(batch.getAsJsonArray("blocked"), id)) {
            throw new Refusal(403, "You are blocked");
        }
        BatchStudentRoutes.enroll(batch, id, true);
        server.changed("", "batches_alt/list2");
        return success();
    }

    // RazorPayCourseOrderData: an order (in paise; the price includes the tax) for a paid batch or a month of a subscription,
    // kept as a purchase begun; it counts as paid only once a payment is verified, which no call here does
    private JsonObject order(JsonObject student, JsonObject batch, Request request) throws Refusal {
        JsonObject payments = batch.getAsJsonObject("payments");
        int amount = -1;
        if ("ot".equals(type(batch))) {
            amount = number(payments, "ot_amount");
        } else if ("sub".equals(type(batch))) {
            for (JsonElement element : payments.has("monthly") ? payments.getAsJsonArray("monthly") : new JsonArray()) {
                JsonObject month = element.getAsJsonObject();
                if (String.valueOf(number(month, "month")).equals(request.required("month"))
                        && String.valueOf(number(month, "year")).equals(request.required("year"))) {
                    amount = number(month, "amount");
                }
            }
        } else {
            throw new Refusal(400, "Not a paid batch");
        }
        if (amount < 0) {
            throw new Refusal(400, "The batch offers no such month");
        }
        JsonObject bought = new JsonObject();
        bought.add("batch_id", batch.get("_id"));
        bought.addProperty("validity", number(payments, "validity"));
        bought.addProperty("tax", number(payments, "tax"));
        JsonObject purchase = new JsonObject();
        purchase.addProperty("_id", server.newId("p"));
        purchase.add("batch_id", batch.get("_id"));
        purchase.add("student_id", student.get("_id"));
        purchase.addProperty("amount", amount * 100);
        purchase.addProperty("status", "created");
        purchase.addProperty("gateway_type", "razorpay");
        purchase.addProperty("type", type(batch));
        purchase.add("batch", bought);
        purchase.addProperty("created_at", now());
        server.list("batch_purchases").add(purchase);
        JsonObject notes = new JsonObject();
        notes.add("purchase_id", purchase.get("_id"));
        JsonObject order = new JsonObject();
        order.addProperty("id", "order_" + purchase.get("_id").getAsString());
        order.add("amount", purchase.get("amount"));
        order.addProperty("currency", "INR");
        order.add("notes", notes);
        JsonObject answer = success();
        answer.add("order", order);
        answer.add("user", pick(student, "email", "phone_number"));
        return answer;
    }

    // CourseOfferedData: the courses offered, each with its batch
    private JsonObject offerings() {
        JsonArray shown = new JsonArray();
        for (JsonElement element : server.list("offerings")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.add("batch_id", pick(server.find("batches", item.get("batch_id").getAsString()), "_id", "name", "institute_id",
                    "start_date", "created_at", "status", "fee", "free_batch", "enable_fee", "enable_attendance", "picture", "__v"));
            shown.add(item);
        }
        return answer("courses_offered", shown);
    }

    // GenericData: a new offering of a free batch is kept, or an offering's name and batch change
    private JsonObject saveOffering(JsonObject teacher, Request request) throws Refusal {
        String name = request.required("name");
        JsonObject batch = existing("batches", request.required("batch_id"));
        if (!"free".equals(type(batch))) {
            throw new Refusal(400, "Not a free batch");
        }
        JsonObject offering;
        if (request.field("offering_id") == null) {
            offering = new JsonObject();
            offering.addProperty("_id", server.newId("o"));
            offering.addProperty("institute_id", server.institute().get("_id").getAsString());
            offering.add("created_by", teacher.get("_id"));
            offering.addProperty("created_at", now());
            offering.addProperty("__v", 0);
            server.list("offerings").add(offering);
        } else {
            offering = existing("offerings", request.field("offering_id"));
        }
        offering.addProperty("name", name);
        offering.add("batch_id", batch.get("_id"));
        return success();
    }

    // a batch's name, teachers and payments as CreateBatchRequest sends them; the teachers, refused when not valid
    private JsonArray checked(JsonObject teacher, JsonObject request) throws Refusal {
        editor(teacher);
        if (text(request, "name").trim().isEmpty()) {
            throw new Refusal(400, "name is required");
        }
        JsonArray teachers = request.has("teachers") ? request.getAsJsonArray("teachers") : new JsonArray();
        if (teachers.size() == 0) {
            throw new Refusal(400, "teachers is required");
        }
        for (JsonElement id : teachers) {
            JsonObject user = server.find("users", id.getAsString());
            if (user == null || !"T".equals(user.get("type").getAsString())) {
                throw new Refusal(400, "No teacher with id " + id.getAsString());
            }
        }
        return teachers;
    }

    /** Refuses a teacher who may not create or change batches. */
    static void editor(JsonObject teacher) throws Refusal {
        permitted(teacher, "batches_edit_create", "Not allowed to create or change batches");
    }

    // the payments sent (free when none), each month of a subscription with an _id as the server gives it
    private JsonObject payments(JsonObject request) {
        JsonObject payments = request.has("payments") ? request.getAsJsonObject("payments") : new JsonObject();
        if (!payments.has("type")) {
            payments.addProperty("type", "free");
        }
        if (payments.has("monthly")) {
            for (JsonElement month : payments.getAsJsonArray("monthly")) {
                month.getAsJsonObject().addProperty("_id", server.newId("m"));
            }
        }
        return payments;
    }

    private static String type(JsonObject batch) {
        return batch.getAsJsonObject("payments").get("type").getAsString();
    }

    /** A success answer holding this value under this key. */
    static JsonObject answer(String key, JsonElement value) {
        JsonObject answer = success();
        answer.add(key, value);
        return answer;
    }

    static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    private static int number(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsInt() : 0;
    }
}
