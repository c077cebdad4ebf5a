package com.dalrevex.qhapp.shadows;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stands for the WebView's JavaScript engine (Robolectric's own WebView runs no script and never
 * finishes a page): Robolectric's ShadowWebView plus Mozilla Rhino. Test classpath only.
 *
 * <ul>
 *   <li>loadUrl("file:///android_asset/...") reads the page from the app's assets, an http(s) URL
 *       over HTTP (on the main Looper: the servers of the tests run on their own threads); it calls
 *       WebViewClient.onPageStarted, runs the page's {@code <script>} blocks (inline and src=,
 *       relative to the page) in Rhino, gives its title to WebChromeClient.onReceivedTitle and calls
 *       onPageFinished; a failed read calls onReceivedError, an HTTP error onReceivedHttpError
 *       first. All of it posted to the main Looper.
 *   <li>evaluateJavascript runs in the page's scope and posts the JSON text of the result.
 *   <li>addJavascriptInterface exposes the object's @JavascriptInterface methods to the next page.
 * </ul>
 *
 * The least DOM: location.href, document.title, and the events the JS bridge's ready signal uses
 * (createEvent, addEventListener, dispatchEvent); other DOM calls fail (reported on System.err).
 * Registered in src/test/resources/robolectric.properties: shadows=this class. Custom shadows
 * take precedence over Robolectric's own shadow for the same class; inherited @Implementation
 * methods of ShadowWebView keep working.
 */
@Implements(WebView.class)
public class ShadowRhinoWebView extends ShadowWebView {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final Pattern SCRIPT =
            Pattern.compile("<script\\b([^>]*)>(.*?)</script\\s*>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final Pattern TYPE = Pattern.compile("\\btype\\s*=\\s*[\"']([^\"']*)[\"']");
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title\\s*>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final String DOM = "var location = {href: %s}; var document = {title: %s, listeners: [],"
            + " addEventListener: function (type, f) { this.listeners.push([type, f]); },"
            + " createEvent: function () { return {initEvent: function (type) { this.type = type; }}; },"
            + " dispatchEvent: function (e) { this.listeners.forEach(function (l) { if (l[0] == e.type) l[1](e); }); }};";

    @RealObject private WebView realView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private boolean frameworkCallbacks; // ShadowWebView posts its own onPageFinished then
    private ScriptableObject scope; // global object of the current page
    private int status; // HTTP status of the last read

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) { // like a real WebView: runs in the current page
            main.post(() -> evaluate(url.substring("javascript:".length())));
        } else {
            scope = null; // a new page gets a new global scope
            // Other URLs, such as about:blank, data: or other file: paths, load nothing here and
            // get no client callbacks, unlike a real WebView, which loads them and calls
            // onPageStarted and onPageFinished.
            if (url.startsWith(ASSET_PREFIX) || url.startsWith("http:") || url.startsWith("https:")) {
                // The headers argument never reaches the HTTP request here, unlike a real WebView,
                // which sends these extra headers with the page request.
                main.post(() -> load(url));
            }
        }
        super.loadUrl(url, headers); // records the url; posts the framework callbacks if opted in
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback); // keeps getLastEvaluatedJavascript() working
        String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        main.post(() -> {
            String json = evaluate(js);
            if (callback != null) callback.onReceiveValue(json);
        });
    }

    @Override
    @Implementation
    protected void addJavascriptInterface(Object obj, String name) {
        super.addJavascriptInterface(obj, name);
        interfaces.put(name, obj); // visible to the next page load, as on a device
    }

    @Override
    @Implementation
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        interfaces.remove(name);
    }

    @Override
    public void performSuccessfulPageLoadClientCallbacks() {
        super.performSuccessfulPageLoadClientCallbacks();
        frameworkCallbacks = true;
    }

    @Override
    public void performNoPageLoadClientCallbacks() {
        super.performNoPageLoadClientCallbacks();
        frameworkCallbacks = false;
    }

    /** The page's global scope (created on first use), for tests. */
    public ScriptableObject getScope() {
        if (scope == null) {
            try (Context cx = enter()) {
                scope = cx.initStandardObjects();
                ScriptableObject.putProperty(scope, "window", scope);
                ScriptableObject.putProperty(scope, "self", scope);
                Scriptable console = cx.newObject(scope);
                for (String level : new String[] {"log", "info", "warn", "error", "debug"}) {
                    ScriptableObject.putProperty(console, level, new LambdaFunction(scope, level, 1,
                            (c, s, thisObj, args) -> {
                                StringBuilder line = new StringBuilder("[WebView console." + level + "]");
                                for (Object a : args) line.append(' ').append(Context.toString(a));
                                System.out.println(line);
                                return Undefined.instance;
                            }));
                }
                ScriptableObject.putProperty(scope, "console", console);
                interfaces.forEach((name, obj) -> ScriptableObject.putProperty(scope, name, bridge(cx, obj)));
            }
        }
        return scope;
    }

    private void load(String url) {
        WebViewClient client = getWebViewClient(); // read when run: apps set it after loadUrl
        boolean callbacks = client != null && !frameworkCallbacks;
        if (callbacks) client.onPageStarted(realView, url, null);
        String html = "";
        try {
            html = read(URI.create(url));
            if (status >= 400 && callbacks) client.onReceivedHttpError(realView, request(url),
                    new WebResourceResponse("text/html", "utf-8", status, "HTTP " + status, null, null));
        } catch (IOException | IllegalArgumentException e) {
            if (callbacks) client.onReceivedError(realView, request(url), new WebResourceError() {
                @Override public int getErrorCode() {
                    return e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT;
                }
                @Override public CharSequence getDescription() { return e.toString(); }
            });
        }
        Matcher m = TITLE.matcher(html);
        String title = m.find() ? m.group(1).trim() : "";
        if (getSettings().getJavaScriptEnabled()) {
            exec(String.format(DOM, JSONObject.quote(url), JSONObject.quote(title)), url);
            runPage(url, html);
            Scriptable document = (Scriptable) ScriptableObject.getProperty(getScope(), "document");
            title = Context.toString(ScriptableObject.getProperty(document, "title")); // as the scripts left it
        }
        WebChromeClient chrome = getWebChromeClient();
        if (chrome != null && !title.isEmpty()) chrome.onReceivedTitle(realView, title);
        if (callbacks) client.onPageFinished(realView, url);
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private void runPage(String url, String html) {
        Matcher m = SCRIPT.matcher(html);
        while (m.find()) {
            Matcher type = TYPE.matcher(m.group(1));
            // A script with type="module" is skipped here, unlike a real WebView, which runs
            // module scripts.
            if (type.find() && !type.group(1).isEmpty() && !type.group(1).contains("javascript")) continue;
            Matcher src = SRC.matcher(m.group(1));
            if (src.find()) {
                URI file = URI.create(url).resolve(src.group(1)); // note: prints as file:/android_asset/...
                try {
                    String js = read(file);
                    if (status < 400) exec(js, file.toString());
                } catch (IOException e) {
                    System.err.println("[ShadowRhinoWebView] not loaded: " + file + ": " + e);
                }
            } else {
                exec(m.group(2), url);
            }
        }
    }

    /** An asset, or the body of an HTTP GET (its status in {@link #status}). */
    private String read(URI uri) throws IOException {
        status = 200;
        if ("file".equals(uri.getScheme()) && uri.getPath().startsWith("/android_asset/")) {
            try (InputStream in = realView.getContext().getAssets().open(uri.getPath().substring("/android_asset/".length()))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // Only asset and http(s) URIs are read here, so a src= script under another scheme is
        // reported as not loaded, where a real WebView would fetch it.
        if (!uri.getScheme().startsWith("http")) throw new IOException("no such page");
        // as a WebView asks: non-ASCII characters percent-encoded as UTF-8
        HttpURLConnection http = (HttpURLConnection) URI.create(uri.toASCIIString()).toURL().openConnection();
        http.setConnectTimeout(10_000);
        http.setReadTimeout(10_000);
        status = http.getResponseCode();
        try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs a page script; like a browser, an error stops this script only. */
    private void exec(String js, String source) {
        try (Context cx = enter()) {
            cx.evaluateString(getScope(), js, source, 1, null);
        } catch (RhinoException e) {
            System.err.println("[ShadowRhinoWebView] " + source + ": " + e.details() + e.getScriptStackTrace());
        }
    }

    /** Evaluates like WebView.evaluateJavascript: JSON text of the value, "null" on error. */
    private String evaluate(String js) {
        try (Context cx = enter()) {
            Object value = cx.evaluateString(getScope(), js, "evaluateJavascript", 1, null);
            Object json = NativeJSON.stringify(cx, getScope(), value, null, null);
            return json instanceof String ? (String) json : "null"; // undefined, functions
        } catch (RhinoException e) {
            System.err.println("[ShadowRhinoWebView] evaluateJavascript: " + e.details());
            return "null";
        }
    }

    /** A JS object with one function per @JavascriptInterface method of obj. */
    private Scriptable bridge(Context cx, Object obj) {
        Scriptable o = cx.newObject(scope);
        for (Method method : obj.getClass().getMethods()) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) continue;
            String name = method.getName();
            ScriptableObject.putProperty(o, name, new LambdaFunction(scope, name, method.getParameterCount(),
                    (c, s, thisObj, args) -> {
                        for (Method candidate : obj.getClass().getMethods()) { // overloads: by arity
                            Class<?>[] types = candidate.getParameterTypes();
                            if (!candidate.getName().equals(name) || types.length != args.length
                                    || !candidate.isAnnotationPresent(JavascriptInterface.class)) continue;
                            Object[] javaArgs = new Object[args.length];
                            for (int i = 0; i < args.length; i++) javaArgs[i] = Context.jsToJava(args[i], types[i]);
                            try {
                                candidate.setAccessible(true); // a device also calls a private class's methods
                                Object result = candidate.invoke(obj, javaArgs);
                                return candidate.getReturnType() == void.class ? Undefined.instance : Context.javaToJS(result, s);
                            } catch (ReflectiveOperationException e) {
                                throw Context.reportRuntimeError("Java exception in " + name + ": " + e.getCause());
                            }
                        }
                        throw Context.reportRuntimeError("no method " + name + " with " + args.length + " arguments");
                    }));
        }
        return o;
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setInterpretedMode(true); // no bytecode generation; compiled mode works too, same speed here
        return cx;
    }
}
