package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * The institute's details edited by a teacher (user/update_ins): its name, address, contacts and social links, the
 * security switches (settings, read by the student's dashboard and device check) and, as files, its logo and the
 * students' home banners. The teacher's profile (user/profile) shows the institute as it is now.
 */
class InstituteRoutes extends Routes {

    private static final List<String> SOCIAL = Arrays.asList("website", "telegram", "facebook", "instagram", "youtube");

    InstituteRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        if (!"user/update_ins".equals(path)) {
            return null;
        }
        user(request, "T");
        Request.Upload file = request.upload("file");
        return file == null ? update(request) : picture(request.required("upload"), file);
    }

    // ResponceClass: each field sent is stored where UserProfileResponseData.InstituteIdBean has it
    private JsonObject update(Request request) throws Refusal {
        JsonObject institute = server.institute();
        if (request.form.isEmpty()) {
            throw new Refusal(400, "Nothing to update");
        }
        for (String key : request.form.keySet()) {
            String value = request.field(key);
            if (institute.getAsJsonObject("settings").has(key)) {
                institute.getAsJsonObject("settings").addProperty(key, Boolean.parseBoolean(value));
            } else if (SOCIAL.contains(key)) {
                UserRoutes.inner(institute, "social_media").addProperty(key, value);
            } else if ("email".equals(key)) {
                UserRoutes.inner(institute, "contact_info").addProperty(key, value);
            } else {
                institute.addProperty(key, value);
            }
        }
        return success();
    }

    // ImageUploadResponse: the file kept is the logo ("photo") or the home banner named ("banner1" to "banner5")
    private JsonObject picture(String upload, Request.Upload file) throws Refusal {
        String key = "photo".equals(upload) ? "picture" : upload.matches("banner[1-5]") ? "student_home_banner_" + upload.substring(6) : null;
        if (key == null || file.bytes.length == 0) {
            throw new Refusal(400, "A picture file and what it is (photo, banner1 to banner5) are required");
        }
        server.institute().addProperty(key, server.keep(file));
        JsonObject answer = success();
        answer.add("url", server.institute().get(key));
        return answer;
    }
}
