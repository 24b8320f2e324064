/*
 * Retrofit service for one streamed GET download whose URL is supplied per call.
 */
package org.cocos2dx.javascript.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface RequestAPI {
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);
}
