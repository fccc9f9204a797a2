package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Time-spent reports of the screens (t/t from a teacher, t/s from a student or parent), each kept in "views" with
 * all that it sends (type, time, material_id, liveclass_id...) and who sent it, a material's time also added to
 * its study_time; the video formats of a YouTube video id (play2); and, for the setting youtube.thumbnail.url, the
 * thumbnail of a YouTube video id (vi/<id>/<name>.jpg: a blank picture), which the screens fetch to check a link.
 */
class ViewRoutes extends Routes {

    ViewRoutes(BackendServer server) {
        super(server);
    }

    @Override
    Object route(String path, Request request) throws Refusal {
        if (path.matches("vi/[^/]+/[^/]+\\.jpg")) {
            return thumbnail(path.split("/")[1]);
        }
        switch (path) {
            case "t/t":
                return report(user(request, "T"), request);
            case "t/s":
                return report(user(request, "S", "P"), request);
            case "play2":
                return formats(request.required("vid"));
            default:
                return null;
        }
    }

    // type 2 (material) names the material_id, type 3 (live class) the liveclass_id
    private JsonObject report(JsonObject user, Request request) throws Refusal {
        JsonObject view = new JsonObject();
        for (Map.Entry<String, List<String>> field : request.form.entrySet()) {
            view.addProperty(field.getKey(), field.getValue().get(0));
        }
        int type = Integer.parseInt(request.required("type"));
        if (type == 2 || type == 3) {
            request.required(type == 2 ? "material_id" : "liveclass_id");
        }
        view.addProperty("type", type);
        view.addProperty("time", Long.parseLong(request.required("time")));
        view.addProperty("_id", server.newId("v"));
        view.add("user_id", user.get("_id"));
        view.addProperty("created_at", now());
        server.list("views").add(view);
        JsonObject material = type == 2 ? server.find("materials", request.field("material_id")) : null;
        if (material != null) {
            // the material's study time (seconds), which the teacher home's summary adds up
            long before = material.has("study_time") ? material.get("study_time").getAsLong() : 0;
            material.addProperty("study_time", before + view.get("time").getAsLong());
        }
        return success();
    }

    private static Request.Upload thumbnail(String videoId) throws Refusal {
        if (!videoId.matches("[A-Za-z0-9_-]{11}")) {
            throw new Refusal(404, "No video " + videoId);
        }
        try {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            return new Request.Upload(videoId + ".jpg", "image/jpeg", picture.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // VideoPlayData: the webm video streams (240p to 720p) and the audio stream of the video, on YouTube's host
    private static JsonObject formats(String videoId) throws Refusal {
        if (!videoId.matches("[A-Za-z0-9_-]{11}")) {
            throw new Refusal(400, "Not a video id: " + videoId);
        }
        JsonArray formats = new JsonArray();
        String[][] streams = {{"242", "240p"}, {"243", "360p"}, {"244", "480p"}, {"247", "720p"}, {"251", ""}};
        for (String[] stream : streams) {
            JsonObject format = new JsonObject();
            format.addProperty("url", "https://www.youtube.com/videoplayback?v=" + videoId + "&itag=" + stream[0]);
            format.addProperty("itag", stream[0]);
            format.addProperty("container", "webm");
            format.addProperty("ext", "webm");
            format.addProperty("format_id", stream[0]);
            format.addProperty("format_note", stream[1].isEmpty() ? "audio only" : stream[1]);
            if (!stream[1].isEmpty()) {
                format.addProperty("qualityLabel", stream[1]);
            }
            format.addProperty("live", false);
            formats.add(format);
        }
        JsonObject answer = success();
        answer.add("formats", formats);
        return answer;
    }
}
