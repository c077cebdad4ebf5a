// Stand-in for cn.jiguang.commons.http.HttpRequest (JPush commons, not served): one HTTP request
// that HttpClient sends; a ConfigFetcher subclass builds it in sendRequest(url, params).
package cn.jiguang.commons.http;

public class HttpRequest {
    final String url;
    final String method;
    final String body;

    /**
     * @param method GET or POST
     * @param body   JSON sent as the request body when not null
     */
    public HttpRequest(String url, String method, String body) {
        this.url = url;
        this.method = method;
        this.body = body;
    }
}
