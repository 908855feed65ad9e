/*
 * Stand-in server routes (see StubServer): ads and the home screen's data.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class HomeRoutes {

    static void register(StubServer s) {
        // The ads of one place, in stored order.
        s.route("GET", "/training/ads", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.list("ads")) {
                if (req.q("type", "").equals(AccountRoutes.str(e.getAsJsonObject(), "type"))) {
                    out.add(e);
                }
            }
            return out;
        });
    }
}
