/*
 * Singleton helper for GET and JSON POST requests sent through a separate RetrofitService client
 * (onCreateNoCer) that report back through one SendRequestCallBack. Each send method lazily builds
 * the shared API and enqueues its call with the shared retrofitCallback. That callback unwraps the
 * server envelope: on a success code it passes the data field to onSuccess, and on any other code
 * it passes the raw response to onFailure. The listener sits in a single field, so it should be
 * set before sending, and a later setSendRequestCallBack also redirects results of requests still
 * in flight.
 */
package com.dalrevex.qhapp.network;

import com.dalrevex.lib.toolboxlibrary.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class AnyWhereHttp {
    private static volatile AnyWhereHttp instance;
    /**
     * Static, so one service is shared by every use of this class; it is built on the first send,
     * not in the constructor.
     */
    static AllRequestApi allRequestApi;
    private SendRequestCallBack sendRequestCallBack;

    private AnyWhereHttp() {

    }

    private void initAnyWhereHttp() {
        if (allRequestApi == null) {
            allRequestApi = new RetrofitService(NetworkConfig.getHost()).onCreateNoCer();
        }
    }

    public static AnyWhereHttp getInstance() {
        if (instance == null) {
            synchronized (AnyWhereHttp.class) {
                if (instance == null) {
                    instance = new AnyWhereHttp();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so a caller can chain straight into a send method.
     */
    public AnyWhereHttp setSendRequestCallBack(SendRequestCallBack sendRequestCallBack) {
        this.sendRequestCallBack = sendRequestCallBack;
        return this;
    }

    public interface SendRequestCallBack {
        void onSuccess(String url, Object obj);

        void onFailure(String url, Object obj);
    }

    /**
     * get 请求
     */
    public void sendGetRequest(String url, MessageInfo... messageInfos) {
        LogUtil.showLog("anyWhere sendGetRequest url", url);
        initAnyWhereHttp();
        // Only a query map is sent, with no headers; backMap removes entries keyed requestType or
        // sendUrl.
        allRequestApi.getNoTokenRequest(url, AssembleRequestBody.backMap(messageInfos)).enqueue(retrofitCallback);
    }

    /**
     * post 请求
     */
    public void sendPostRequest(String url, Map<String, Object> headers, MessageInfo... messageInfos) {
        initAnyWhereHttp();
        // The body is the JSON text of the MessageInfo entries minus the requestType, sendUrl and
        // data keys, as built by jsonPostData.
        allRequestApi.postRequest(url, headers, AssembleRequestBody.jsonPostData(messageInfos)).enqueue(retrofitCallback);
    }

    /**
     * 请求回调
     */
    private RetrofitCallback retrofitCallback = new RetrofitCallback<String>() {
        @Override
        public void onSuccess(Map<String, Object> map) {
            // A null map produces no callback at all.
            if (map != null) {
                String url = (String) map.get(NetworkConfig.requestUrl);
                String responseData = (String) map.get(NetworkConfig.dataKey);
                LogUtil.showLog("anyWhere onSuccess url", url);
                LogUtil.showLog("anyWhere onSuccess responseData", responseData);
                // An empty or missing response skips parsing and reaches onSuccess as is.
                if (responseData != null && responseData.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        String codeKey = NetworkConfig.codeKey;
                        // A response without the code key is passed on whole. With a code, only
                        // SUCCESS_0 or SUCCESS_200 count as success: for example, code SUCCESS_200
                        // with data {"a":1} gives onSuccess the text {"a":1}, while any other code
                        // gives onFailure the full body.
                        if (jsonObject.has(codeKey)) {
                            String responseCode = jsonObject.getString(codeKey);
                            if (NetworkConfig.SUCCESS_0.equals(responseCode) || NetworkConfig.SUCCESS_200.equals(responseCode)) {
                                String dataKey = NetworkConfig.dataKey;
                                if (jsonObject.has(dataKey)) {
                                    responseData = jsonObject.getString(dataKey);
                                }
                            } else if (sendRequestCallBack != null) {
                                sendRequestCallBack.onFailure(url, responseData);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A parse error leaves responseData as the raw text, which is then
                        // reported to onSuccess.
                        e.printStackTrace();
                    }
                }
                if (sendRequestCallBack != null) {
                    sendRequestCallBack.onSuccess(url, responseData);
                }

            }
        }

        @Override
        public void onRequestFailure(String code, String msg) {
            if (sendRequestCallBack != null) {
                // Here the first onFailure argument carries the error code, not a url.
                sendRequestCallBack.onFailure(code, msg);
            }
        }

        @Override
        public void onThrowable(Throwable throwable) {
            if (sendRequestCallBack != null) {
                // Reports an empty first argument and the throwable's message, which may be null.
                sendRequestCallBack.onFailure("", throwable.getMessage());
            }
        }

        @Override
        public void onFinish() {

        }
    };
}
