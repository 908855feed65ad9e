/*
 * Downloads files over HTTP with its own OkHttpClient. download enqueues a call and records it in
 * running by url; onResponse streams the body into path + ".tmp" and renames it into place; ended
 * decides whether a stopped call was paused or failed. Every use of running locks the manager,
 * because callbacks arrive on OkHttp threads.
 */
package com.jalvidor.base.manager;

import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.base.AppRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Slot 7: plain file downloads. Each url's progress, failure, end or pause reaches the
 * ApiCallback observers on the main thread. A cancelled download starts over when asked again.
 */
public class FileDownloadManager extends BaseManager {

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Live calls keyed by url; cancel looks its call up here, and an entry leaves when its call
     * finishes, fails or is cancelled.
     */
    private final Map<String, Call> running = new HashMap<>();

    public FileDownloadManager(AppRuntime appRuntime) {
        super(appRuntime);
    }

    /** Fetches url into path (through path + ".tmp", so path only ever holds a whole file). */
    public synchronized void download(final String url, final String path) {
        Call call;
        try {
            // A malformed url makes the request builder throw; this is reported at once on the
            // caller's thread as error type 1, and nothing is recorded.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            failed(url, 1);
            return;
        }
        // A second download of the same url replaces the entry without cancelling the first call,
        // so cancel then reaches only the newest one.
        running.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ended(url, call, 2);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(path + ".tmp");
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        ended(url, call, 1);
                        return;
                    }
                    tmp.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, so progress is only
                    // reported when the size is known.
                    long total = r.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                final long current = done;
                                // Progress goes out from the OkHttp thread after every chunk of up
                                // to 8192 bytes, with the bytes so far and the total.
                                appRuntime.notify(ApiCallback.class, o -> o.respDownloadProgress(url, current, total));
                            }
                        }
                    }
                    // Renaming only after the whole body is written keeps a partial file out of
                    // path; a failed rename reports error type 1.
                    if (!tmp.renameTo(new File(path))) {
                        ended(url, call, 1);
                        return;
                    }
                    // This locks the manager because it runs on an OkHttp thread while download
                    // and cancel may run elsewhere.
                    synchronized (FileDownloadManager.this) {
                        running.remove(url);
                    }
                    appRuntime.notify(ApiCallback.class, o -> o.respDownloadFinished(url));
                } catch (IOException e) {
                    // A failed read or write, including one caused by cancel, deletes the partial
                    // temp file before ended decides between paused and failed.
                    tmp.delete();
                    ended(url, call, 2);
                }
            }
        });
    }

    /** Stops url's download; its observers hear it paused. */
    public synchronized void cancel(String url) {
        Call call = running.get(url);
        if (call != null) {
            // A cancelled call ends in onFailure or in an IOException inside onResponse; both
            // reach ended, which reports it as paused.
            call.cancel();
        }
    }

    private void ended(String url, Call call, int errorType) {
        synchronized (this) {
            // Only the entry of this same call is removed, so a newer download of the url that
            // replaced it stays tracked.
            if (running.get(url) == call) {
                running.remove(url);
            }
        }
        // isCanceled tells a user's cancel apart from a real failure, whichever path reached here.
        if (call.isCanceled()) {
            appRuntime.notify(ApiCallback.class, o -> o.respDownloadPaused(url));
        } else {
            // Error type 1 marks a bad url, an HTTP error or a failed rename; type 2 marks a
            // network or file error.
            failed(url, errorType);
        }
    }

    private void failed(String url, int errorType) {
        appRuntime.notify(ApiCallback.class, o -> o.respDownloadFailed(url, errorType));
    }
}
