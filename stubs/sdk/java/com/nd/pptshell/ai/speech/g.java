/*
 * Stand-in for the ND speech SDK's pronunciation evaluation engine (com.nd.pptshell.ai.speech.g),
 * which no registry serves. It has no speech model: starting it reports success at once, and an
 * evaluation of a readable 16-bit WAV reports a score on the asked scale computed from the share of
 * samples that carry sound.
 */
package com.nd.pptshell.ai.speech;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class g {

    private static g instance;

    private e_2 listener;

    public static synchronized g j() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    public void a(Context context, String appId, e_2 listener) {
        this.listener = listener;
        listener.onEngineSuccess();
    }

    /** Evaluates the file at once; false when the engine is released or the file can't be read. */
    public boolean a(File file, String refText, b.i type, b.h rank) {
        e_2 l = listener;
        if (l == null) {
            return false;
        }
        byte[] wav = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(wav);
        } catch (IOException e) {
            return false;
        }
        l.onStart();
        int samples = 0;
        int voiced = 0;
        for (int k = 44; k + 1 < wav.length; k += 2, samples++) {
            if (Math.abs((short) ((wav[k] & 0xff) | (wav[k + 1] << 8))) > 1000) {
                voiced++;
            }
        }
        try {
            JSONObject result = new JSONObject().put("ref_text", refText).put("type", type.name())
                    .put("rank", rank.max).put("score", samples == 0 ? 0 : Math.round((float) voiced * rank.max / samples));
            l.onResult(result.toString(), file.getPath());
        } catch (JSONException e) {
            l.onError(-1, e.getMessage());
        }
        return true;
    }

    /** An evaluation ends inside a(), so there is nothing left to stop. */
    public void e() {
    }

    public void g() {
        listener = null;
    }
}
