package backend;

import com.google.gson.JsonObject;

/** The dashboards' home: the student's home banners. */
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
}
