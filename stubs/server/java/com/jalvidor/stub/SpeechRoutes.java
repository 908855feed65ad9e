/*
 * Stand-in server routes (see StubServer): the speech recognition forward that the AI speech
 * library calls, at the host root. No recogniser is to be had here: it checks the request's fields
 * and answers, in the recogniser's err_no/err_msg/result shape, with the length of the audio sent.
 */
package com.jalvidor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;

class SpeechRoutes {

    static void register(StubServer s) {
        s.route("POST", "/v0.2/visitor/forwards/baidu/server_apis", req -> {
            if (req.headers.get("sdp-app-id") == null) {
                throw new StubServer.Refusal(401, 401, "missing sdp-app-id");
            }
            JsonObject body = req.json();
            String format = AccountRoutes.str(body, "format");
            int rate = body.has("rate") ? body.get("rate").getAsInt() : 0;
            byte[] speech = Base64.getDecoder().decode(AccountRoutes.str(body, "speech"));
            if (AccountRoutes.str(body, "baidu_api_key").isEmpty() || AccountRoutes.str(body, "baidu_secret_key").isEmpty()) {
                return answer(3302, "authentication failed.", null);
            }
            if (!Arrays.asList("pcm", "wav", "amr", "m4a").contains(format)) {
                return answer(3312, "format error.", null);
            }
            if (rate != 16000 && rate != 8000) {
                return answer(3311, "rate error.", null);
            }
            if (speech.length == 0) {
                return answer(3300, "speech is empty.", null);
            }
            if (!body.has("len") || body.get("len").getAsInt() != speech.length) {
                return answer(3300, "len error.", null);
            }
            // Where the recogniser would return the recognised text, this returns the audio's
            // length, taking 2 bytes per sample and a 44-byte WAV header: 32044 wav bytes at 16000
            // Hz give (32044-44)*1000/32000 = 1000 ms.
            long ms = (speech.length - ("wav".equals(format) ? 44 : 0)) * 1000L / (rate * 2);
            return answer(0, "success.", ms + "毫秒的语音");
        });
    }

    private static JsonObject answer(int errNo, String msg, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("err_no", errNo);
        o.addProperty("err_msg", msg);
        if (text != null) {
            JsonArray result = new JsonArray();
            result.add(text);
            o.add("result", result);
        }
        return o;
    }
}
