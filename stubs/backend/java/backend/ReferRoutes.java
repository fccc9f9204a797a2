package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Refer and earn: the teacher's referrals of other institutes (list "referrals"), a new one, deleting one. */
class ReferRoutes extends Routes {

    ReferRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "refer/new":
                return refer(user(request, "T"), request);
            case "refer/list":
                return list("referrals", referrals(user(request, "T")));
            case "refer/delete":
                return delete(user(request, "T"), request.required("refer_id"));
            default:
                return null;
        }
    }

    private JsonObject refer(JsonObject teacher, Request request) throws Refusal {
        JsonObject referral = new JsonObject();
        referral.addProperty("_id", server.newId("r"));
        for (String key : new String[]{"name", "institute", "phone_number", "address"}) {
            referral.addProperty(key, request.required(key));
        }
        referral.addProperty("state", "Pending");
        referral.add("teacher_id", teacher.get("_id"));
        referral.addProperty("created_at", now());
        server.list("referrals").add(referral);
        return success();
    }

    // TeacherReferralListResponse: the teacher's referrals
    private JsonArray referrals(JsonObject teacher) {
        JsonArray shown = new JsonArray();
        for (JsonElement referral : server.list("referrals")) {
            if (referral.getAsJsonObject().get("teacher_id").equals(teacher.get("_id"))) {
                shown.add(referral);
            }
        }
        return shown;
    }

    private JsonObject delete(JsonObject teacher, String id) throws Refusal {
        JsonObject referral = existing("referrals", id);
        if (!referral.get("teacher_id").equals(teacher.get("_id"))) {
            throw new Refusal(404, "No such referral: " + id);
        }
        server.list("referrals").remove(referral);
        return success();
    }
}
