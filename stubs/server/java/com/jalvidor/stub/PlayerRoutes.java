/*
 * Stand-in server routes (see StubServer): the course player, on the courses of the catalogue
 * (Catalogue). A node of a course in a plan (and solution) for the user, marking it read (in
 * node_reads), each node's page served here as HTML, and the nodes' files, generated here: a
 * document's PDF (of the node's "pages"), a picture's PNG and a video's small stand-in file;
 * a video's break exercises (the second each practice node opens at) are player_break_exercises;
 * and each course's pack, built from the catalogue.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class PlayerRoutes {

    static void register(StubServer s) {
        // One node for the user: its page url, the seconds already read, whether the page submits.
        s.route("GET", "/training/plan/{plan}/solution/{solution}/course/{course}/node/{node}", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject node = node(course(s, req), req.vars.get("node"));
            JsonObject read = Catalogue.read(s, me, req.vars.get("node"));
            JsonObject out = new JsonObject();
            out.addProperty("node_url", Catalogue.url(s, node));
            out.addProperty("already_read_time", read == null || !read.has("already_read_time") ? 0 : read.get("already_read_time").getAsInt());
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
            JsonObject read = Catalogue.read(s, me, req.vars.get("node"));
            if (read == null) {
                read = new JsonObject();
                read.addProperty("user_id", me);
                read.addProperty("chapter_node_id", Integer.parseInt(req.vars.get("node")));
                read.addProperty("already_read_time", 0);
                s.list("node_reads").add(read);
            }
            read.addProperty("plan_id", req.vars.get("plan"));
            read.addProperty("has_read", 1);
            boolean all = true;
            for (JsonObject n : Catalogue.nodes(course)) {
                all &= Catalogue.hasRead(Catalogue.read(s, me, AccountRoutes.str(n, "chapter_node_id")));
            }
            JsonObject out = new JsonObject();
            out.addProperty("read_state", all ? 2 : 1);
            out.addProperty("pass_state", all ? 1 : 0);
            return out;
        });

        // A node's file: {chapter node id}.pdf or .png, as its type has it.
        s.route("GET", "/training/player/file/{name}", req -> {
            String[] name = req.vars.get("name").split("\\.");
            JsonObject node = Catalogue.node(s, name[0]);
            if (node == null || !req.vars.get("name").equals(Catalogue.file(node))) {
                throw new StubServer.Refusal(404, 404, "文件不存在");
            }
            return file(node);
        });

        // A video node's break exercises.
        s.route("GET", "/training/course/chapter-node/{node}/break-exercise", req -> {
            if (Catalogue.node(s, req.vars.get("node")) == null) {
                throw new StubServer.Refusal(404, 404, "课时不存在");
            }
            JsonObject out = new JsonObject();
            out.add("practice_pages", breakPages(s, req.vars.get("node")));
            return out;
        });

        // A course's pack, as its pack_url names it: the catalogue as catalog.json, the node files
        // under .data as the player reads them (documents encoded as the app keeps them, videos
        // protected as the video decoder takes them, pictures plain) and each video's break
        // exercises as practice/{chapter node id}.json.
        s.route("GET", "/training/packs/{name}", req -> {
            String name = req.vars.get("name");
            JsonObject course = Catalogue.course(s, name.replace(".zip", ""));
            if (course == null || !("/training/packs/" + name).equals(AccountRoutes.str(course, "pack_url"))) {
                throw new StubServer.Refusal(404, 404, "课程包不存在");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                put(zip, "catalog.json", Catalogue.chapters(s, course, "").toString().getBytes(StandardCharsets.UTF_8));
                for (JsonObject node : Catalogue.nodes(course)) {
                    String file = Catalogue.file(node);
                    if (file != null) {
                        put(zip, ".data/" + file, file.endsWith(".mp4") ? encode(file(node), "NDV1", 0x3C)
                                : file.endsWith(".png") ? file(node) : encode(file(node), "ELNC", 0x5A));
                    }
                    JsonArray pages = breakPages(s, AccountRoutes.str(node, "chapter_node_id"));
                    if (pages.size() > 0) {
                        put(zip, "practice/" + AccountRoutes.str(node, "chapter_node_id") + ".json",
                                pages.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            return bytes.toByteArray();
        });

        // A node's page.
        s.route("GET", "/training/player/page/{node}", req -> {
            JsonObject node = Catalogue.node(s, req.vars.get("node"));
            if (node != null) {
                String name = AccountRoutes.str(node, "node_name");
                return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>";
            }
            throw new StubServer.Refusal(404, 404, "课时不存在");
        });
    }

    /** The break exercises of a video node: the second each practice node opens at. */
    private static JsonArray breakPages(StubServer s, String chapterNodeId) {
        JsonArray pages = new JsonArray();
        for (JsonElement e : s.list("player_break_exercises")) {
            JsonObject x = e.getAsJsonObject();
            if (AccountRoutes.str(x, "chapter_node_id").equals(chapterNodeId)) {
                JsonObject page = new JsonObject();
                page.add("break_time", x.get("break_time"));
                page.add("practice_id", x.get("practice_id"));
                pages.add(page);
            }
        }
        return pages;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * A file as the app keeps it offline: a 4-byte mark, then the file with its first KB xor-ed
     * with the key ("ELNC" and 0x5A for a document, "NDV1" and 0x3C for a video).
     */
    private static byte[] encode(byte[] file, String mark, int key) {
        byte[] out = new byte[file.length + 4];
        System.arraycopy(mark.getBytes(StandardCharsets.ISO_8859_1), 0, out, 0, 4);
        for (int i = 0; i < file.length; i++) {
            out[4 + i] = (byte) (i < 1024 ? file[i] ^ key : file[i]);
        }
        return out;
    }

    /**
     * The bytes of a node's file (Catalogue.file names it). A video's is an MP4's first box (ftyp)
     * and the node's id, no frames: under Robolectric the media player plays a registered data
     * source.
     */
    static byte[] file(JsonObject node) throws IOException {
        if (Catalogue.file(node).endsWith(".mp4")) {
            return ("\0\0\0\u0014ftypisom\0\0\u0002\0isom" + AccountRoutes.str(node, "chapter_node_id"))
                    .getBytes(StandardCharsets.ISO_8859_1);
        }
        if (Catalogue.file(node).endsWith(".pdf")) {
            return pdf(node.has("pages") ? node.get("pages").getAsInt() : 1);
        }
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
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

    /** The course the path names, in its plan (and solution), or a refusal. */
    private static JsonObject course(StubServer s, StubServer.Request req) {
        JsonObject course = Catalogue.course(s, req.vars.get("course"));
        if (course == null || Catalogue.planCourse(s, req.vars.get("plan"), req.vars.get("solution"), req.vars.get("course")) == null) {
            throw new StubServer.Refusal(404, 404, "课程不存在");
        }
        return course;
    }

    private static JsonObject node(JsonObject course, String chapterNodeId) {
        for (JsonObject n : Catalogue.nodes(course)) {
            if (AccountRoutes.str(n, "chapter_node_id").equals(chapterNodeId)) {
                return n;
            }
        }
        throw new StubServer.Refusal(404, 404, "课时不存在");
    }
}
