/*
 * Stand-in server routes (see StubServer): the live courses. Lives (type live, meeting, open or
 * inspection; status not_start, on_live or end; begin time; seats and the users enrolled and who
 * watched) come from lives.json, with the banners and each tenant's watermark configuration.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class LiveRoutes {

    static void register(StubServer s) {
        // The live list: lives not yet over, soonest first, one page (index from 1).
        s.route("GET", "/training/lives/index", req -> {
            JsonObject user = StubServer.user(req);
            List<JsonObject> lives = select(s, live -> !"end".equals(AccountRoutes.str(live, "status")));
            lives.sort(Comparator.comparingLong(live -> live.get("begin_time").getAsLong()));
            return page(lives, user, req);
        });

        // The user's past lives: those over that the user enrolled in, latest first.
        s.route("GET", "/training/live/history", req -> {
            JsonObject user = StubServer.user(req);
            String id = AccountRoutes.str(user, "user_id");
            List<JsonObject> lives = select(s, live -> "end".equals(AccountRoutes.str(live, "status"))
                    && has(live, "enrolled", id));
            lives.sort(Comparator.comparingLong((JsonObject live) -> live.get("begin_time").getAsLong()).reversed());
            return page(lives, user, req);
        });

        // The banners of lives not yet over.
        s.route("GET", "/training/live/banner", req -> {
            StubServer.user(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("live_banners")) {
                JsonObject live = s.find("lives", "id", AccountRoutes.str(e.getAsJsonObject(), "live_id"));
                if (live != null && !"end".equals(AccountRoutes.str(live, "status"))) {
                    out.add(e);
                }
            }
            return out;
        });

        // The watermark configuration of the user's tenant; none means switched off.
        s.route("GET", "/training/watermark/get", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject config = s.find("watermarks", "tenant", AccountRoutes.str(user, "tenant"));
            if (config == null) {
                config = new JsonObject();
                config.addProperty("waterMarkSwitch", false);
                config.add("waterMarkVoList", new JsonArray());
            }
            return config;
        });
    }

    private interface Filter {
        boolean keep(JsonObject live);
    }

    private static List<JsonObject> select(StubServer s, Filter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("lives")) {
            if (filter.keep(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean has(JsonObject live, String list, String userId) {
        if (!live.has(list)) {
            return false;
        }
        for (JsonElement e : live.getAsJsonArray(list)) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** One page as the app reads it: day and month of the begin time, seats left, watched. */
    private static JsonArray page(List<JsonObject> lives, JsonObject user, StubServer.Request req) {
        JsonArray all = new JsonArray();
        for (JsonObject live : lives) {
            JsonObject o = live.deepCopy();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(live.get("begin_time").getAsLong());
            o.addProperty("day", c.get(Calendar.DAY_OF_MONTH));
            o.addProperty("month", c.get(Calendar.MONTH) + 1);
            int enrolled = live.has("enrolled") ? live.getAsJsonArray("enrolled").size() : 0;
            o.addProperty("rest_count", Math.max(0, live.has("seats") ? live.get("seats").getAsInt() - enrolled : 0));
            o.addProperty("has_study", has(live, "watched", AccountRoutes.str(user, "user_id")));
            o.remove("enrolled");
            o.remove("watched");
            all.add(o);
        }
        return StubServer.page(all, Math.max(0, req.qInt("index", 1) - 1), req.qInt("size", 20));
    }
}
