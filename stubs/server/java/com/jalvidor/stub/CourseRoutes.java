/*
 * Stand-in server routes (see StubServer): a course in a plan as the course detail screen reads
 * it. The course detail with its versions (history_version), the chapters with the user's read
 * state of each node and the pass way, favour and like toggled per user, arranging an elective,
 * the user's face standard and the plan's certificate template.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

class CourseRoutes {

    static void register(StubServer s) {
        String course = "/training/plan/{plan}/solution/{solution}/course/{course}";
        // The course's detail in the plan, with the user's favour, like and arrangement.
        s.route("GET", course, req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = s.find("courses", "course_id", req.vars.get("course"));
            JsonObject out = c.deepCopy();
            out.remove("chapters");
            out.remove("versions");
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
            for (JsonElement v : c.getAsJsonArray("versions")) {
                versions.add(version(s, s.find("courses", "course_id", v.getAsString()), uid));
            }
            out.add("history_version", versions);
            return out;
        });
        // The chapters with the user's read states, and the pass way.
        s.route("GET", course + "/chapter", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = s.find("courses", "course_id", req.vars.get("course"));
            JsonObject out = new JsonObject();
            JsonArray chapters = chapters(s, c, AccountRoutes.str(user, "user_id"));
            out.add("pass_way", passWay(pc, chapters));
            out.add("chapters", chapters);
            return out;
        });
        // The pass way as it stands now.
        s.route("GET", course + "/assessment", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject pc = planCourse(s, req, true);
            JsonObject c = s.find("courses", "course_id", req.vars.get("course"));
            return passWay(pc, chapters(s, c, AccountRoutes.str(user, "user_id")));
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
        for (JsonElement e : s.list("plan_courses")) {
            JsonObject pc = e.getAsJsonObject();
            if (AccountRoutes.str(pc, "plan_id").equals(req.vars.get("plan"))
                    && AccountRoutes.str(pc, "course_id").equals(req.vars.get("course"))
                    && (!req.vars.containsKey("solution") || AccountRoutes.str(pc, "solution_id").equals(req.vars.get("solution")))) {
                if (refuseWithdrawn && pc.has("withdrawn") && pc.get("withdrawn").getAsBoolean()) {
                    throw new StubServer.Refusal(400, 400, "课程已被撤销");
                }
                return pc;
            }
        }
        throw new StubServer.Refusal(404, 404, "课程不存在");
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

    /** The course's chapters with has_read of each node for the user. */
    private static JsonArray chapters(StubServer s, JsonObject course, String userId) {
        JsonArray chapters = course.getAsJsonArray("chapters").deepCopy();
        for (JsonElement ch : chapters) {
            for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                JsonObject node = n.getAsJsonObject();
                node.addProperty("has_read", has(s, "node_reads", userId, "chapter_node_id",
                        AccountRoutes.str(node, "chapter_node_id")) ? 1 : 0);
            }
        }
        return chapters;
    }

    private static JsonObject version(StubServer s, JsonObject course, String userId) {
        JsonObject v = new JsonObject();
        v.add("courseId", course.get("course_id"));
        v.add("ver", course.get("course_version"));
        v.add("chapters", chapters(s, course, userId));
        return v;
    }

    /** The plan's pass way with the read state of the chapters: 0 none read, 1 some, 2 all. */
    private static JsonObject passWay(JsonObject planCourse, JsonArray chapters) {
        int nodes = 0;
        int read = 0;
        for (JsonElement ch : chapters) {
            for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                nodes++;
                read += n.getAsJsonObject().get("has_read").getAsInt();
            }
        }
        JsonObject p = planCourse.getAsJsonObject("pass_way").deepCopy();
        p.addProperty("read_state", read == 0 ? 0 : read < nodes ? 1 : 2);
        return p;
    }
}
