/*
 * Stand-in server routes (see StubServer): homework and its review, training classes and their
 * node check-in, and the assessors of plan tasks. Each user's homework, the homework each user
 * reviews with its submissions (waiting or reviewed), the classes with their nodes (time window,
 * address, coordinates, radius in metres) and the assessors come from training.json; each node is
 * a course of the catalogue (Catalogue), whose name and chapter nodes it shows; check-ins are kept
 * in training_signs.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

class TrainingRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer s) {
        // The user's homework, one page (index from 1) with the total.
        s.route("POST", "/training/my-homework/mywork/list", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            return page(select(s, "homeworks", h -> me.equals(AccountRoutes.str(h, "user_id"))), req, true);
        });

        // The homework the user reviews, each with how many submissions still wait.
        s.route("POST", "/training/my-homework/review/list", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonArray out = new JsonArray();
            for (JsonElement e : select(s, "homework_reviews", r -> me.equals(AccountRoutes.str(r, "reviewer_id")))) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                String id = AccountRoutes.str(r, "id");
                r.addProperty("wait_review_count", select(s, "homework_submissions", x -> submissionOf(x, id, false)).size());
                out.add(r);
            }
            return page(out, req, true);
        });

        // A reviewed homework's submissions, waiting for review or reviewed (its reviewer only).
        s.route("POST", "/training/my-homework/review/{homework_id}/waitReview/list", req -> submissions(s, req, false));
        s.route("POST", "/training/my-homework/review/{homework_id}/alreadyReview/list", req -> submissions(s, req, true));

        // A training class, each node's status 1 once the user has checked in to it, with its
        // course's name and chapter nodes (as the player opens them) from the catalogue.
        s.route("GET", "/training/training_class/detail", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject c = s.find("training_classes", "plan_id", req.q("id", ""));
            if (c == null) {
                throw new StubServer.Refusal(404, 404, "培训班不存在");
            }
            c = c.deepCopy();
            for (JsonElement e : c.getAsJsonArray("training_courses")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject course = Catalogue.course(s, AccountRoutes.str(item, "course_id"));
                JsonArray nodes = new JsonArray();
                for (JsonElement ch : Catalogue.chapters(s, course, me)) {
                    nodes.addAll(ch.getAsJsonObject().getAsJsonArray("chapter_nodes"));
                }
                item.add("name", course.get("name"));
                item.add("chapter_nodes", nodes);
                if (signed(s, me, AccountRoutes.str(c, "plan_id"), AccountRoutes.str(item, "course_id"))) {
                    item.addProperty("status", Math.max(1, item.get("status").getAsInt()));
                }
            }
            return c;
        });

        // A node check-in: 4 already, 1 before its window, 2 after it, 3 farther than its radius
        // from its address (message: distance,radius in metres), else 0 and kept.
        s.route("POST", "/training/training_class/sign", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject body = req.json();
            String planId = AccountRoutes.str(body, "plan_id");
            String courseId = AccountRoutes.str(body, "course_id");
            JsonObject c = s.find("training_classes", "plan_id", planId);
            JsonObject item = null;
            for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("training_courses")) {
                JsonObject i = e.getAsJsonObject();
                if (courseId.equals(AccountRoutes.str(i, "course_id"))
                        && !AccountRoutes.str(i, "signing_id").isEmpty()
                        && AccountRoutes.str(i, "signing_id").equals(AccountRoutes.str(body, "sign_id"))) {
                    item = i;
                }
            }
            if (item == null) {
                throw new StubServer.Refusal(404, 404, "签到不存在");
            }
            JsonObject out = new JsonObject();
            LocalDateTime now = LocalDateTime.now();
            double distance = distance(Double.parseDouble(AccountRoutes.str(body, "latitude")),
                    Double.parseDouble(AccountRoutes.str(body, "longitude")),
                    item.get("latitude").getAsDouble(), item.get("longitude").getAsDouble());
            int radius = item.get("sign_radius").getAsInt();
            if (signed(s, me, planId, courseId)) {
                out.addProperty("code", 4);
            } else if (now.isBefore(LocalDateTime.parse(AccountRoutes.str(item, "training_start_time"), TIME))) {
                out.addProperty("code", 1);
                out.addProperty("start_time", AccountRoutes.str(item, "training_start_time"));
                out.addProperty("end_time", AccountRoutes.str(item, "training_end_time"));
            } else if (now.isAfter(LocalDateTime.parse(AccountRoutes.str(item, "training_end_time"), TIME))) {
                out.addProperty("code", 2);
            } else if (distance > radius) {
                out.addProperty("code", 3);
                out.addProperty("address", AccountRoutes.str(item, "address"));
                out.addProperty("message", Math.round(distance) + "," + radius);
            } else {
                JsonObject sign = new JsonObject();
                sign.addProperty("user_id", me);
                sign.addProperty("plan_id", planId);
                sign.addProperty("course_id", courseId);
                sign.addProperty("address", AccountRoutes.str(body, "address"));
                s.list("training_signs").add(sign);
                out.addProperty("code", 0);
                out.addProperty("status", Math.max(1, item.get("status").getAsInt()));
            }
            return out;
        });

        // The assessors of a plan's task.
        s.route("GET", "/training/plan/task/assess/staff/list", req -> {
            StubServer.user(req);
            return select(s, "task_assessors", a -> req.q("plan_id", "").equals(AccountRoutes.str(a, "plan_id"))
                    && req.q("task_id", "").equals(AccountRoutes.str(a, "task_id")));
        });
    }

    private static JsonObject submissions(StubServer s, StubServer.Request req, boolean reviewed) {
        String me = AccountRoutes.str(StubServer.user(req), "user_id");
        String id = req.vars.get("homework_id");
        JsonObject review = s.find("homework_reviews", "id", id);
        if (review == null || !me.equals(AccountRoutes.str(review, "reviewer_id"))) {
            throw new StubServer.Refusal(404, 404, "作业不存在");
        }
        return page(select(s, "homework_submissions", x -> submissionOf(x, id, reviewed)), req, false);
    }

    private static boolean submissionOf(JsonObject x, String homeworkId, boolean reviewed) {
        return homeworkId.equals(AccountRoutes.str(x, "homework_id")) && x.get("reviewed").getAsBoolean() == reviewed;
    }

    private static boolean signed(StubServer s, String user, String planId, String courseId) {
        return !select(s, "training_signs", x -> user.equals(AccountRoutes.str(x, "user_id"))
                && planId.equals(AccountRoutes.str(x, "plan_id")) && courseId.equals(AccountRoutes.str(x, "course_id"))).isEmpty();
    }

    private static JsonArray select(StubServer s, String list, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            if (keep.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The page of the body's index (from 1) and size: {items[, page{total_size}]}. */
    private static JsonObject page(JsonArray all, StubServer.Request req, boolean withTotal) {
        JsonObject body = req.json();
        int index = Integer.parseInt(AccountRoutes.str(body, "index").isEmpty() ? "1" : AccountRoutes.str(body, "index"));
        int size = Integer.parseInt(AccountRoutes.str(body, "size").isEmpty() ? "20" : AccountRoutes.str(body, "size"));
        JsonObject out = new JsonObject();
        out.add("items", StubServer.page(all, index - 1, size));
        if (withTotal) {
            JsonObject page = new JsonObject();
            page.addProperty("total_size", all.size());
            out.add("page", page);
        }
        return out;
    }

    /** Metres between two points on the earth (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
