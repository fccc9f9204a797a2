package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Buying a course: coupons (list "coupons"), Razorpay orders (list "orders", amounts in paise) and the purchases they
 * become once the payment is verified (list "purchases", amount in rupees); the teacher's sales and a course's
 * performance, the student's bought courses and purchases. A payment is verified by its Razorpay signature, the
 * HMAC-SHA256 of "order_id|payment_id" with the key secret ("razorpay" in data.json), as Razorpay signs it.
 */
class PurchaseRoutes extends Routes {

    private static final int PAGE = 10;

    PurchaseRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "store/details":
                user(request, "T");
                return performance(existing("courses", request.required("course_id")));
            case "store/purchasesv2":
                user(request, "T");
                return sales(request);
            case "store_alt/checkcoupon":
                user(request, "S");
                existing("courses", request.required("course_id"));
                return coupon(request.required("code"));
            case "store_alt/generate_order_2":
            case "store_alt/generate_order":
                return order(user(request, "S"), existing("courses", request.required("course_id")), request);
            case "store_alt/verify_order":
                return verify(user(request, "S"), request.json);
            case "store_alt/mycourses":
                return myCourses(user(request, "S"));
            case "store_alt/purchases":
                return myPurchases(user(request, "S"));
            default:
                return null;
        }
    }

    static boolean bought(BackendServer server, JsonObject student, JsonObject course) {
        for (JsonElement purchase : of(server, course)) {
            if (student.get("_id").equals(purchase.getAsJsonObject().get("student_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The purchases of this course. */
    static JsonArray of(BackendServer server, JsonObject course) {
        JsonArray purchases = new JsonArray();
        for (JsonElement purchase : server.list("purchases")) {
            if (course.get("_id").equals(purchase.getAsJsonObject().get("course_id"))) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    // CoursePerformanceData: the course's sales, newest first, in paise as the screen reads them
    private JsonObject performance(JsonObject course) {
        JsonArray data = new JsonArray();
        for (JsonObject purchase : newestFirst(of(server, course))) {
            JsonObject sale = pick(purchase, "_id", "created_at");
            sale.addProperty("amount", Math.round(purchase.get("amount").getAsDouble() * 100));
            data.add(sale);
        }
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    // StorePurchasesTeacherData: the sales' totals, the courses to filter by, and a page of the purchases (newest
    // first) of the courses and dates asked for, or older than `date` for the next page
    private JsonObject sales(Request request) {
        List<String> courseIds = request.fields("course_ids");
        String from = request.field("start_date", "").replaceAll("T.*", "");
        String to = request.field("end_date", "").replaceAll("T.*", "");
        String before = request.field("date", "");
        String today = now().substring(0, 10);
        double total = 0;
        double ofToday = 0;
        JsonArray page = new JsonArray();
        for (JsonObject purchase : newestFirst(server.list("purchases"))) {
            if (!purchase.has("course_id")) {
                continue; // a paid batch's purchase, not the store's
            }
            double amount = purchase.get("amount").getAsDouble();
            String createdAt = purchase.get("created_at").getAsString();
            String day = createdAt.substring(0, 10);
            total += amount;
            ofToday += day.equals(today) ? amount : 0;
            boolean asked = (courseIds.isEmpty() || purchase.has("course_id") && courseIds.contains(purchase.get("course_id").getAsString()))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                    && (before.isEmpty() || createdAt.compareTo(before) < 0);
            if (asked && page.size() < PAGE) {
                page.add(shown(purchase));
            }
        }
        JsonArray courses = new JsonArray();
        for (JsonElement course : server.list("courses")) {
            courses.add(pick(course.getAsJsonObject(), "_id", "name"));
        }
        JsonObject answer = success();
        answer.addProperty("sales_total", total);
        answer.addProperty("sales_today", ofToday);
        answer.add("courses", courses);
        answer.add("purchases", page);
        return answer;
    }

    // a purchase with its student and course named
    private JsonObject shown(JsonObject purchase) {
        JsonObject shown = purchase.deepCopy();
        shown.add("student_id", named("users", purchase.get("student_id"), "_id", "name", "phone_number", "profileimage"));
        shown.add("course_id", named("courses", purchase.get("course_id"), "_id", "name"));
        return shown;
    }

    /** These keys of the item of the list with this id, or null. */
    private JsonObject named(String list, JsonElement id, String... keys) {
        JsonObject item = id == null ? null : server.find(list, id.getAsString());
        return item == null ? null : pick(item, keys);
    }

    private static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement item : items) {
            sorted.add(item.getAsJsonObject());
        }
        sorted.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return sorted;
    }

    // CouponData: a known code gives its amount off; an unknown one is answered with code 404 and `err`, which the screen shows
    private JsonObject coupon(String code) {
        for (JsonElement coupon : server.list("coupons")) {
            if (coupon.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) {
                JsonObject answer = success();
                answer.add("coupon", pick(coupon.getAsJsonObject(), "_id", "amount"));
                return answer;
            }
        }
        JsonObject answer = refusal(404, "No such coupon");
        answer.addProperty("err", "Invalid coupon code");
        return answer;
    }

    // RazorPayCourseOrderData: an order for the course's price (less its discount, or less the coupon's amount when
    // one is sent), to be paid through Razorpay Checkout
    private JsonObject order(JsonObject student, JsonObject course, Request request) throws Refusal {
        if (bought(server, student, course)) {
            throw new Refusal(409, "You already purchased this course");
        }
        JsonObject cost = course.getAsJsonObject("cost");
        double base = cost.get("base").getAsDouble();
        double price = base - base * cost.get("discount").getAsDouble() / 100;
        JsonObject order = new JsonObject();
        order.addProperty("id", server.newId("order"));
        if (request.field("coupon_id") != null) {
            JsonObject coupon = existing("coupons", request.field("coupon_id"));
            price = base - coupon.get("amount").getAsDouble();
            order.add("coupon_id", coupon.get("_id"));
        }
        if ("free".equals(course.get("type").getAsString()) || price <= 0) {
            throw new Refusal(400, "Nothing to pay for this course");
        }
        order.addProperty("amount", Math.round(price * 100));
        order.addProperty("currency", "INR");
        JsonObject notes = new JsonObject();
        notes.add("purchase_id", order.get("id"));
        order.add("notes", notes);
        order.add("course_id", course.get("_id"));
        order.add("student_id", student.get("_id"));
        order.addProperty("status", "created");
        server.list("orders").add(order);
        JsonObject answer = success();
        answer.add("order", pick(order, "id", "amount", "currency", "notes"));
        answer.add("user", pick(student, "email", "phone_number"));
        return answer;
    }

    // RazorPayVerifyOrderRequest: a student's order, paid when Razorpay's signature of the payment holds; it becomes a purchase
    private JsonObject verify(JsonObject student, JsonObject request) throws Refusal {
        String orderId = request.has("razorpay_order_id") ? request.get("razorpay_order_id").getAsString() : "";
        String paymentId = request.has("razorpay_payment_id") ? request.get("razorpay_payment_id").getAsString() : "";
        String signature = request.has("razorpay_signature") ? request.get("razorpay_signature").getAsString() : "";
        JsonObject order = null;
        for (JsonElement element : server.list("orders")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(orderId)) {
                order = element.getAsJsonObject();
            }
        }
        if (order == null || !order.get("student_id").equals(student.get("_id"))) {
            throw new Refusal(404, "No such order: " + orderId);
        }
        if (!"created".equals(order.get("status").getAsString())) {
            throw new Refusal(409, "This order is already paid");
        }
        if (paymentId.isEmpty() || !signature.equals(signature(orderId + "|" + paymentId))) {
            throw new Refusal(400, "The payment could not be verified");
        }
        order.addProperty("status", "paid");
        JsonObject purchase = new JsonObject();
        purchase.addProperty("_id", server.newId("purchase"));
        purchase.add("student_id", student.get("_id"));
        purchase.add("course_id", order.get("course_id"));
        purchase.add("institute_id", server.institute().get("_id"));
        purchase.addProperty("amount", order.get("amount").getAsDouble() / 100);
        purchase.addProperty("type", "course");
        purchase.addProperty("gateway_type", "razorpay");
        purchase.addProperty("status", "success");
        purchase.addProperty("settled", false);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("applied", order.has("coupon_id"));
        purchase.add("coupon", coupon);
        JsonObject razorpay = new JsonObject();
        razorpay.addProperty("order_id", orderId);
        razorpay.addProperty("id", paymentId);
        razorpay.add("amount", order.get("amount"));
        purchase.add("razorpay", razorpay);
        purchase.addProperty("created_at", now());
        server.list("purchases").add(purchase);
        server.changed("", "store_alt/listv2");
        return success();
    }

    private String signature(String payload) {
        try {
            String secret = server.data.getAsJsonObject("razorpay").get("key_secret").getAsString();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // StudentMyPurchaseData: the courses the student bought
    private JsonObject myCourses(JsonObject student) {
        JsonArray courses = new JsonArray();
        for (JsonElement element : server.list("courses")) {
            JsonObject course = element.getAsJsonObject();
            if (bought(server, student, course)) {
                JsonObject item = pick(course, "_id", "name");
                item.addProperty("liked", course.has("liked_by") && course.getAsJsonArray("liked_by").contains(student.get("_id")));
                courses.add(item);
            }
        }
        return list("courses", courses);
    }

    // StudentProfilePurchasesResponse: the student's purchases, the course named; Razorpay's amounts in paise as the screen reads them
    private JsonObject myPurchases(JsonObject student) {
        JsonArray purchases = new JsonArray();
        for (JsonObject purchase : newestFirst(server.list("purchases"))) {
            if (student.get("_id").equals(purchase.get("student_id"))) {
                JsonObject item = purchase.deepCopy();
                if (purchase.has("course_id")) {
                    item.add("course_id", named("courses", purchase.get("course_id"), "_id", "name"));
                }
                if ("razorpay".equals(purchase.has("gateway_type") ? purchase.get("gateway_type").getAsString() : "")) {
                    item.addProperty("amount", Math.round(purchase.get("amount").getAsDouble() * 100));
                }
                purchases.add(item);
            }
        }
        return list("purchases", purchases);
    }
}
