/*
 * Builds, sends and interprets every API request. initCallData stores the view callback and may
 * show a dialog. initRequest signs the header fields with MD5 and hands the headers, parameters
 * and routing data to a JS encoder, whose answer comes back to baseHandler as message 5.
 * afterEncodeToNext then builds the Retrofit call, and sendCallToRequest enqueues it. Retrofit
 * callbacks post messages 1 to 4 back to the handler. A success body is parsed as JSON directly,
 * or decrypted through JS first when that fails, and handJson then checks the code and calls the
 * view. Because every result goes through baseHandler, view callbacks run on the looper that was
 * current when the instance was created.
 */
package com.dalrevex.qhapp.mvp.imp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrevex.lib.toolboxlibrary.AppInstallUtils;
import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;
import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.lib.toolboxlibrary.MD5Utils;
import com.dalrevex.lib.toolboxlibrary.StringUtils;
import com.dalrevex.qhapp.application.UnionApplication;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.mvp.base.BaseModeToView;
import com.dalrevex.qhapp.mvp.base.BaseModel;
import com.dalrevex.qhapp.network.AllRequestApplication;
import com.dalrevex.qhapp.network.AssembleRequestBody;
import com.dalrevex.qhapp.network.MessageInfo;
import com.dalrevex.qhapp.network.NetworkConfig;
import com.dalrevex.qhapp.network.RetrofitCallback;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * desc: 发送网络请求的接口对应的mode的具体实现
 */
public class ModeImp implements BaseModel {
    /**
     * Sent as the appId header and used inside the signed string.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Part of the MD5 sign string, and also passed to the JS encode and decode calls.
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Replaced on each initCallData that gets a non-null view, and kept as it was on a null one;
     * all later results from this instance go to whichever view was stored last.
     */
    private BaseModeToView baseModeToView;
    /**
     * Bound to the constructing thread's looper. Message codes: 1 is a success map, 2 a failure
     * map with code and msg, 3 a map holding the Throwable, 4 the request's end, and 5 the JS
     * encoder output.
     */
    private Handler baseHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://成功
                    requestSuccessFocusProcessing(msg.obj);
                    break;
                case 2://失败
                    requestFail(msg.obj);
                    break;
                case 3:
                    handleThrowable(msg.obj);
                    break;
                case 4://关闭进度框
                    baseModeToView.dismissProgressDialog();
                    break;
                case 5://收到 js 返回的数据，可以进行后续的操作了
                    // The encoder output arrives as an Object and is converted to a String before
                    // parsing.
                    afterEncodeToNext(msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Static, so it is shared by every ModeImp; callCancel on any instance cancels calls started
     * by all of them.
     */
    private static List<Call> callList = new ArrayList<>();

    /**
     * Only these APIs show the server's message as a toast on a failure code, and they are matched
     * by substring in isShowToast.
     */
    private String[] needShowToast = new String[]{AllRequestApplication.postAuthCode,
            AllRequestApplication.postLoginApp, AllRequestApplication.postRegisterApp,
            AllRequestApplication.postForgetPassword, AllRequestApplication.postModifyPassword,
            AllRequestApplication.getJumpSsoUrl};

    //部分接口成功时需要返回完整数据，单独处理；其余接口成功时只返回 data 部分
    private String[] useDoRequestSuccessWidthData = new String[]{
            AllRequestApplication.getUserAutoSign
    };

    /**
     * @param token               请求头中的 token
     * @param baseModeToView      本地的接口对象
     * @param applicationId       接口的 id
     * @param isShowProgressDialog 是否显示进度框
     * @param messageInfos        参数
     * @desc: 组装调用网络请求
     */
    @Override
    public void initCallData(String token, BaseModeToView baseModeToView, String applicationId,
                             boolean isShowProgressDialog, MessageInfo... messageInfos) {
        // A null view skips both the store and the dialog, but the request is still built and
        // sent.
        if (baseModeToView != null) {
            this.baseModeToView = baseModeToView;
            if (isShowProgressDialog){
                baseModeToView.showProgressDialog();
            }
        }
        // Signing, JS encoding and sending all follow from here; the caller's flag has no further
        // effect.
        initRequest(token, applicationId, messageInfos);
    }

    /**
     * @desc: 将请求参数进行赋值；再交给 js 加密
     */
    private void initRequest(String token, String applicationId, MessageInfo... infos) {

        // One timestamp serves both the sign string and the timestamp header, so the two always
        // agree.
        String nowTime = "" + System.currentTimeMillis();
        //生成uuid
        String uuid = UUID.randomUUID().toString() + nowTime;

        // Sign input has the form appId=<id>&requestId=<uuid plus
        // time>&timestamp=<time>&secret=<key>, and its MD5 becomes the sign header.
        String encStr = "appId=" + APP_ID + "&requestId=" + uuid
                + "&timestamp=" + nowTime
                + "&secret=" + SECRET_KEY;
        //MD5 加密
        String md5Str = MD5Utils.backMd5String(encStr);

        MessageInfo appIdInfo = new MessageInfo("appId", APP_ID);
        MessageInfo requestIdInfo = new MessageInfo("requestId", uuid);
        MessageInfo signInfo = new MessageInfo("sign", md5Str);
        MessageInfo platformInfo = new MessageInfo("platform", "android");
        String versionName = AppInstallUtils.getAppVersionName(UnionApplication.appContext);
        // The versionCode header carries the app's version name, not a numeric code.
        MessageInfo versionCodeInfo = new MessageInfo("versionCode", versionName);
        MessageInfo timestampInfo = new MessageInfo("timestamp", nowTime);
        MessageInfo tokenInfo = new MessageInfo("token", token);
        // These eight fields form the header JSON the JS side encrypts; the token is whatever the
        // caller passed.
        MessageInfo stationIdInfo = new MessageInfo("stationId", AppConfig.headerStationId);

        //请求头（待加密） sign 基本实现，类型，url，都先用 messageInfo 封装  外侧用map封装
        String headerJson = AssembleRequestBody.jsonPostData(appIdInfo, requestIdInfo
                , signInfo, platformInfo, versionCodeInfo, timestampInfo, tokenInfo, stationIdInfo);

        //请求类型(messageinfo 先组装成 json 在组装成 map)
        String otherType = "";
        // The request type is read from the caller's own requestType entry and converted to a
        // string; it decides the HTTP method later through apiType.
        String type = "" + AssembleRequestBody.backValue(
                AllRequestApplication.requestType, infos);

        // Only postQueryWallTypeData sends its requestSendUrl value as otherInfo.
        if (AllRequestApplication.postQueryWallTypeData.equals(applicationId)) {
            otherType = "" + AssembleRequestBody.backValue(
                    AllRequestApplication.requestSendUrl, infos);
        }

        //当这个请求需要上传文件的时候，其 otherType 和其他的请求接口不太一样
        if (AllRequestApplication.requestTypeFile.equals(type)) {
            // File uploads put the sendDataKey value in otherInfo instead, replacing the wall-type
            // value if both apply.
            otherType = "" + AssembleRequestBody.backValue(
                    AllRequestApplication.sendDataKey, infos);
        }

        //待加密数据
        String requestData = AssembleRequestBody.jsonPostData(infos);

        // The JS encoder receives the header JSON, the parameter JSON, the secret and a routing
        // JSON (application, apiType, otherInfo); afterEncodeToNext reads that routing data back
        // under requestData.
        JavaCallJsFunUtils
                .getInstance()
                .initJavaCallJs(new JavaCallJsFunUtils.OnHandleData() {
                    @Override
                    public void enCodeDataCallBack(String data) {
                        LogUtil.showLog("enCodeDataCallBack 返回：", data);
                        // The encoder reply is posted as message 5, so the request continues on
                        // the handler's looper.
                        Message message = new Message();
                        message.what = 5;
                        message.obj = data;
                        baseHandler.sendMessage(message);
                    }

                    @Override
                    public void deCodeDataCallBack(String data) {
                    }
                }).callJsToEncode(headerJson, requestData, SECRET_KEY,
                AssembleRequestBody.
                        jsonPostData(new MessageInfo("application",
                                        applicationId),
                                new MessageInfo("apiType", type),
                                new MessageInfo("otherInfo", otherType)));
    }

    /**
     * @param requestJsonString 从js返回来的javaJson格式的字符串
     * @desc: 把从js中返回来的数据进行网络请求
     */
    void afterEncodeToNext(String requestJsonString) {
        try {
            // Expects headerSm4Data, enCodeParams and requestData in the JS output; bad JSON or a
            // missing key is caught and logged, and then no request is sent.
            JSONObject jsonObject = new JSONObject(requestJsonString);
            Map<String, Object> messageMap = new HashMap<>();
            //获取加密后的请求头
            String headerToken = jsonObject.getString("headerSm4Data");

            //加密请求
            String enCodeRequest = jsonObject.getString("enCodeParams");

            //获取接口名称，请求方式，其他信息
            String requestJsonData = jsonObject.getString("requestData");
            JSONObject jsonObjectData = new JSONObject(requestJsonData);

            //获取到接口名称
            String application = jsonObjectData.getString("application");
            //获取到请求方式
            String apiType = jsonObjectData.getString("apiType");
            String apiTypeBody = jsonObjectData.getString("otherInfo");
            //最后请求的header部分
            messageMap.put("token", headerToken);
            // The final headers are the encrypted header blob under token, plus plain appId and
            // versionCode.
            messageMap.put("appId", APP_ID);
            String versionName = AppInstallUtils.getAppVersionName(UnionApplication.appContext);
            messageMap.put("versionCode", versionName);
            //不同的接口，对应不同的请求方式，进行调用
            sendCallToRequest(AllRequestApplication.getInstance().backCall(
                    apiType, application, enCodeRequest, messageMap, apiTypeBody), application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param call        请求体
     * @param application api的类型
     * @desc: 根据不同的 call 进行网络请求
     */
    private void sendCallToRequest(final Call<String> call, final String application) {

        // If backCall returns null, nothing is sent and no handler message follows.
        if (call == null) {
            return;
        }
        // Registered before enqueue so callCancel can reach it while it is still running.
        addCalls(call);

        // Each callback below only packs its data, tagged with the application id, and posts it to
        // baseHandler; the view is never called from here.
        new Thread() {
            @Override
            public void run() {
                call.enqueue(new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        if (result != null) {
                            // The application id travels in the result map so later steps know
                            // which API replied.
                            result.put("application", application);
                        }
                        Message message = new Message();
                        message.obj = result;
                        message.what = 1;
                        baseHandler.sendMessage(message);
                    }

                    @Override
                    public void onRequestFailure(String code, String msg) {
                        // Failure map holds application, msg and code; requestFail reads exactly
                        // these keys.
                        Map<String, Object> map = new HashMap<>();
                        map.put("application", application);
                        map.put("msg", msg);
                        map.put("code", code);
                        Message message = new Message();
                        message.obj = map;
                        message.what = 2;
                        baseHandler.sendMessage(message);
                    }

                    @Override
                    public void onThrowable(Throwable e) {
                        // The Throwable itself is stored under msg; handleThrowable casts it back
                        // to pick an error code.
                        Map<String, Object> map = new HashMap<>();
                        map.put("application", application);
                        map.put("msg", e);
                        Message message = new Message();
                        message.obj = map;
                        message.what = 3;
                        baseHandler.sendMessage(message);
                    }

                    @Override
                    public void onFinish() {
                        // Message 4 dismisses the view's progress dialog once the call ends.
                        Message message = new Message();
                        message.what = 4;
                        baseHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }


    /**
     * @param object 在主线程中处理回调数据，根据content确定是不是成功的请求
     */
    private void requestSuccessFocusProcessing(Object object) {
        if (object != null) {
            // Only the dataKey and applicationKey entries are used further; the dataKey value is
            // the raw reply body, plain or encrypted.
            Map<String, Object> map = (Map<String, Object>) object;
            if (map != null) {
                String requestUrl = (String) map.get(NetworkConfig.requestUrl);
                String application = (String) map.get(NetworkConfig.applicationKey);
                String enCodeData = (String) map.get(NetworkConfig.dataKey);

                originalData(enCodeData, application);
            }
        }
    }

    /**
     * @param enCodeData  加密数据
     * @param application 接口名称
     * @desc: 数据不是 json 时，调用 js 方法解密
     */
    void originalData(String enCodeData, String application) {

        try {
            // If the body parses, it is treated as plaintext. Any exception, including one thrown
            // by handJson, falls through to JS decryption.
            JSONObject jsonObject = new JSONObject(enCodeData);
            handJson(jsonObject, application, enCodeData);
        } catch (Exception e) {
            // Decryption is routed with the application id as JSON, and handDeCodeData reads that
            // back from requestData.
            JavaCallJsFunUtils
                    .getInstance()
                    .initJavaCallJs(new JavaCallJsFunUtils.OnHandleData() {
                        @Override
                        public void enCodeDataCallBack(String data) {
                        }

                        @Override
                        public void deCodeDataCallBack(String data) {
                            handDeCodeData(data);
                        }
                    }).callJsToDeCode(enCodeData, SECRET_KEY,
                    AssembleRequestBody.jsonPostData(
                            new MessageInfo("application",
                                    application)));
        }
    }

    void handDeCodeData(String data) {
        try {
            // Uses deCodeData when it is non-empty and otherwise parses enCodeData; any parse
            // failure is only logged, and the view gets no callback.
            JSONObject jsonObject = new JSONObject(data);
            String deCodeStr = jsonObject.getString("deCodeData");
            JSONObject deCodejsonObject;
            if (!StringUtils.isStringToNUll(deCodeStr)) {
                deCodejsonObject = new JSONObject(deCodeStr);
            } else {
                String enCodeStr = jsonObject.getString("enCodeData");
                deCodejsonObject = new JSONObject(enCodeStr);
            }
            String requestData = jsonObject.getString("requestData");
            JSONObject jsonObjectData = new JSONObject(requestData);
            String application = jsonObjectData.getString("application");
            // The whole JS reply is passed as data, so the fallback success path hands the view
            // this wrapper, not the bare body.
            handJson(deCodejsonObject, application, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A code of 0 or 200 counts as success; any other code is a failure; a body with no code at
     * all is passed on as success.
     */
    void handJson(JSONObject deCodejsonObject, String application, String data) throws Exception {
        LogUtil.showLog("handJson application", application);
        if (deCodejsonObject != null) {
            if (deCodejsonObject.has(NetworkConfig.codeKey)) {
                String code = deCodejsonObject.getString(NetworkConfig.codeKey);
                //根据code判断是不是成功，code 为 0 或 200 作为成功
                if (NetworkConfig.SUCCESS_0.equals(code) ||
                        NetworkConfig.SUCCESS_200.equals(code)) {
                    // Listed APIs get the whole JSON object; the others get only the data field as
                    // a string, or the raw text when there is none.
                    if (isUseDoRequestSuccessWidthData(application)) {
                        baseModeToView.doRequestSuccessWidthData(
                                application, deCodejsonObject.toString());
                    } else {
                        if (deCodejsonObject.has(NetworkConfig.dataKey)){
                            baseModeToView.doAfterRequestSuccess(
                                    application, deCodejsonObject.getString(NetworkConfig.dataKey));
                        }else{
                            baseModeToView.doAfterRequestSuccess(application, data);
                        }
                    }
                } else {
                    //code不等于想要的类型，走失败的逻辑
                    if (isShowToast(application)) {
                        // The toast text comes from netToastMessageKey, and only for the APIs
                        // listed in needShowToast.
                        baseModeToView.showToast(deCodejsonObject.getString(
                                NetworkConfig.netToastMessageKey));
                    }
                    // The failure is reported before a login redirect, so the view sees the code
                    // first.
                    baseModeToView.doAfterRequestFail(
                            application, code, deCodejsonObject.toString());
                    // Any of the three login status codes also sends the user to the login page.
                    if (NetworkConfig.ToLoginStatus.equals(code)
                            || NetworkConfig.ToLoginStatus2.equals(code)
                            || NetworkConfig.ToLoginStatus3.equals(code)) {

                        //需要重新登录
                        baseModeToView.enterLoginPageActivity();
                    }
                }
            } else {
                //不包含 code 的返回数据，交给实现类处理，无法判断统一 json 格式
                baseModeToView.doAfterRequestSuccess(application, data);
            }
        } else {
            // A null object is reported as failure code "-100" with the raw data.
            baseModeToView.doAfterRequestFail(application, "-100", data);
        }
    }

    /**
     * @param object msg对象，失败直接返回，不在解析
     */
    void requestFail(Object object) {
        // The code is passed through as an Object, while application and msg are converted to
        // strings.
        if (object != null) {
            Map<String, Object> map = (Map<String, Object>) object;
            if (map != null) {
                baseModeToView.doAfterRequestFail(map.get("application") + "",
                        map.get("code"), map.get("msg") + "");
            }
        }
    }

    /**
     * @param object 请求异常时的数据
     */
    void handleThrowable(Object object) {
        // SocketTimeoutException maps to -1; UnknownHostException and FileNotFoundException map to
        // -2; anything else maps to -3 with the exception's message. A generic network toast is
        // always shown as well.
        LogUtil.showErrorLog("ThrowableData", object + "");
        if (object != null) {
            Map<String, Object> map = (Map<String, Object>) object;
            Throwable e = (Throwable) map.get("msg");
            String application = map.get("application") + "";
            String errorCode, errorMsg;
            if (e instanceof SocketTimeoutException) {
                errorCode = "-1";
                errorMsg = "网络超时";
            } else if (e instanceof UnknownHostException
                    || e instanceof FileNotFoundException) {
                errorCode = "-2";
                errorMsg = "网络异常，请重试";
            } else {
                errorCode = "-3";
                errorMsg = e.getMessage();
            }
            baseModeToView.showToast("网络异常!");
            baseModeToView.doAfterRequestFail(application, errorCode, errorMsg);
        }
    }

    void addCalls(Call call) {
        // Calls are only added here and removed in callCancel, so the list grows until a cancel
        // happens.
        if (callList == null) {
            callList = new ArrayList<>();
        }
        callList.add(call);
    }

    @Override
    public void callCancel() {
        // Cancels every call that is not already cancelled, then empties the shared list.
        if (callList != null && callList.size() > 0) {
            for (Call call : callList) {
                if (call != null) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
            callList.clear();
        }
    }

    /**
     * @param application 请求的接口名称 判断是否含有该 application ;，如果包含，则弹出提示errorMsg
     * @desc: 判断该 application 能否提示错误信息
     */
    private boolean isShowToast(String application) {
        // An application id matches when it contains any listed id as a substring.
        boolean isTrue = false;
        for (String applicationTemp : needShowToast) {
            if (application.contains(applicationTemp)) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }

    /**
     * @param application 需要单独处理的接口
     */
    private boolean isUseDoRequestSuccessWidthData(String application) {
        // Same substring rule, applied to the list of APIs that receive the full JSON.
        boolean isTrue = false;
        for (String applicationTemp : useDoRequestSuccessWidthData) {
            if (application.contains(applicationTemp)) {
                isTrue = true;
                break;
            }
        }
        return isTrue;
    }
}
