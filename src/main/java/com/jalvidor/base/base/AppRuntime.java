/*
 * Builds the app's managers into numbered slots and lazily builds the shared Retrofit service,
 * whose requests carry the session ticket. It fans results out to observers: screens register any
 * object under one of several alias methods, managers call notify with a listener type, and each
 * matching observer gets the result on the main thread. It also keeps the current activity and a
 * sign-next time, and offers static helpers for connectivity and the user id, both read through
 * the application context.
 */
package com.jalvidor.base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.jalvidor.base.api.ApiService;
import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.base.api.HeartbeatManager;
import com.jalvidor.base.manager.AccountManager;
import com.jalvidor.base.manager.AdManager;
import com.jalvidor.base.manager.FileCacheManager;
import com.jalvidor.base.manager.FileDownloadManager;
import com.jalvidor.base.manager.MomentManager;
import com.jalvidor.base.manager.SignManager;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's runtime: the managers by slot, the one registry of result observers (under every
 * name the screens call it by), the current activity and the signed-in state.
 */
public class AppRuntime {

    /** Receives a result on the main thread, once for each registered observer of its type. */
    public interface Delivery<L> {
        /**
         * Called once per matching observer, with the observer already cast to the listener type.
         */
        void deliver(L observer);
    }

    private final Context context;
    /**
     * Keyed by slot number; getManager returns null for a slot that was never filled.
     */
    private final SparseArray<Object> managers = new SparseArray<>();
    /**
     * Guarded by its own lock; it holds strong references, so an observer stays here until it is
     * removed.
     */
    private final List<Object> observers = new ArrayList<>();
    /**
     * Bound to the main looper, so every delivery runs on the UI thread whatever thread called
     * notify.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApiService apiService;
    private BaseActivity currentActivity;
    /**
     * A plain field with no lock; the last value set is the one read.
     */
    private long signNextTime;

    public AppRuntime(Context context) {
        // Only the application context is kept, so the runtime never holds an activity; it is
        // assigned before the managers are made, so one that asks for it while being built gets
        // it.
        this.context = context.getApplicationContext();
        // Each slot holds the most derived of the classes that callers cast it to.
        managers.put(0, new AccountManager(this));
        managers.put(1, new AdManager(this));
        managers.put(2, new MomentManager(this));
        managers.put(3, new SignManager(this));
        managers.put(4, new FileCacheManager(this));
        managers.put(5, new HeartbeatManager(this));
        managers.put(6, new com.jalvidor.base.api.CourseManager(this));
        managers.put(7, new FileDownloadManager(this));
    }

    public Context getContext() {
        return context;
    }

    public Object getManager(int slot) {
        return managers.get(slot);
    }

    /** The one Retrofit, built on first use from ApiUrls' training base, so a changed base is taken. */
    public synchronized ApiService getApiService() {
        // Built once under the method's lock, so two threads never build two clients;
        // ApiUrls.trainingUrl is read at that moment only.
        if (apiService == null) {
            // The header is added per request and the ticket read from the session each time, so a
            // new sign-in's ticket goes out without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("ticket", String.valueOf(UserSession.getInstance(context).ticket)).build()))
                    .build();
            apiService = new Retrofit.Builder().baseUrl(ApiUrls.trainingUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        }
        return apiService;
    }

    public void addObserver(Object observer) {
        synchronized (observers) {
            // Null and an observer already present (by equals) are ignored, so registering twice
            // still gives one delivery per result.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void removeObserver(Object observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * This alias and the others below (registerListener, addCallback, registerCallback and their
     * removal pairs) all reach the one list, so an observer added by one name can be removed by
     * any.
     */
    public void register(Object observer) {
        addObserver(observer);
    }

    public void unregister(Object observer) {
        removeObserver(observer);
    }

    public void registerListener(Object observer) {
        addObserver(observer);
    }

    public void unregisterListener(Object observer) {
        removeObserver(observer);
    }

    public void addCallback(Object observer) {
        addObserver(observer);
    }

    public void removeCallback(Object observer) {
        removeObserver(observer);
    }

    public void registerCallback(Object observer) {
        addObserver(observer);
    }

    public void unregisterCallback(Object observer) {
        removeObserver(observer);
    }

    /** Hands a result to every registered observer of the given type, on the main thread. */
    public <L> void notify(final Class<L> type, final Delivery<L> delivery) {
        // The snapshot is taken when the posted task runs, not when notify is called, so an
        // observer added in between is included and one removed in between is not.
        mainHandler.post(() -> {
            List<Object> copy;
            synchronized (observers) {
                // Iterating a copy lets an observer register or unregister during its own delivery
                // without disturbing the loop.
                copy = new ArrayList<>(observers);
            }
            for (Object o : copy) {
                // One object implementing several listener types receives each result whose type
                // it matches; all others are skipped.
                if (type.isInstance(o)) {
                    delivery.deliver(type.cast(o));
                }
            }
        });
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    /**
     * Static, so it works without a runtime instance; it asks the network utility through the
     * application context.
     */
    public static boolean isOffline() {
        return !NetworkUtil.isNetworkConnected(ElnApplication.getContext());
    }

    public static String getUserId() {
        return UserSession.getInstance(ElnApplication.getContext()).user_id;
    }

    public long getSignNextTime() {
        return signNextTime;
    }

    public void setSignNextTime(long signNextTime) {
        this.signNextTime = signNextTime;
    }

}
