/*
 * Stand-in server routes (see StubServer): the home tabs' data. Stands in for the learning
 * platform's daily check-in, user information, study arrangement, recommended electives,
 * new-staff task, red dots, unfinished task count, discover configuration and outside apps
 * (with their apk files).
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static com.jalvidor.stub.AccountRoutes.str;

class HomeTabRoutes {

    static void register(StubServer s) {
        // Today's check-in of the signed-in user.
        s.route("GET", "/training/sign/state", req -> {
            JsonObject sign = todaysSign(s, StubServer.user(req));
            if (sign == null) {
                sign = new JsonObject();
                sign.addProperty("signed", false);
            }
            return sign;
        });
        // Checks in once a day: the stored reward goes to the user's gold.
        s.route("POST", "/training/sign", req -> {
            JsonObject user = StubServer.user(req);
            if (todaysSign(s, user) != null) {
                throw new StubServer.Refusal(400, 1201, "今天已签到");
            }
            JsonObject reward = s.store.getAsJsonObject("sign_reward");
            JsonObject sign = new JsonObject();
            sign.addProperty("user_id", str(user, "user_id"));
            sign.addProperty("date", LocalDate.now().toString());
            sign.addProperty("signed", true);
            sign.addProperty("gold", reward.get("gold").getAsInt());
            sign.addProperty("exp", reward.get("exp").getAsInt());
            s.list("signs").add(sign);
            user.addProperty("gold_coin", user.get("gold_coin").getAsInt() + reward.get("gold").getAsInt());
            return sign;
        });
        s.route("GET", "/training/user/info", req -> {
            JsonObject user = StubServer.user(req).deepCopy();
            user.remove("password");
            return user;
        });
        // The user's study arrangement, one page.
        s.route("GET", "/training/studyArrange/index/list", req ->
                StubServer.page(mine(s, "study_arrange", StubServer.user(req)), req.qInt("index", 0), req.qInt("size", 10)));
        // The tenant's recommended courses and its newest course.
        s.route("GET", "/training/optional-course/recommendation", req -> {
            String tenant = str(StubServer.user(req), "tenant");
            JsonArray recommended = new JsonArray();
            JsonObject newest = null;
            for (JsonElement e : s.list("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (!tenant.equals(str(c, "tenant"))) {
                    continue;
                }
                if (c.get("recommend").getAsBoolean()) {
                    recommended.add(c);
                }
                if (newest == null || str(c, "publish_time").compareTo(str(newest, "publish_time")) > 0) {
                    newest = c;
                }
            }
            JsonObject out = new JsonObject();
            out.add("most_recently_course", newest);
            out.add("recommend_courses", recommended);
            return out;
        });
        // The user's first unfinished new-staff task, or null.
        s.route("GET", "/training/new-staff/index", req -> {
            for (JsonElement e : mine(s, "new_staff_tasks", StubServer.user(req))) {
                if (e.getAsJsonObject().get("finish_rate").getAsInt() < 100) {
                    return e;
                }
            }
            return JsonNull.INSTANCE;
        });
        s.route("GET", "/training/message/status", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject out = new JsonObject();
            out.addProperty("unread_push_msg", anyOpen(mine(s, "messages", user), "push", "read"));
            out.addProperty("announcement_msg", anyOpen(mine(s, "messages", user), "announcement", "read"));
            out.addProperty("untake_welfare", anyOpen(mine(s, "welfare", user), "daily", "taken"));
            return out;
        });
        s.route("GET", "/training/myTask/getUnFinishedTaskCount", req -> {
            int count = 0;
            for (JsonElement e : mine(s, "my_tasks", StubServer.user(req))) {
                count += e.getAsJsonObject().get("finished").getAsBoolean() ? 0 : 1;
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", count);
            return out;
        });
        s.route("GET", "/training/find/config/ui", req -> {
            StubServer.user(req);
            JsonObject out = new JsonObject();
            out.add("modules", s.list("find_modules"));
            return out;
        });
        // The outside apps; an apk's address is on this server.
        s.route("GET", "/training/external-apps", req -> {
            StubServer.user(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("external_apps")) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                app.addProperty("down_url", "http://" + req.headers.get("host") + "/training/files/" + str(app, "file"));
                app.remove("file");
                out.add(app);
            }
            return out;
        });
        s.route("GET", "/training/files/{name}", req -> {
            JsonObject files = s.store.getAsJsonObject("files");
            if (!files.has(req.vars.get("name"))) {
                throw new StubServer.Refusal(404, 404, "文件不存在");
            }
            return files.get(req.vars.get("name")).getAsString();
        });
    }

    private static JsonObject todaysSign(StubServer s, JsonObject user) {
        for (JsonElement e : mine(s, "signs", user)) {
            if (LocalDate.now().toString().equals(str(e.getAsJsonObject(), "date"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items of a stored list that belong to the user. */
    private static JsonArray mine(StubServer s, String list, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            if (str(user, "user_id").equals(str(e.getAsJsonObject(), "user_id"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Whether an item of the type has its flag (read, taken) still off. */
    private static boolean anyOpen(JsonArray items, String type, String flag) {
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(str(o, "type")) && !o.get(flag).getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
