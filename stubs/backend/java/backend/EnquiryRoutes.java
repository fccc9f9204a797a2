package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Enquiries: the institute's list, a new one from a teacher or from a student, an edit (details, follow-up
 * date, open or closed), a delete, and the enquirer added to a batch as a student.
 */
class EnquiryRoutes extends Routes {

    EnquiryRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "enquiry/list":
                manager(request);
                return list("enquiries", server.list("enquiries"));
            case "enquiry/new":
                manager(request);
                return create(request.json, required(request.json, "follow_up_date"));
            case "user_alt/new_enquiry":
                user(request, "S");
                return create(request.json, now());
            case "enquiry/update":
                manager(request);
                return update(request.json);
            case "enquiry/delete":
                manager(request);
                server.list("enquiries").remove(existing("enquiries", request.required("enquiry_id")));
                return GalleryRoutes.answer("Deleted successfully");
            case "batches/add_to_batch":
                manager(request);
                return addToBatch(request.json);
            default:
                return null;
        }
    }

    /** A teacher who may manage enquiries (an admin or one allowed enquiry_management). */
    private void manager(Request request) throws Refusal {
        permitted(user(request, "T"), "enquiry_management", "Not allowed to manage enquiries");
    }

    // FollowupData.EnquiriesBean; a new enquiry is open
    private JsonObject create(JsonObject body, String followUpDate) throws Refusal {
        JsonObject enquiry = new JsonObject();
        enquiry.addProperty("_id", server.newId("e"));
        enquiry.addProperty("open", true);
        enquiry.addProperty("follow_up_date", followUpDate);
        enquiry.addProperty("created_at", now());
        fill(enquiry, body);
        server.list("enquiries").add(enquiry);
        return GalleryRoutes.answer("Enquiry created successfully");
    }

    private JsonObject update(JsonObject body) throws Refusal {
        JsonObject enquiry = existing("enquiries", required(body, "enquiry_id"));
        enquiry.addProperty("follow_up_date", required(body, "follow_up_date"));
        fill(enquiry, body);
        if (body.has("open")) {
            enquiry.addProperty("open", Boolean.parseBoolean(body.get("open").getAsString()));
        }
        return GalleryRoutes.answer("Enquiry updated successfully");
    }

    private static void fill(JsonObject enquiry, JsonObject body) throws Refusal {
        enquiry.addProperty("name", required(body, "name"));
        enquiry.addProperty("phone_number", required(body, "phone_number"));
        enquiry.addProperty("course", required(body, "course"));
        for (String key : new String[]{"address", "reference", "comment"}) {
            enquiry.addProperty(key, body.has(key) ? body.get(key).getAsString() : "");
        }
    }

    // the student of this phone number (a new one, named as the enquiry, if there is none) joins the batch
    private JsonObject addToBatch(JsonObject body) throws Refusal {
        JsonObject batch = existing("batches", required(body, "batch_id"));
        String phoneNumber = required(body, "phone_number");
        JsonObject student = server.user(phoneNumber);
        if (student == null) {
            student = new JsonObject();
            student.addProperty("_id", server.newId("u"));
            student.addProperty("type", "S");
            student.addProperty("name", enquirerName(phoneNumber));
            student.addProperty("phone_number", phoneNumber);
            student.addProperty("pin", "");
            student.addProperty("email", "");
            student.addProperty("profileimage", "");
            server.list("users").add(student);
        } else if (!"S".equals(student.get("type").getAsString())) {
            throw new Refusal(409, "This number is not a student's");
        }
        if (!contains(batch.getAsJsonArray("students"), student.get("_id").getAsString())) {
            batch.getAsJsonArray("students").add(student.get("_id"));
        }
        server.changed("", "batches_alt/list2");
        return GalleryRoutes.answer("Added to the batch");
    }

    private String enquirerName(String phoneNumber) {
        String name = phoneNumber;
        for (JsonElement enquiry : server.list("enquiries")) {
            if (phoneNumber.equals(enquiry.getAsJsonObject().get("phone_number").getAsString())) {
                name = enquiry.getAsJsonObject().get("name").getAsString();
            }
        }
        return name;
    }
}
