/*
 * Declares a Retrofit POST that sends a request body with an app id header and returns the raw
 * response as an RxJava Observable.
 */
package com.jalvidor.lib.aisdk.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 语音文件转为文字
 */

public interface AiRecognizeService {

    @POST("/v0.2/visitor/forwards/baidu/server_apis")
    Observable<ResponseBody> startFileRecognization(@Header("sdp-app-id") String sdk_app_id, @Body RequestBody body);

}
