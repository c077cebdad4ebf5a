// Stand-in for cn.jiguang.commons.http.HttpResponse (JPush commons, not served): status code and body.
package cn.jiguang.commons.http;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
