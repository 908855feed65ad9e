/*
 * Shared base of the slot managers. call enqueues a Retrofit call, fills the given DataResult with
 * the body or with an error code and message, and posts done to the main looper. request wraps
 * call so the result goes through notify to AppRuntime, tagged with a listener class. Subclasses
 * pick the ApiService method through api() and the callback as a Receiver.
 */
package com.jalvidor.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvidor.base.api.ApiService;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.DataResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the managers: runs ApiService calls and hands each result to the registered observers
 * on the main thread.
 */
public class BaseManager {

    /** Hands one finished request to one observer. */
    public interface Receiver<L, T> {
        /**
         * The observer comes first, so a method reference such as ApiCallback::respGetAds fits
         * when that method takes (success, result).
         */
        void receive(L observer, boolean success, DataResult<T> result);
    }

    protected final AppRuntime appRuntime;
    /**
     * The handler is bound to the main looper when the field is set, so posts from Retrofit's
     * callback threads run on the UI thread whichever thread built the manager.
     */
    protected final Handler main = new Handler(Looper.getMainLooper());

    public BaseManager(AppRuntime appRuntime) {
        this.appRuntime = appRuntime;
    }

    protected Context getContext() {
        return appRuntime.getContext();
    }

    protected ApiService api() {
        return appRuntime.getApiService();
    }

    /** Receives a finished request on the main thread (where Retrofit replies elsewhere too). */
    public interface Done<T> {
        void done(boolean success, DataResult<T> result);
    }

    protected <T, L> void request(Call<T> call, Class<L> type, Receiver<L, T> receiver) {
        // A fresh DataResult is used when the caller has no params or requestId to send along.
        request(call, new DataResult<T>(), type, receiver);
    }

    protected <T, L> void request(Call<T> call, DataResult<T> result, final Class<L> type,
                                  final Receiver<L, T> receiver) {
        // Whether it succeeds or fails, each finished call goes to notify exactly once.
        call(call, result, (success, r) -> notify(type, receiver, success, r));
    }

    protected <T, L> void notify(Class<L> type, Receiver<L, T> receiver, boolean success, DataResult<T> result) {
        // appRuntime.notify gets the listener class and a lambda that hands the same result object
        // to each observer o.
        appRuntime.notify(type, o -> receiver.receive(o, success, result));
    }

    /**
     * Runs the call; on a 2xx reply result.data holds the body, otherwise result.code and
     * result.msg hold the server's code and message (or the HTTP status and the network error).
     */
    protected <T> void call(Call<T> call, final DataResult<T> result, final Done<T> done) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means an HTTP status from 200 to 299; such a reply without a body
                // leaves data null, which is why receivers check r.data.
                if (response.isSuccessful()) {
                    result.data = response.body();
                } else {
                    readError(response, result);
                }
                // The result is filled on the callback thread before the post, and done only reads
                // it on the main thread.
                main.post(() -> done.done(response.isSuccessful(), result));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A network failure or a cancel has no HTTP status, so -1 marks it; the message
                // may be null.
                result.code = -1;
                result.msg = t.getMessage();
                main.post(() -> done.done(false, result));
            }
        });
    }

    private static void readError(Response<?> response, DataResult<?> result) {
        // The HTTP status is the code until the error body supplies its own.
        result.code = response.code();
        try {
            JsonObject error = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            // Example: a 400 reply with body {"code": 1001, "message": "m"} ends with code 1001
            // and msg "m".
            if (error.has("code")) {
                result.code = error.get("code").getAsInt();
            }
            if (error.has("message")) {
                result.msg = error.get("message").getAsString();
            }
        } catch (Exception e) {
            // Any failure while reading falls back to the HTTP reason text; a "code" already read
            // from the body stays.
            result.msg = response.message();
        }
    }
}
