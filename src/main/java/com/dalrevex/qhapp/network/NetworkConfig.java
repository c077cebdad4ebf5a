/*
 * Builds backend addresses from the qhapp.host system property and names the fields and status
 * codes of the response envelope. The property is read again on every call, so a value changed at
 * runtime applies to the next address built.
 */
package com.dalrevex.qhapp.network;

/**
 * 网络配置：后台地址与返回报文的约定字段
 */
public class NetworkConfig {
    /**
     * 后台地址（scheme://host[:port]，结尾不带 /）只来自这一个设置：系统属性 qhapp.host，
     * 默认本机 127.0.0.1
     */
    public static final String HOST_PROPERTY = "qhapp.host";
    private static final String DEFAULT_HOST = "http://127.0.0.1:8080";
    /**
     * 微信授权接口地址（换取 access_token）只来自系统属性 qhapp.wxApi，默认微信自己的地址
     */
    public static final String WX_API_PROPERTY = "qhapp.wxApi";
    private static final String DEFAULT_WX_API = "https://api.weixin.qq.com";

    //RetrofitCallback 结果 map 中的请求地址
    public static final String requestUrl = "requestUrl";
    //ModeImp 放入结果 map 的接口名称
    public static final String applicationKey = "application";
    //返回报文的数据字段（也是结果 map 中原始报文的 key）
    public static final String dataKey = "data";
    public static final String codeKey = "code";
    public static final String netToastMessageKey = "msg";
    public static final String SUCCESS_0 = "0";
    public static final String SUCCESS_200 = "200";
    //token 无效、过期、被挤下线：需要重新登录
    public static final String ToLoginStatus = "401";
    public static final String ToLoginStatus2 = "402";
    public static final String ToLoginStatus3 = "403";

    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    public static String wxApi() {
        return System.getProperty(WX_API_PROPERTY, DEFAULT_WX_API);
    }

    //接口根地址
    public static String publicApi() {
        return getHost() + "/api";
    }

    //H5 页面根地址
    public static String backShowAppUrl() {
        return getHost() + "/h5";
    }

    //是否本应用后台的页面：深链接只打开它们，登录信息也只交给它们
    public static boolean isAppPage(String url) {
        return url != null && url.startsWith(getHost() + "/");
    }
}
