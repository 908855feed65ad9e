/*
 * Keeps one lazily created Retrofit for the speech library, with Gson conversion and RxJava 2 call
 * adapters, so services built from it return observables of parsed JSON.
 */
package com.jalvidor.lib.aisdk;

import com.jalvidor.base.common.ApiUrls;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The speech library's one Retrofit. Its service paths start at the host root, so it is built on
 * the app server's training base.
 */
public class RetrofitManager {

    private static RetrofitManager mInstance;

    private Retrofit mRetrofit;

    public static synchronized RetrofitManager getInstance() {
        if (mInstance == null) {
            mInstance = new RetrofitManager();
        }
        return mInstance;
    }

    /**
     * Must run before getRetrofit, which returns null until then. Calling it again replaces the
     * instance, but services created earlier keep the old one.
     */
    public void init() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.trainingUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
