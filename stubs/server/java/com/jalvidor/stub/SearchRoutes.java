/*
 * Stand-in server routes (see StubServer): the platform's searches. Courses by name, questions by
 * content, answers by message (each with its question) and colleagues by name; a search word is
 * cut into words at spaces and punctuation (its participles) and an item matches when it holds
 * any of them, ignoring case. Pages are counted from 0 (index), except the course search's
 * page, which counts from 1.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SearchRoutes {

    static void register(StubServer s) {
        // Courses of the catalogue (not their older versions) whose name matches, in stored order.
        s.route("GET", "/training/optional-course/search", req -> StubServer.page(
                matching(Catalogue.current(s), "name", words(req.q("keyword", ""))),
                req.qInt("page", 1) - 1, req.qInt("size", 20)));

        // The word's participles for each kind of search asked for.
        s.route("POST", "/training/es_common/comprehensive/search-participle", req -> {
            JsonObject body = req.json();
            JsonArray words = new JsonArray();
            words(str(body, "keyword")).forEach(words::add);
            JsonObject participles = new JsonObject();
            if (body.has("types")) {
                for (JsonElement type : body.getAsJsonArray("types")) {
                    participles.add(type.getAsString(), words);
                }
            }
            JsonObject out = new JsonObject();
            out.add("participles", participles);
            return out;
        });

        // Questions whose content matches, each with its count of answers.
        s.route("POST", "/training/qa/search/global-question", req -> {
            JsonObject body = req.json();
            JsonArray found = new JsonArray();
            for (JsonElement q : matching(s.list("questions"), "content", words(str(body, "keyword")))) {
                found.add(question(s, q.getAsJsonObject()));
            }
            return items(StubServer.page(found, body.get("index").getAsInt(), body.get("size").getAsInt()));
        });

        // Answers whose message matches, each with its question.
        s.route("POST", "/training/qa/search/global-answer", req -> {
            JsonObject body = req.json();
            JsonArray found = new JsonArray();
            for (JsonElement a : matching(s.list("answers"), "post_message", words(str(body, "keyword")))) {
                JsonObject item = new JsonObject();
                item.add("answerEn", a);
                JsonObject q = s.find("questions", "id", str(a.getAsJsonObject(), "question_id"));
                item.add("problemEn", q == null ? null : question(s, q));
                found.add(item);
            }
            return items(StubServer.page(found, body.get("index").getAsInt(), body.get("size").getAsInt()));
        });

        // Colleagues whose name matches, sorted by the spelling of their names.
        s.route("GET", "/training/user/reference/list", req -> {
            List<JsonElement> found = new ArrayList<>();
            matching(s.list("staff"), "name", words(req.q("name", ""))).forEach(found::add);
            found.sort(Comparator.comparing(e -> str(e.getAsJsonObject(), "spell")));
            JsonArray sorted = new JsonArray();
            found.forEach(sorted::add);
            return items(StubServer.page(sorted, req.qInt("index", 0), req.qInt("size", 20)));
        });
    }

    /** The word cut at spaces and punctuation, without empty or repeated parts. */
    static List<String> words(String word) {
        List<String> out = new ArrayList<>();
        for (String w : word.split("[\\s\\p{Punct}，。、？！；：]+")) {
            if (!w.isEmpty() && !out.contains(w)) {
                out.add(w);
            }
        }
        return out;
    }

    /** The items whose field holds any of the words, ignoring case. */
    static JsonArray matching(JsonArray all, String field, List<String> words) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            String text = str(e.getAsJsonObject(), field).toLowerCase();
            if (words.stream().anyMatch(w -> text.contains(w.toLowerCase()))) {
                out.add(e);
            }
        }
        return out;
    }

    /** A question as the app reads it: stored fields and its count of stored answers. */
    static JsonObject question(StubServer s, JsonObject q) {
        JsonObject out = q.deepCopy();
        int answers = 0;
        for (JsonElement a : s.list("answers")) {
            if (str(a.getAsJsonObject(), "question_id").equals(str(q, "id"))) {
                answers++;
            }
        }
        out.addProperty("answer_cnt", answers);
        return out;
    }

    static JsonObject items(JsonArray items) {
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    static String str(JsonObject o, String name) {
        return AccountRoutes.str(o, name);
    }
}
