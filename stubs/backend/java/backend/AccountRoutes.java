package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Sign-in and account: the number check, sign-in of each role, sign-up, PIN reset, sign-out and the student's device. */
class AccountRoutes extends Routes {

    AccountRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        switch (path) {
            case "auth3/login":
                return checkNumber(request);
            case "auth2/login":
                if ("signup".equals(request.field("method"))) {
                    return signUp(request);
                }
                return "login".equals(request.field("method")) ? signIn(request) : checkNumber(request);
            case "auth2/reset-password":
                return resetPin(request);
            case "auth2/logout":
                user(request, "T", "S", "P");
                server.sessions.remove(request.token);
                return success();
            case "user_alt/verify_device":
                return verifyDevice(user(request, "S"), request.required("uuid"));
            case "user_alt/request_new_device":
                return requestDevice(user(request, "S"), request.required("uuid"));
            case "user_alt/check_new_device":
                return checkDeviceRequest(user(request, "S"), request);
            default:
                return null;
        }
    }

    private JsonObject checkNumber(Request request) throws Refusal {
        checkInstitute(request);
        JsonObject user = server.user(request.required("phone_number"));
        JsonObject answer = success();
        answer.addProperty("new_user", user == null);
        // v2: the user has a PIN to sign in with; one who has none yet (a teacher added by an admin) sets it first
        answer.addProperty("v2", user != null && user.has("pin"));
        if (user != null) {
            answer.addProperty("type", user.get("type").getAsString());
        }
        return answer;
    }

    private JsonObject signIn(Request request) throws Refusal {
        checkInstitute(request);
        JsonObject user = server.user(request.required("phone_number"));
        if (user == null) {
            throw new Refusal(404, "No user with this number");
        }
        String type = request.field("type");
        if (type != null && !type.equalsIgnoreCase(user.get("type").getAsString())) {
            throw new Refusal(403, "This number is not registered as " + type);
        }
        if (!user.has("pin") || !user.get("pin").getAsString().equals(request.field("pin"))) {
            throw new Refusal(401, "Incorrect PIN");
        }
        return signedIn(user);
    }

    private JsonObject signUp(Request request) throws Refusal {
        checkInstitute(request);
        String phoneNumber = request.required("phone_number");
        if (server.user(phoneNumber) != null) {
            throw new Refusal(409, "This number is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("_id", server.newId("u"));
        user.addProperty("type", request.required("type").toUpperCase());
        user.addProperty("name", request.required("name"));
        user.addProperty("phone_number", phoneNumber);
        user.addProperty("pin", request.required("pin"));
        user.addProperty("email", request.field("email"));
        user.addProperty("gender", request.field("gender"));
        user.addProperty("profileimage", "");
        user.addProperty("created_at", now());
        server.list("users").add(user);
        return signedIn(user);
    }

    private JsonObject resetPin(Request request) throws Refusal {
        checkInstitute(request);
        JsonObject user = server.user(request.required("phone_number"));
        if (user == null) {
            throw new Refusal(404, "No user with this number");
        }
        request.required("firebase_uid");
        user.addProperty("pin", request.required("pin"));
        return success();
    }

    // GenericData: pass when this is the student's device; the first device a student signs in on becomes theirs
    private JsonObject verifyDevice(JsonObject student, String uuid) {
        JsonObject settings = server.institute().getAsJsonObject("settings");
        if (!student.has("device")) {
            student.addProperty("device", uuid);
        }
        JsonObject answer = success();
        answer.addProperty("pass", !settings.get("student_single_device").getAsBoolean() || uuid.equals(student.get("device").getAsString()));
        return answer;
    }

    // a request to use another device is a pending action of the teachers (type 2) until one accepts or rejects it
    private JsonObject requestDevice(JsonObject student, String uuid) {
        JsonObject action = NotificationRoutes.newAction(server, 2, student, null);
        action.addProperty("uuid", uuid);
        JsonObject answer = success();
        answer.addProperty("request_id", action.get("_id").getAsString());
        return answer;
    }

    // GenericData: pass once the request is accepted (the device is then the student's); 231 while pending, 232 when rejected
    private JsonObject checkDeviceRequest(JsonObject student, Request request) throws Refusal {
        JsonObject action = existing("actions", request.required("request_id"));
        if (!student.get("_id").equals(action.getAsJsonObject("student_id").get("_id"))) {
            throw new Refusal(404, "No such request");
        }
        int status = action.get("status").getAsInt();
        JsonObject answer = success();
        answer.addProperty("pass", status == 1 && request.required("uuid").equals(student.get("device").getAsString()));
        if (status != 1) {
            answer.addProperty("code", status == 0 ? 231 : 232);
            answer.addProperty("reason", status == 0 ? "Your request is still pending" : "Your request was rejected");
        }
        return answer;
    }

    // a teacher's answer has the shape of TeacherLoginResponseData, a student's or parent's that of LoginResponseData
    private JsonObject signedIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        server.sessions.put(token, user);
        JsonObject shown = pick(user, "_id", "name", "email", "profileimage", "phone_number", "allow");
        if ("T".equals(user.get("type").getAsString())) {
            JsonObject membership = new JsonObject();
            membership.addProperty("id", server.institute().get("_id").getAsString());
            JsonArray institutes = new JsonArray();
            institutes.add(membership);
            shown.add("institutes", institutes);
        } else {
            shown.add("institute_id", server.institute());
            shown.addProperty("status", 1);
        }
        JsonObject data = new JsonObject();
        data.add("user", shown);
        data.addProperty("jwttoken", token);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private void checkInstitute(Request request) throws Refusal {
        if (!server.institute().get("code").getAsString().equals(request.field("institute_code"))) {
            throw new Refusal(400, "Unknown institute");
        }
    }
}
