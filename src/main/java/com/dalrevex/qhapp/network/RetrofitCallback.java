/*
 * Turns Retrofit's two callbacks into four hooks. A 2xx response gives a map holding the request
 * URL and the raw body text, any other status gives its code and a message, and a transport error
 * gives the Throwable. onFinish follows each of these, so clean-up can live there rather than in
 * every branch.
 */
package com.dalrevex.qhapp.network;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit 回调：成功时把请求地址和原始报文放进 map；每个结果之后都调用 onFinish
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    public abstract void onSuccess(Map<String, Object> map);

    //code 为 HTTP 状态码
    public abstract void onRequestFailure(String code, String msg);

    public abstract void onThrowable(Throwable t);

    public abstract void onFinish();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            Map<String, Object> map = new HashMap<>();
            map.put(NetworkConfig.requestUrl, call.request().url().toString());
            // A null body becomes "", so onSuccess always finds a string under dataKey.
            map.put(NetworkConfig.dataKey, response.body() == null ? "" : response.body().toString());
            onSuccess(map);
        } else {
            String msg = response.message();
            try {
                if (response.errorBody() != null) {
                    // When an error body is present, its text replaces the HTTP reason phrase. If
                    // reading it throws, the reason phrase from response.message() is kept.
                    msg = response.errorBody().string();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRequestFailure(String.valueOf(response.code()), msg);
        }
        onFinish();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onThrowable(t);
        onFinish();
    }
}
