/*
 * Stand-in server routes (see StubServer): a course in a plan as the course detail screen and the
 * player read it, from the catalogue (Catalogue). The course detail with its versions
 * (history_version), the chapters with each node's url and file and the user's read state, the
 * pass way, favour and like toggled per user, arranging an elective, the user's face standard,
 * the plan's certificate template and a course's evaluations.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class CourseRoutes {

    static void register(StubServer s) {
        String course = "/training/plan/{plan}/solution/{solution}/course/{course}";
        // The course's detail in the plan, with the user's favour, like and arrangement.
        s.route("GET", course, req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = Catalogue.course(s, req.vars.get("course"));
            JsonObject out = c.deepCopy();
            out.remove("chapters");
            out.remove("versions");
            out.add("course_id", c.get("id"));
            out.add("course_name", c.get("name"));
            out.add("thumbnail_url", c.get("img_url"));
            if (!c.has("labels")) {
                out.add("labels", new JsonArray());
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("id", pc.get("plan_id").getAsLong());
            plan.addProperty("name", AccountRoutes.str(pc, "plan_name"));
            out.add("plan", plan);
            out.add("completed_in_plan", JsonNull.INSTANCE);
            for (String f : new String[]{"solution_id", "is_elective", "is_need_arrange_button"}) {
                out.add(f, pc.get(f));
            }
            String uid = AccountRoutes.str(user, "user_id");
            String cid = req.vars.get("course");
            out.addProperty("is_favor", has(s, "course_favors", uid, "course_id", cid));
            out.addProperty("is_like", has(s, "course_likes", uid, "course_id", cid));
            out.addProperty("is_arranged", has(s, "course_arranged", uid, "course_id", cid));
            // The course as asked for first, then each version newest first (the app drops the first).
            JsonArray versions = new JsonArray();
            versions.add(version(s, c, uid));
            for (JsonElement v : Catalogue.versions(c)) {
                versions.add(version(s, Catalogue.course(s, v.getAsString()), uid));
            }
            out.add("history_version", versions);
            return out;
        });
        // The chapters with each node's url, file and the user's read state, the pass way and
        // whether the player shows a watermark.
        s.route("GET", course + "/chapter", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = Catalogue.course(s, req.vars.get("course"));
            JsonObject out = new JsonObject();
            JsonArray chapters = Catalogue.chapters(s, c, AccountRoutes.str(user, "user_id"));
            out.add("pass_way", Catalogue.passWay(pc, chapters));
            out.add("chapters", chapters);
            out.addProperty("watermark_enable", pc.has("watermark_enable") && pc.get("watermark_enable").getAsBoolean());
            return out;
        });
        // The pass way as it stands now.
        s.route("GET", course + "/assessment", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = Catalogue.course(s, req.vars.get("course"));
            return Catalogue.passWay(pc, Catalogue.chapters(s, c, AccountRoutes.str(user, "user_id")));
        });
        s.route("PUT", course + "/favor", req -> mark(s, req, "course_favors", "is_favor"));
        s.route("PUT", "/training/plan/{plan}/course/{course}/like", req -> mark(s, req, "course_likes", "is_like"));
        s.route("PUT", "/training/plan/{plan}/course/{course}", req -> mark(s, req, "course_arranged", "is_arranged"));
        // The face service's app key of the user's tenant and the user's registered face.
        s.route("GET", "/training/face_recognition/standard", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject key = s.find("face_app_keys", "tenant", AccountRoutes.str(user, "tenant"));
            JsonObject face = s.find("face_images", "user_id", AccountRoutes.str(user, "user_id"));
            JsonObject out = new JsonObject();
            out.addProperty("app_key", key == null ? "" : AccountRoutes.str(key, "app_key"));
            out.addProperty("image_url", face == null ? "" : AccountRoutes.str(face, "image_url"));
            return out;
        });
        // A course's evaluations, newest first.
        s.route("POST", "/training/evaluation/list", req -> {
            StubServer.user(req);
            String cid = AccountRoutes.str(req.json(), "course_id");
            if (Catalogue.course(s, cid) == null) {
                throw new StubServer.Refusal(404, 404, "课程不存在");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : s.list("course_evaluations")) {
                if (AccountRoutes.str(e.getAsJsonObject(), "course_id").equals(cid)) {
                    out.add(e.getAsJsonObject());
                }
            }
            out.sort((a, b) -> AccountRoutes.str(b, "evaluation_time").compareTo(AccountRoutes.str(a, "evaluation_time")));
            return out;
        });
        s.route("GET", "/training/study-certificate/temp", req -> {
            StubServer.user(req);
            JsonObject t = s.find("cert_templates", "plan_id", req.q("plan_id", ""));
            if (t == null) {
                throw new StubServer.Refusal(404, 404, "没有证书模板");
            }
            return t;
        });
    }

    /** The course of the plan (and of the solution, when the path names one), or a refusal. */
    private static JsonObject planCourse(StubServer s, StubServer.Request req, boolean refuseWithdrawn) {
        JsonObject pc = Catalogue.planCourse(s, req.vars.get("plan"), req.vars.get("solution"), req.vars.get("course"));
        if (pc == null || Catalogue.course(s, req.vars.get("course")) == null) {
            throw new StubServer.Refusal(404, 404, "课程不存在");
        }
        if (refuseWithdrawn && pc.has("withdrawn") && pc.get("withdrawn").getAsBoolean()) {
            throw new StubServer.Refusal(400, 400, "课程已被撤销");
        }
        return pc;
    }

    private static boolean has(StubServer s, String list, String userId, String field, String value) {
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (AccountRoutes.str(o, "user_id").equals(userId) && AccountRoutes.str(o, field).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the user's mark on the course to the body's value (true adds it, false takes it away). */
    private static Object mark(StubServer s, StubServer.Request req, String list, String key) {
        JsonObject user = StubServer.user(req);
        planCourse(s, req, false);
        String uid = AccountRoutes.str(user, "user_id");
        String cid = req.vars.get("course");
        JsonArray marks = s.list(list);
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject o = marks.get(i).getAsJsonObject();
            if (AccountRoutes.str(o, "user_id").equals(uid) && AccountRoutes.str(o, "course_id").equals(cid)) {
                marks.remove(i);
            }
        }
        if (req.json().get(key).getAsBoolean()) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", uid);
            o.addProperty("course_id", Long.parseLong(cid));
            o.addProperty("plan_id", Long.parseLong(req.vars.get("plan")));
            marks.add(o);
        }
        return null;
    }

    private static JsonObject version(StubServer s, JsonObject course, String userId) {
        JsonObject v = new JsonObject();
        v.add("courseId", course.get("id"));
        v.addProperty("ver", course.has("course_version") ? course.get("course_version").getAsInt() : 1);
        v.add("chapters", Catalogue.chapters(s, course, userId));
        return v;
    }
}
