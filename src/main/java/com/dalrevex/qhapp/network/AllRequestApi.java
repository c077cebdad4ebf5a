/*
 * Retrofit service declaring four call shapes: GET with headers and a query map, GET with only a
 * query map, JSON POST with headers and a string body, and a multipart POST carrying one file
 * part. Every method takes its target address through @Url, so the caller, not an annotation path,
 * picks the endpoint. All return an unstarted Call with the raw String body.
 */
package com.dalrevex.qhapp.network;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AllRequestApi {

    /**
     * get请求
     */
    @Headers({"Content-type:application/json"})
    @GET
    Call<String> getRequest(@Url String requestUrl, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> parameter);

    /**
     * get 请求 无需header
     */
    @Headers({"Content-type:application/json"})
    @GET
    Call<String> getNoTokenRequest(@Url String requestUrl, @QueryMap Map<String, Object> parameter);

    /**
     * post请求
     */
    @Headers({"Content-type:application/json"})
    @POST
    Call<String> postRequest(@Url String requestUrl, @HeaderMap Map<String, Object> headers, @Body String multipartBody);

    /**
     * post上传文件
     */
    @Multipart
    @POST
    Call<String> postFileRequest(@Url String requestUrl, @HeaderMap Map<String, Object> headers, @Part MultipartBody.Part body);

}
