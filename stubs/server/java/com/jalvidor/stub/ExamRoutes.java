/*
 * Stand-in server routes (see StubServer): the user's exams by category and filter, the expiry
 * confirmation of a task, exam ranks computed from the stored results, and the departments each
 * user follows.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ExamRoutes {

    static void register(StubServer s) {
        s.route("GET", "/training/exam-category/list", req -> {
            StubServer.user(req);
            return s.list("exam_categories");
        });

        // The user's exams of a category (0: every category); type 1 keeps the unfinished, 2 the finished.
        s.route("GET", "/training/quizs/my_ex", req -> {
            String userId = AccountRoutes.str(StubServer.user(req), "user_id");
            int category = req.qInt("exam_category", 0);
            int type = req.qInt("type", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("my_exams")) {
                JsonObject x = e.getAsJsonObject();
                boolean finished = x.get("is_finished").getAsBoolean();
                if (userId.equals(AccountRoutes.str(x, "user_id"))
                        && (category == 0 || category == x.get("category").getAsInt())
                        && (type == 0 || (type == 2) == finished)) {
                    out.add(x);
                }
            }
            return out;
        });

        // The user confirms an expired task: it is marked clicked.
        s.route("PUT", "/training/plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm", req -> {
            String userId = AccountRoutes.str(StubServer.user(req), "user_id");
            for (JsonElement e : s.list("my_exams")) {
                JsonObject x = e.getAsJsonObject();
                if (userId.equals(AccountRoutes.str(x, "user_id")) && "quiz".equals(req.vars.get("taskType"))
                        && req.vars.get("taskId").equals(AccountRoutes.str(x, "quiz_id"))
                        && req.vars.get("solutionID").equals(AccountRoutes.str(x, "solution_id"))
                        && req.vars.get("planID").equals(x.getAsJsonObject("plan").get("id").getAsString())) {
                    x.addProperty("valid_click", true);
                    return null;
                }
            }
            throw new StubServer.Refusal(404, 404, "任务不存在");
        });

        // Each user's best result (score, or right rate when pass_type is not 0; then less time),
        // the users ranked by it; the first `size` rows, the caller's rank and best score.
        s.route("GET", "/training/plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank", req -> {
            String me = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonObject quiz = s.find("exam_quizzes", "quiz_id", req.vars.get("quizID"));
            int passType = quiz == null ? 0 : quiz.get("pass_type").getAsInt();
            String key = passType == 0 ? "score" : "right_rate";
            Comparator<JsonObject> order = Comparator.<JsonObject>comparingDouble(r -> -r.get(key).getAsDouble())
                    .thenComparingInt(r -> r.get("time_spend").getAsInt());
            Map<String, JsonObject> best = new LinkedHashMap<>();
            for (JsonElement e : s.list("exam_results")) {
                JsonObject r = e.getAsJsonObject();
                if (req.vars.get("planID").equals(AccountRoutes.str(r, "plan_id"))
                        && req.vars.get("solutionID").equals(AccountRoutes.str(r, "solution_id"))
                        && req.vars.get("quizID").equals(AccountRoutes.str(r, "quiz_id"))) {
                    best.merge(AccountRoutes.str(r, "user_id"), r, (a, b) -> order.compare(a, b) <= 0 ? a : b);
                }
            }
            List<JsonObject> ranked = new ArrayList<>(best.values());
            ranked.sort(order);
            int size = req.qInt("size", 10);
            JsonObject out = new JsonObject();
            JsonArray rows = new JsonArray();
            out.addProperty("pass_type", passType);
            out.addProperty("my_rank", 0);
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject r = ranked.get(i);
                if (me.equals(AccountRoutes.str(r, "user_id"))) {
                    out.addProperty("my_rank", i + 1);
                    out.add("best_score", r.get(key));
                }
                if (i < size) {
                    JsonObject row = new JsonObject();
                    row.addProperty("rank", i + 1);
                    for (String f : new String[]{"staff_name", "img", "score", "right_rate"}) {
                        row.add(f, r.get(f));
                    }
                    int t = r.get("time_spend").getAsInt();
                    row.addProperty("time_spend", t / 60 + "分" + t % 60 + "秒");
                    rows.add(row);
                }
            }
            out.add("rank_data", rows);
            return out;
        });

        s.route("GET", "/training/department/followed", req -> {
            String userId = AccountRoutes.str(StubServer.user(req), "user_id");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("followed_departments")) {
                if (userId.equals(AccountRoutes.str(e.getAsJsonObject(), "user_id"))) {
                    out.add(e);
                }
            }
            return out;
        });
    }
}
