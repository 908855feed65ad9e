/*
 * Stand-in for the ND TTS SDK's engine (com.nd.pptshell.ai.tts.a_2), which no registry serves. It
 * has no voice: a synthesis, run on the main looper, writes a 16 kHz mono 16-bit WAV with one
 * 100 ms tone per character of the text (its pitch from the character) and reports its path.
 */
package com.nd.pptshell.ai.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class a_2 {

    public static class a_3 {
        public String a;
        public String b;
        public String c;
    }

    public enum c_2 { Female }

    public interface b_2 {
        void onResult(String sn, String path);

        void onError(String sn, String message);

        void onStart(String sn);

        void onStop(String sn);
    }

    private static a_2 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private int serial;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Context context, c_2 voice, a_3 params, b_2 listener) {
        this.listener = listener;
    }

    /** Queues the synthesis of the text and returns its serial number. */
    public String a(final Context context, final String text) {
        final String sn = "tts-" + (++serial);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onStart(sn);
                File file = new File(context.getCacheDir(), sn + ".wav");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(wav(text));
                    listener.onResult(sn, file.getPath());
                } catch (IOException e) {
                    listener.onError(sn, e.getMessage());
                }
            }
        }, sn, SystemClock.uptimeMillis());
        return sn;
    }

    /** Drops the synthesis if it has not run yet. */
    public void a(String sn) {
        handler.removeCallbacksAndMessages(sn);
        listener.onStop(sn);
    }

    public void b() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static byte[] wav(String text) {
        int n = text.length() * 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int k = 0; k < n; k++) {
            double hz = 200 + text.charAt(k / 1600) % 600;
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * k / 16000)));
        }
        return b.array();
    }
}
