package com.dalrevex.qhapp.shadows;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
 *   <li>loadUrl("file:///android_asset/...") reads the page from the app's assets, runs its
 *       {@code <script>} blocks (inline and src=, relative to the page) in Rhino, then calls
 *       WebViewClient.onPageStarted / onPageFinished; all of it posted to the main Looper.
 *   <li>evaluateJavascript runs in the page's scope and posts the JSON text of the result.
 *   <li>addJavascriptInterface exposes the object's @JavascriptInterface methods to the next page.
 * </ul>
 *
 * No DOM: scripts that touch document/location/XMLHttpRequest fail (reported on System.err).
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

    @RealObject private WebView realView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private boolean frameworkCallbacks; // ShadowWebView posts its own onPageFinished then
    private ScriptableObject scope; // global object of the current page

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.startsWith("javascript:")) { // like a real WebView: runs in the current page
            main.post(() -> evaluate(url.substring("javascript:".length())));
        } else {
            scope = null; // a new page gets a new global scope
            if (url.startsWith(ASSET_PREFIX)) {
                main.post(() -> {
                    WebViewClient client = getWebViewClient(); // read when run: apps set it after loadUrl
                    if (client != null && !frameworkCallbacks) client.onPageStarted(realView, url, null);
                    if (getSettings().getJavaScriptEnabled()) runPage(url);
                    if (client != null && !frameworkCallbacks) client.onPageFinished(realView, url);
                });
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

    private void runPage(String url) {
        String html = readAsset(URI.create(url));
        Matcher m = SCRIPT.matcher(html);
        while (m.find()) {
            Matcher type = TYPE.matcher(m.group(1));
            if (type.find() && !type.group(1).isEmpty() && !type.group(1).contains("javascript")) continue;
            Matcher src = SRC.matcher(m.group(1));
            if (src.find()) {
                URI file = URI.create(url).resolve(src.group(1)); // note: prints as file:/android_asset/...
                if ("file".equals(file.getScheme()) && file.getPath().startsWith("/android_asset/")) {
                    exec(readAsset(file), file.toString());
                } else {
                    System.err.println("[ShadowRhinoWebView] not loaded (no network): " + file);
                }
            } else {
                exec(m.group(2), url);
            }
        }
    }

    private String readAsset(URI uri) {
        String path = uri.getPath().substring("/android_asset/".length());
        try (InputStream in = realView.getContext().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("asset not found: " + path, e);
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
