/*
 * Stand-in server routes (see StubServer): the course player. A course of a plan (and solution)
 * with its chapters and nodes comes from player.json (and player_media.json); each node's page is
 * served here as HTML and its url points at it, except for the nodes with a file: a document's
 * PDF (of the node's "pages") and a picture's PNG are generated here, a video's file comes only in
 * a course pack; what each user has read of each node (and the seconds already spent) is kept in
 * player_reads; a video's break exercises (the second each practice node opens at) are
 * player_break_exercises.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class PlayerRoutes {

    static void register(StubServer s) {
        // One node for the user: its page url, the seconds already read, whether the page submits.
        s.route("GET", "/training/plan/{plan}/solution/{solution}/course/{course}/node/{node}", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject node = node(course(s, req), req.vars.get("node"));
            JsonObject read = read(s, me, req.vars.get("plan"), req.vars.get("node"));
            JsonObject out = new JsonObject();
            out.addProperty("node_url", url(s, node));
            out.addProperty("already_read_time", read == null ? 0 : read.get("already_read_time").getAsInt());
            out.addProperty("pass_state_submit", node.has("pass_state_submit") && node.get("pass_state_submit").getAsBoolean());
            return out;
        });

        // Marks a node read for the user: read_state 2 once every node of the course is read
        // (pass_state 1 then), else 1.
        s.route("PUT", "/training/plan/{plan}/solution/{solution}/course/{course}/chapter-node/{node}", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject course = course(s, req);
            node(course, req.vars.get("node"));
            if (!req.json().has("has_read") || !req.json().get("has_read").getAsBoolean()) {
                throw new StubServer.Refusal(400, 400, "参数错误");
            }
            JsonObject read = read(s, me, req.vars.get("plan"), req.vars.get("node"));
            if (read == null) {
                read = new JsonObject();
                read.addProperty("user_id", me);
                read.addProperty("plan_id", req.vars.get("plan"));
                read.addProperty("chapter_node_id", Integer.parseInt(req.vars.get("node")));
                read.addProperty("already_read_time", 0);
                s.list("player_reads").add(read);
            }
            read.addProperty("has_read", 1);
            boolean all = unread(s, me, course) == 0;
            JsonObject out = new JsonObject();
            out.addProperty("read_state", all ? 2 : 1);
            out.addProperty("pass_state", all ? 1 : 0);
            return out;
        });

        // The course's chapters, each node with its page url and the user's read state and time.
        s.route("GET", "/training/plan/{plan}/solution/{solution}/course/{course}/chapter", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject course;
            try {
                course = course(s, req).deepCopy();
            } catch (StubServer.Refusal notHere) {
                throw new StubServer.Pass();         // a course of the detail screen's store
            }
            int nodes = 0;
            for (JsonElement c : course.getAsJsonArray("chapters")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                    JsonObject node = e.getAsJsonObject();
                    JsonObject read = read(s, me, req.vars.get("plan"), AccountRoutes.str(node, "chapter_node_id"));
                    node.addProperty("node_url", url(s, node));
                    node.addProperty("has_read", read == null ? 0 : read.get("has_read").getAsInt());
                    node.addProperty("already_read_time", read == null ? 0 : read.get("already_read_time").getAsInt());
                    nodes++;
                }
            }
            int unread = unread(s, me, course);
            JsonObject passWay = course.getAsJsonObject("pass_way");
            passWay.addProperty("read_state", unread == 0 ? 2 : passWay.get("read_state").getAsInt());
            passWay.addProperty("chapter_count", nodes);
            passWay.addProperty("chapter_read_count", nodes - unread);
            return course;
        });

        // A node's file: {chapter node id}.pdf or .png, as its type has it.
        s.route("GET", "/training/player/file/{name}", req -> {
            String[] name = req.vars.get("name").split("\\.");
            JsonObject node = anyNode(s, name[0]);
            if (node == null || name.length != 2 || !("." + name[1]).equals(FILES[node.get("node_type").getAsInt()])
                    || name[1].equals("mp4")) {
                throw new StubServer.Refusal(404, 404, "文件不存在");
            }
            if (name[1].equals("pdf")) {
                return pdf(node.has("pages") ? node.get("pages").getAsInt() : 1);
            }
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x1E88E5);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });

        // A video node's break exercises.
        s.route("GET", "/training/course/chapter-node/{node}/break-exercise", req -> {
            if (anyNode(s, req.vars.get("node")) == null) {
                throw new StubServer.Refusal(404, 404, "课时不存在");
            }
            JsonArray pages = new JsonArray();
            for (JsonElement e : s.list("player_break_exercises")) {
                JsonObject x = e.getAsJsonObject();
                if (AccountRoutes.str(x, "chapter_node_id").equals(req.vars.get("node"))) {
                    JsonObject page = new JsonObject();
                    page.add("break_time", x.get("break_time"));
                    page.add("practice_id", x.get("practice_id"));
                    pages.add(page);
                }
            }
            JsonObject out = new JsonObject();
            out.add("practice_pages", pages);
            return out;
        });

        // A node's page.
        s.route("GET", "/training/player/page/{node}", req -> {
            for (JsonElement c : s.list("player_courses")) {
                for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                    for (JsonElement n : ch.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                        if (AccountRoutes.str(n.getAsJsonObject(), "chapter_node_id").equals(req.vars.get("node"))) {
                            String name = AccountRoutes.str(n.getAsJsonObject(), "node_name");
                            return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                                    + name + "</h1></body></html>";
                        }
                    }
                }
            }
            throw new StubServer.Refusal(404, 404, "课时不存在");
        });
    }

    /** The file of each node type that has one (1 and 4 video, 2 document, 5 picture). */
    private static final String[] FILES = {null, ".mp4", ".pdf", null, ".mp4", ".png", null, null, null, null, null, null};

    private static String url(StubServer s, JsonObject node) {
        String file = FILES[node.get("node_type").getAsInt()];
        String id = AccountRoutes.str(node, "chapter_node_id");
        return file == null ? s.base() + "training/player/page/" + id : s.base() + "training/player/file/" + id + file;
    }

    /** The node of any player course, or null. */
    private static JsonObject anyNode(StubServer s, String chapterNodeId) {
        for (JsonElement c : s.list("player_courses")) {
            try {
                return node(c.getAsJsonObject(), chapterNodeId);
            } catch (StubServer.Refusal notHere) {
                // the next course
            }
        }
        return null;
    }

    /** A PDF of blank pages, with its cross-reference table. */
    static byte[] pdf(int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        objects.add("<</Type /Catalog /Pages 2 0 R>>");
        objects.add("<</Type /Pages /Kids [" + kids + "] /Count " + pages + ">>");
        for (int i = 0; i < pages; i++) {
            objects.add("<</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>>");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<</Size ").append(objects.size() + 1).append(" /Root 1 0 R>>\nstartxref\n").append(xref)
                .append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static JsonObject course(StubServer s, StubServer.Request req) {
        for (JsonElement e : s.list("player_courses")) {
            JsonObject c = e.getAsJsonObject();
            if (AccountRoutes.str(c, "plan_id").equals(req.vars.get("plan"))
                    && AccountRoutes.str(c, "solution_id").equals(req.vars.get("solution"))
                    && AccountRoutes.str(c, "course_id").equals(req.vars.get("course"))) {
                return c;
            }
        }
        throw new StubServer.Refusal(404, 404, "课程不存在");
    }

    private static JsonObject node(JsonObject course, String chapterNodeId) {
        for (JsonElement c : course.getAsJsonArray("chapters")) {
            for (JsonElement n : c.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                if (AccountRoutes.str(n.getAsJsonObject(), "chapter_node_id").equals(chapterNodeId)) {
                    return n.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Refusal(404, 404, "课时不存在");
    }

    private static JsonObject read(StubServer s, String user, String plan, String chapterNodeId) {
        for (JsonElement e : s.list("player_reads")) {
            JsonObject r = e.getAsJsonObject();
            if (AccountRoutes.str(r, "user_id").equals(user) && AccountRoutes.str(r, "plan_id").equals(plan)
                    && AccountRoutes.str(r, "chapter_node_id").equals(chapterNodeId)) {
                return r;
            }
        }
        return null;
    }

    /** How many nodes of the course the user has not read. */
    private static int unread(StubServer s, String user, JsonObject course) {
        int count = 0;
        String plan = AccountRoutes.str(course, "plan_id");
        for (JsonElement c : course.getAsJsonArray("chapters")) {
            for (JsonElement n : c.getAsJsonObject().getAsJsonArray("chapter_nodes")) {
                JsonObject read = read(s, user, plan, AccountRoutes.str(n.getAsJsonObject(), "chapter_node_id"));
                if (read == null || read.get("has_read").getAsInt() != 1) {
                    count++;
                }
            }
        }
        return count;
    }
}
