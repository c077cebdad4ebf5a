/*
 * Makes AllRequestApi proxies for one base URL. Each proxy gets a fresh OkHttpClient with the same
 * timeout for connect, read and write, sends and reads bodies as plain strings, and delivers
 * callbacks on the main thread. Both public factory methods go through create, so they return
 * proxies configured alike.
 */
package com.dalrevex.qhapp.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 创建 AllRequestApi：所有接口都以字符串收发原始报文（scalars 转换器）
 */
public class RetrofitService {
    /**
     * 连接、读、写超时（秒）；系统属性 qhapp.timeoutSeconds 可改
     */
    private static final long TIME_OUT = Long.getLong("qhapp.timeoutSeconds", 15L);

    private final String baseUrl;

    public RetrofitService(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /**
     * 后台接口；应用不带证书文件，使用系统信任的证书
     */
    public AllRequestApi onCreateAllRequestApi() {
        return create();
    }

    /**
     * 不做证书设置的接口（第三方地址）
     */
    public AllRequestApi onCreateNoCer() {
        return create();
    }

    private AllRequestApi create() {
        // A new OkHttpClient on each call means each proxy has its own connection pool and
        // dispatcher.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                // 回调在主线程，与 Retrofit 在 Android 上的默认一致（回调里会更新界面）
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(AllRequestApi.class);
    }
}
