/*
 * Stand-in server (see StubServer): the platform's one course catalogue, which every route that
 * names a course reads. Each course is stored once in courses (courses.json): id, name, picture,
 * the detail's fields, its older versions and its chapters with their nodes (node type, name,
 * recommended time, pages...). The plans name their courses in plan_courses (plan, solution, pass
 * way, elective...); plan 0 is a course taken outside any plan. What each user has read of a node
 * is a row of node_reads (with has_read 0 it is a node begun but not finished, with the seconds
 * spent). A node's file (video, document, picture) is named by its chapter node id and its type;
 * other nodes are pages.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static com.jalvidor.stub.AccountRoutes.str;

class Catalogue {

    /** The file of each node type that has one (1 and 4 video, 2 document, 5 picture). */
    private static final String[] FILES = {null, ".mp4", ".pdf", null, ".mp4", ".png", null, null, null, null, null, null};

    static JsonObject course(StubServer s, String id) {
        return s.find("courses", "id", id);
    }

    /** The ids of the course's versions, newest first; the course alone when it names none. */
    static JsonArray versions(JsonObject course) {
        if (course.has("versions")) {
            return course.getAsJsonArray("versions");
        }
        JsonArray self = new JsonArray();
        self.add(new JsonPrimitive(str(course, "id")));
        return self;
    }

    /** The courses that no other course names as one of its older versions. */
    static JsonArray current(StubServer s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("courses")) {
            boolean older = false;
            for (JsonElement o : s.list("courses")) {
                for (JsonElement v : o.getAsJsonObject().has("versions") ? versions(o.getAsJsonObject()) : new JsonArray()) {
                    older |= o != e && v.getAsString().equals(str(e.getAsJsonObject(), "id"));
                }
            }
            if (!older) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The plan's entry for the course, or for the course of which it is a version; null if the
     * plan has none. A null solution matches any. Plan 0 is no plan: a course opened from a list,
     * a search or a recommendation, with no plan's rules.
     */
    static JsonObject planCourse(StubServer s, String plan, String solution, String course) {
        if ("0".equals(plan) && course(s, course) != null) {
            JsonObject none = new JsonObject();
            none.addProperty("plan_id", 0);
            none.addProperty("plan_name", "");
            none.addProperty("solution_id", 0);
            none.addProperty("course_id", Long.parseLong(course));
            none.add("pass_way", new JsonObject());
            return none;
        }
        for (JsonElement e : s.list("plan_courses")) {
            JsonObject pc = e.getAsJsonObject();
            if (!str(pc, "plan_id").equals(plan) || solution != null && !str(pc, "solution_id").equals(solution)) {
                continue;
            }
            JsonObject c = course(s, str(pc, "course_id"));
            for (JsonElement v : c == null ? new JsonArray() : versions(c)) {
                if (str(pc, "course_id").equals(course) || v.getAsString().equals(course)) {
                    return pc;
                }
            }
        }
        return null;
    }

    /** The course's stored nodes, chapter by chapter. */
    static List<JsonObject> nodes(JsonObject course) {
        List<JsonObject> out = new ArrayList<>();
        if (course.has("chapters")) {
            for (JsonElement ch : course.getAsJsonArray("chapters")) {
                for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                    out.add(n.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The node of any course with this chapter node id, or null. */
    static JsonObject node(StubServer s, String chapterNodeId) {
        for (JsonElement c : s.list("courses")) {
            for (JsonObject n : nodes(c.getAsJsonObject())) {
                if (str(n, "chapter_node_id").equals(chapterNodeId)) {
                    return n;
                }
            }
        }
        return null;
    }

    /** The node's file: its chapter node id with its type's extension, or null for a page. */
    static String file(JsonObject node) {
        String ext = FILES[node.get("node_type").getAsInt()];
        return ext == null ? null : str(node, "chapter_node_id") + ext;
    }

    /** Where the player finds the node on this server: its file, or its page. */
    static String url(StubServer s, JsonObject node) {
        String file = file(node);
        return file == null ? s.base() + "training/player/page/" + str(node, "chapter_node_id")
                : s.base() + "training/player/file/" + file;
    }

    /** The user's row of the node in node_reads, or null. */
    static JsonObject read(StubServer s, String user, String chapterNodeId) {
        for (JsonElement e : s.list("node_reads")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "user_id").equals(user) && str(r, "chapter_node_id").equals(chapterNodeId)) {
                return r;
            }
        }
        return null;
    }

    static boolean hasRead(JsonObject read) {
        return read != null && (!read.has("has_read") || read.get("has_read").getAsInt() == 1);
    }

    /**
     * The course's chapters as the detail and the player read them: each node with its url, its
     * file (node_zip_name, its name in the course pack), and the user's read state and seconds.
     */
    static JsonArray chapters(StubServer s, JsonObject course, String user) {
        JsonArray chapters = course.has("chapters") ? course.getAsJsonArray("chapters").deepCopy() : new JsonArray();
        for (JsonElement ch : chapters) {
            for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                JsonObject node = n.getAsJsonObject();
                JsonObject read = read(s, user, str(node, "chapter_node_id"));
                node.addProperty("node_url", url(s, node));
                node.addProperty("node_zip_name", file(node));
                node.addProperty("has_read", hasRead(read) ? 1 : 0);
                node.addProperty("already_read_time", read != null && read.has("already_read_time")
                        ? read.get("already_read_time").getAsInt() : 0);
            }
        }
        return chapters;
    }

    /**
     * The plan's pass way with the counts of nodes and of nodes read; read_state 0 none read, 1
     * some, 2 all, unless the plan keeps a later state.
     */
    static JsonObject passWay(JsonObject planCourse, JsonArray chapters) {
        int nodes = 0;
        int read = 0;
        for (JsonElement ch : chapters) {
            for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                nodes++;
                read += n.getAsJsonObject().get("has_read").getAsInt();
            }
        }
        JsonObject p = planCourse.getAsJsonObject("pass_way").deepCopy();
        int stored = p.has("read_state") ? p.get("read_state").getAsInt() : 0;
        p.addProperty("read_state", Math.max(stored, read == 0 ? 0 : read < nodes ? 1 : 2));
        p.addProperty("chapter_count", nodes);
        p.addProperty("chapter_read_count", read);
        return p;
    }
}
