/*
 * Stand-in server routes (see StubServer): elective courses by interest label. Stands in for the
 * learning platform's interest labels (its course classifications, per tenant), the labels each
 * user keeps, the electable course list and the courses of some classifications, hottest (most
 * learners) or newest (latest publish time) first, by pages from 1.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.jalvidor.stub.AccountRoutes.str;

class RecommendRoutes {

    static void register(StubServer s) {
        // The tenant's labels (which of them the user keeps is in the user's information).
        s.route("GET", "/training/user/recommend-labels", req -> labels(s, StubServer.user(req)));
        // Keeps the ids that name a label of the user's tenant (so [0] clears them).
        s.route("POST", "/training/user/labels", req -> {
            JsonObject user = StubServer.user(req);
            Set<Integer> asked = new HashSet<>();
            JsonParser.parseString(req.body).getAsJsonArray().forEach(e -> asked.add(e.getAsInt()));
            JsonArray kept = new JsonArray();
            for (JsonElement e : tenants(s, "labels", user)) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (asked.contains(id)) {
                    JsonObject label = new JsonObject();
                    label.addProperty("label_id", id);
                    kept.add(label);
                }
            }
            user.add("user_labels", kept);
            return labels(s, user);
        });
        // The tenant's courses, one page (index from 0).
        s.route("GET", "/training/optional-course/list", req -> courses(StubServer.page(
                tenants(s, "courses", StubServer.user(req)), req.qInt("index", 0), req.qInt("size", 20))));
        s.route("POST", "/training/optional-course/search-hottest-by-classification-ids", req ->
                byClassification(s, req, Comparator.comparingInt(c -> -c.get("learners").getAsInt())));
        s.route("POST", "/training/optional-course/search-newest-by-classification-ids", req ->
                byClassification(s, req, Comparator.comparing((JsonObject c) -> str(c, "publish_time")).reversed()));
    }

    private static JsonObject labels(StubServer s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tenants(s, "labels", user)) {
            JsonObject label = e.getAsJsonObject().deepCopy();
            label.remove("tenant");
            out.add(label);
        }
        JsonObject data = new JsonObject();
        data.add("labelVoList", out);
        return data;
    }

    /** One page (from 1) of the tenant's courses in any of the body's classifications, sorted. */
    private static JsonObject byClassification(StubServer s, StubServer.Request req, Comparator<JsonObject> order) {
        JsonObject body = req.json();
        Set<Long> ids = new HashSet<>();
        body.getAsJsonArray("classification_ids").forEach(e -> ids.add(e.getAsLong()));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : tenants(s, "courses", StubServer.user(req))) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("classification_ids")) {
                for (JsonElement id : c.getAsJsonArray("classification_ids")) {
                    if (ids.contains(id.getAsLong())) {
                        found.add(c);
                        break;
                    }
                }
            }
        }
        found.sort(order);
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        return courses(StubServer.page(all, body.get("page").getAsInt() - 1, body.get("size").getAsInt()));
    }

    private static JsonObject courses(JsonArray page) {
        JsonObject out = new JsonObject();
        out.add("courses", page);
        return out;
    }

    /** The items of a stored list that belong to the user's tenant. */
    private static JsonArray tenants(StubServer s, String list, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list(list)) {
            if (str(user, "tenant").equals(str(e.getAsJsonObject(), "tenant"))) {
                out.add(e);
            }
        }
        return out;
    }
}
