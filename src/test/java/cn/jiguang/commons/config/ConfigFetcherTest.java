/*
 * Runs ConfigFetcher against a local HTTP server where each path answers with a fixed status and
 * body. The tests check the order in which it tries URLs, what it caches, when it falls back to a
 * cached or default config, that it sends nothing without a network, and that callers arriving
 * during a fetch share its result. The hits map counts requests per path. Two latches let a test
 * hold the /slow handler open while more callers queue.
 */
package cn.jiguang.commons.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.jiguang.commons.http.HttpRequest;
import cn.jiguang.commons.util.ConfigCache;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
    private HttpServer server;
    /**
     * A concurrent map is used because handlers run on the server's thread pool while the test
     * thread reads the counts.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * slowEntered opens once /slow has a request in hand; slowRelease lets that handler reply.
     */
    private final CountDownLatch slowEntered = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);

    /** A caller's fetcher: JSON configs with a positive "version" are valid. */
    static class VersionFetcher extends ConfigFetcher {
        VersionFetcher(String cacheKey, String... urls) {
            super("VersionFetcher", cacheKey, 60000, cacheKey + "_");
            requestUrls.addAll(Arrays.asList(urls));
        }

        @Override
        protected void init() {
            // Recovering the cache here means a new fetcher with the same key starts from what an
            // earlier one saved. The second test shows that construction alone also drops an
            // invalid cached body.
            recoverFromCache();
        }

        @Override
        protected boolean isValidConfig(Object config) {
            return ((JSONObject) config).optInt("version") > 0;
        }

        @Override
        protected Object parseConfig(String config) {
            // A non-JSON body such as "<html>" throws here, and the first test shows the fetcher
            // then moves on to the next URL.
            try {
                return new JSONObject(config);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected JSONObject buildParams() {
            try {
                return new JSONObject().put("platform", "android");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object loadDefaultConfig() {
            // Version 0 fails isValidConfig, so tests tell this config apart by its source field.
            return parseConfig("{\"version\":0,\"source\":\"default\"}");
        }

        @Override
        protected HttpRequest sendRequest(String url, JSONObject params) {
            // The parameters travel as the POST body text {"platform":"android"}.
            return new HttpRequest(url, "POST", params.toString());
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/down", 500, "{\"version\":9}");
        reply("/empty", 200, "");
        reply("/invalid", 200, "{\"version\":-1}");
        reply("/garbled", 200, "<html>");
        reply("/good", 200, "{\"version\":3}");
        reply("/good2", 200, "{\"version\":4}");
        // The handler counts its hit and signals entry before blocking for up to 10 seconds. This
        // lets a test queue more callers while the fetch is still in flight.
        server.createContext("/slow", exchange -> {
            hits.merge("/slow", 1, Integer::sum);
            slowEntered.countDown();
            try {
                slowRelease.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, "{\"version\":5}");
        });
        // The default HttpServer executor runs handlers on a single thread. A cached pool keeps a
        // blocked /slow from stalling the other paths.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        // Releasing the latch first frees a /slow handler that is still waiting, so its thread
        // does not sit out the full 10 seconds.
        slowRelease.countDown();
        server.stop(0);
    }

    private void reply(String path, int code, String body) {
        server.createContext(path, exchange -> {
            hits.merge(path, 1, Integer::sum);
            send(exchange, code, body);
        });
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // In sendResponseHeaders, -1 means no body, while 0 would mean chunked of unknown length;
        // so the empty /empty reply must use -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits up to 10 seconds for the first config handed to the callback. If none comes in time,
     * poll gives null and so does the cast.
     */
    private static JSONObject fetch(ConfigFetcher fetcher) throws InterruptedException {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        fetcher.get(config -> result.offer(config));
        return (JSONObject) result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void configComesFromFirstUrlThatAnswersValidly() throws Exception {
        // URLs are tried in order. /down answers 500, /empty has no body, /invalid fails the
        // version check and /garbled does not parse, so /good is the first to pass and /good2 is
        // never asked.
        VersionFetcher fetcher = new VersionFetcher("cfg", url("/down"), url("/empty"), url("/invalid"),
                url("/garbled"), url("/good"), url("/good2"));

        assertEquals(3, fetch(fetcher).getInt("version"));
        // Each failing URL was requested exactly once, so a failure is not retried.
        assertEquals(Integer.valueOf(1), hits.get("/down"));
        assertEquals(Integer.valueOf(1), hits.get("/invalid"));
        assertNull(hits.get("/good2"));
        // only the body that passed is cached
        assertEquals("{\"version\":3}", ConfigCache.load("cfg"));
    }

    @Test
    public void cachedConfigServesWhenEveryUrlFailsAndInvalidCacheIsDropped() throws Exception {
        // This first fetch caches the /good body under "cfg", which the next fetcher recovers even
        // though both of its URLs fail.
        assertEquals(3, fetch(new VersionFetcher("cfg", url("/good"))).getInt("version"));

        // a later start recovers the cached body; failed requests keep it
        assertEquals(3, fetch(new VersionFetcher("cfg", url("/down"), url("/invalid"))).getInt("version"));

        // An invalid body is planted in the cache. Constructing the next fetcher removes it, and
        // with /down failing, the default is served.
        ConfigCache.save("cfg", "{\"version\":-2}");
        VersionFetcher fetcher = new VersionFetcher("cfg", url("/down"));
        assertNull(ConfigCache.load("cfg"));
        assertEquals("default", fetch(fetcher).getString("source"));
    }

    @Test
    public void defaultConfigWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline. The fetcher then answers with the
        // default and never contacts /good.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals("default", fetch(new VersionFetcher("cfg", url("/good"))).getString("source"));
        assertNull(hits.get("/good"));
    }

    @Test
    public void callbacksQueuedDuringFetchAreAnsweredWhenItEnds() throws Exception {
        // A valid version 2 is cached, yet every caller below receives version 5 from /slow, so
        // the running fetch's result is what queued callers get.
        ConfigCache.save("cfg", "{\"version\":2}");
        VersionFetcher fetcher = new VersionFetcher("cfg", url("/slow"));
        BlockingQueue<Object> first = new ArrayBlockingQueue<>(1);
        BlockingQueue<Object> later = new ArrayBlockingQueue<>(2);
        fetcher.get(config -> first.offer(config));
        // Waiting here ensures the fetch is in flight before the next two get calls.
        slowEntered.await(10, TimeUnit.SECONDS);
        fetcher.get(config -> later.offer(config));
        fetcher.get(config -> later.offer(config));

        // While /slow is held, nothing reaches the queued callbacks within one second.
        assertNull(later.poll(1, TimeUnit.SECONDS)); // they wait for the running fetch
        slowRelease.countDown();
        assertEquals(5, ((JSONObject) first.poll(10, TimeUnit.SECONDS)).getInt("version"));
        assertEquals(5, ((JSONObject) later.poll(10, TimeUnit.SECONDS)).getInt("version"));
        assertEquals(5, ((JSONObject) later.poll(10, TimeUnit.SECONDS)).getInt("version"));
        // One hit shows the two queued calls rode on the first request.
        assertEquals(Integer.valueOf(1), hits.get("/slow")); // and start no request of their own
    }
}
