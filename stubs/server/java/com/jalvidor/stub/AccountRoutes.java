/*
 * Stand-in server routes (see StubServer): sign-in against the stored accounts (account code or
 * bound phone with the password, bound phone with a one-time code, drawn gesture), the one-time
 * codes it issues per phone, the password reset and the accounts' gesture settings.
 */
package com.jalvidor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

class AccountRoutes {

    /** Wrong gestures in a row that lock gesture sign-in (until a sign-in by other means). */
    static final int GESTURE_TRIES = 5;
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        // Sign-in. Type 0: account code and password; 1: bound phone and password; 2: bound phone
        // and a code sent for sign-in; 4: account code and gesture; 5: bound phone and gesture.
        s.route("POST", "/training/account/login", req -> {
            JsonObject body = req.json();
            String type = str(body, "type").isEmpty() ? "0" : str(body, "type");
            boolean byPhone = type.equals("1") || type.equals("2") || type.equals("5");
            JsonObject user = user(s, byPhone ? "phone" : "account_code", str(body, "account"), str(body, "tenant"));
            switch (type) {
                case "0":
                case "1":
                    if (user == null || !str(user, "password").equals(str(body, "password"))) {
                        throw new StubServer.Refusal(400, 1001, byPhone ? "手机号或密码错误" : "账号或密码错误");
                    }
                    break;
                case "2":
                    if (user == null) {
                        throw new StubServer.Refusal(400, 1005, "该手机号未绑定账号");
                    }
                    useCode(s, str(body, "account"), "2", str(body, "code"));
                    break;
                case "4":
                case "5":
                    checkGesture(user, str(body, "gesture"));
                    break;
                default:
                    throw new StubServer.Refusal(400, 1000, "不支持的登录方式");
            }
            return signIn(user);
        });

        // Sends a one-time code (type 2 sign-in, 3 reset) to a bound phone; it replaces the
        // phone's earlier code of that type.
        s.route("POST", "/training/account/verify-code", req -> {
            JsonObject body = req.json();
            String phone = str(body, "phone");
            if (user(s, "phone", phone, str(body, "tenant")) == null) {
                throw new StubServer.Refusal(400, 1005, "该手机号未绑定账号");
            }
            codeOf(s, phone, str(body, "type"), true);
            JsonObject code = new JsonObject();
            code.addProperty("phone", phone);
            code.addProperty("type", str(body, "type"));
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            s.list("codes").add(code);
            return reply("验证码已发送");
        });

        // Password reset: the code sent for reset to the bound phone gives the account a new
        // password, "sent" to that phone (kept in the store).
        s.route("POST", "/training/account/find-password", req -> {
            JsonObject body = req.json();
            JsonObject user = user(s, "phone", str(body, "phone"), str(body, "tenant"));
            if (user == null) {
                throw new StubServer.Refusal(400, 1005, "该手机号未绑定账号");
            }
            useCode(s, str(body, "phone"), "3", str(body, "code"));
            user.addProperty("password", String.format("%06d", RANDOM.nextInt(1000000)));
            return reply("新密码已发送到您的手机");
        });

        // The signed-in account's gesture settings.
        s.route("GET", "/training/account/gesture-settings", req -> {
            JsonObject user = StubServer.user(req);
            JsonObject out = new JsonObject();
            out.addProperty("gesture_switch", user.has("gesture") && flag(user, "gesture_switch"));
            out.addProperty("gesture_trajectory", flag(user, "gesture_trajectory"));
            out.addProperty("login_lock", errors(user) >= GESTURE_TRIES);
            return out;
        });
    }

    /** The user of the tenant whose field has the value, or null. */
    static JsonObject user(StubServer s, String field, String value, String tenant) {
        JsonObject user = s.find("users", field, value);
        return user != null && str(user, "tenant").equals(tenant) ? user : null;
    }

    /** The phone's code of the type (removed when asked), or null. */
    private static JsonObject codeOf(StubServer s, String phone, String type, boolean remove) {
        for (Iterator<JsonElement> i = s.list("codes").iterator(); i.hasNext(); ) {
            JsonObject c = i.next().getAsJsonObject();
            if (str(c, "phone").equals(phone) && str(c, "type").equals(type)) {
                if (remove) {
                    i.remove();
                }
                return c;
            }
        }
        return null;
    }

    /** Checks the phone's latest code of the type; a right code is used up. */
    private static void useCode(StubServer s, String phone, String type, String code) {
        JsonObject c = codeOf(s, phone, type, false);
        if (c == null || !str(c, "code").equals(code)) {
            throw new StubServer.Refusal(400, 1003, "验证码错误或已失效");
        }
        codeOf(s, phone, type, true);
    }

    private static void checkGesture(JsonObject user, String gesture) {
        if (user == null || !user.has("gesture") || !flag(user, "gesture_switch")) {
            throw new StubServer.Refusal(400, 1006, "该账号未开启手势登录");
        }
        int errors = errors(user);
        if (errors < GESTURE_TRIES && str(user, "gesture").equals(gesture)) {
            return;
        }
        if (errors < GESTURE_TRIES) {
            user.addProperty("gesture_errors", ++errors);
        }
        if (errors >= GESTURE_TRIES) {
            throw new StubServer.Refusal(400, 10008, "手势密码错误次数过多，手势登录已锁定");
        }
        throw new StubServer.Refusal(400, 10007, "手势密码错误，还可以再试" + (GESTURE_TRIES - errors) + "次");
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static int errors(JsonObject user) {
        return user.has("gesture_errors") ? user.get("gesture_errors").getAsInt() : 0;
    }

    private static JsonObject reply(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("message", message);
        return out;
    }

    /**
     * Issues a new ticket to the user (which also ends a gesture lock) and returns the session
     * the app keeps; the bound phone goes in the clear as insecure_phone.
     */
    static JsonObject signIn(JsonObject user) {
        user.addProperty("ticket", UUID.randomUUID().toString());
        user.addProperty("gesture_errors", 0);
        JsonObject session = user.deepCopy();
        session.remove("password");
        session.remove("gesture");
        session.remove("gesture_errors");
        session.addProperty("insecure_phone", str(user, "phone"));
        return session;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
