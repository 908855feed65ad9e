/*
 * Stand-in server routes (see StubServer): the supervision of a course study (the human-society
 * switch) and the face check results. Each token request gives the user a new access token, type
 * 2 while the user's heartbeat has not begun and 1 once it has; the heartbeat calls (begin, beat,
 * stop) must carry the user's last token, else they answer code 410; begin answers code 1, a face
 * collection, while the user has passed no face step under that token, and every face_every-th
 * beat of the user (supervision_users; none when absent) answers code 1, else 0. The
 * supervision's id card and face steps answer code 0 under the user's last token (the number, and
 * the token a face passed under, are kept with the user), else 410. The state of each user is kept in supervision, the uploaded face
 * check results in face_results.
 * Stand-in for the face match and the id card service too: a captured face is the id of the user
 * it shows; a face check passes when the request's ticket names a known user and the face is that
 * user's, else it is refused with 400. A passed face for the face standard becomes the user's face
 * (face_images), a face taken during a course is kept in face_collects.
 */
package com.jalvidor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FaceRoutes {

    static void register(StubServer s) {
        s.route("POST", "/training/human-society/supervision/token", req -> {
            JsonObject me = supervision(s, req);
            int tokens = me.get("tokens").getAsInt() + 1;
            me.addProperty("tokens", tokens);
            me.addProperty("access_token", "st-" + AccountRoutes.str(me, "user_id") + "-" + tokens);
            if (req.json().has("step")) {
                me.add("step", req.json().get("step"));
            }
            JsonObject data = new JsonObject();
            data.add("access_token", me.get("access_token"));
            JsonObject out = new JsonObject();
            out.add("data", data);
            out.addProperty("type", me.get("begun").getAsBoolean() ? 1 : 2);
            return out;
        });

        s.route("POST", "/training/human-society/supervision/heartbeat/{action}", req -> {
            JsonObject me = supervision(s, req);
            JsonObject body = req.json();
            if (!tokenOk(me, body)) {
                return reply(410, "学习监管已失效，请重新验证");
            }
            switch (req.vars.get("action")) {
                case "begin":
                    me.addProperty("begun", true);
                    me.addProperty("beats", 0);
                    me.add("course_id", body.get("course_id"));
                    me.add("plan_id", body.get("plan_id"));
                    return me.has("face_token") && AccountRoutes.str(me, "face_token").equals(AccountRoutes.str(me, "access_token"))
                            ? reply(0, "") : reply(1, "请进行人脸采集");
                case "beat":
                    int beats = me.get("beats").getAsInt() + 1;
                    me.addProperty("beats", beats);
                    int every = me.get("face_every").getAsInt();
                    return every > 0 && beats % every == 0 ? reply(1, "请进行人脸采集") : reply(0, "");
                case "stop":
                    me.addProperty("begun", false);
                    return reply(0, "");
                default:
                    throw new StubServer.Refusal(404, 404, "no such heartbeat call");
            }
        });

        s.route("POST", "/training/human-society/supervision/idcard", req -> {
            JsonObject me = supervision(s, req);
            JsonObject body = req.json();
            if (!tokenOk(me, body)) {
                return reply(410, "学习监管已失效，请重新验证");
            }
            if (AccountRoutes.str(body, "idcard_number").isEmpty()) {
                return reply(-1, "请输入身份证号");
            }
            me.add("idcard_number", body.get("idcard_number"));
            return reply(0, "");
        });

        s.route("POST", "/training/human-society/supervision/face", req -> {
            JsonObject me = supervision(s, req);
            if (!tokenOk(me, req.json())) {
                return reply(410, "学习监管已失效，请重新验证");
            }
            me.add("face_token", me.get("access_token"));
            return reply(0, "");
        });

        s.route("POST", "/training/face_recognition/standard", req -> {
            JsonObject body = face(req);
            JsonObject mine = s.find("face_images", "user_id", AccountRoutes.str(body, "user_id"));
            if (mine == null) {
                mine = new JsonObject();
                mine.add("user_id", body.get("user_id"));
                s.list("face_images").add(mine);
            }
            mine.add("image_url", body.get("image_url"));
            return mine;
        });

        s.route("POST", "/training/face_collect/standard", req -> {
            s.list("face_collects").add(face(req));
            return null;
        });

        // A course study's face check results: kept with the user, planId and courseId required.
        s.route("POST", "/training/face_recognition/upload", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject result = req.json();
            if (!result.has("planId") || !result.has("courseId")) {
                throw new StubServer.Refusal(400, 400, "参数错误");
            }
            result.addProperty("user_id", me);
            s.list("face_results").add(result);
            return null;
        });
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static boolean tokenOk(JsonObject me, JsonObject body) {
        return body.has("access_token") && !body.get("access_token").isJsonNull()
                && AccountRoutes.str(body, "access_token").equals(AccountRoutes.str(me, "access_token"));
    }

    /** A face check's body whose face (user_id) is the user the ticket names, or a refusal. */
    private static JsonObject face(StubServer.Request req) {
        JsonObject body = req.json();
        if (!AccountRoutes.str(StubServer.user(req), "user_id").equals(AccountRoutes.str(body, "user_id"))) {
            throw new StubServer.Refusal(400, 400, "人脸比对不通过");
        }
        return body;
    }

    /** The supervision state of the signed-in user, made on first use. */
    private static JsonObject supervision(StubServer s, StubServer.Request req) {
        String me = AccountRoutes.str(StubServer.user(req), "user_id");
        JsonObject state = s.find("supervision", "user_id", me);
        if (state == null) {
            JsonObject rule = s.find("supervision_users", "user_id", me);
            state = new JsonObject();
            state.addProperty("user_id", me);
            state.addProperty("tokens", 0);
            state.addProperty("begun", false);
            state.addProperty("beats", 0);
            state.addProperty("face_every", rule == null ? 0 : rule.get("face_every").getAsInt());
            s.list("supervision").add(state);
        }
        return state;
    }
}
