/*
 * Stand-in server routes (see StubServer): sign-in against the stored accounts.
 */
package com.jalvidor.stub;

import com.google.gson.JsonObject;

import java.util.UUID;

class AccountRoutes {

    static void register(StubServer s) {
        // Account sign-in (type 0): tenant, account and password must match one stored user.
        s.route("POST", "/training/account/login", req -> {
            JsonObject body = req.json();
            JsonObject user = s.find("users", "account_code", str(body, "account"));
            if (user == null || !str(user, "tenant").equals(str(body, "tenant"))
                    || !str(user, "password").equals(str(body, "password"))) {
                throw new StubServer.Refusal(400, 1001, "账号或密码错误");
            }
            return signIn(user);
        });
    }

    /** Issues a new ticket to the user and returns the session the app keeps. */
    static JsonObject signIn(JsonObject user) {
        user.addProperty("ticket", UUID.randomUUID().toString());
        JsonObject session = user.deepCopy();
        session.remove("password");
        return session;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
