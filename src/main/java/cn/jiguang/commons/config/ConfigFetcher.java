/*
 * Fetches a configuration object over HTTP on a network task thread, falling back to the in-memory
 * cached value and then to a subclass default when the network is down or every URL fails.
 * Subclasses supply init, the request, parameters, parsing, validation and default. The base class
 * tries each URL in requestUrls in order, keeps the first body that parses and validates, writes
 * it to ConfigCache and cachedConfig, and records the request time in preferences. A requesting
 * flag lets one fetch run at a time, and callers that arrive meanwhile are queued and answered
 * with cachedConfig once it clears.
 */
package cn.jiguang.commons.config;

import android.text.TextUtils;

import cn.jiguang.commons.http.HttpClient;
import cn.jiguang.commons.http.HttpRequest;
import cn.jiguang.commons.http.HttpResponse;
import cn.jiguang.commons.log.Logger;
import cn.jiguang.commons.stats.ConfigStats;
import cn.jiguang.commons.thread.TaskExecutor;
import cn.jiguang.commons.util.ConfigCache;
import cn.jiguang.commons.util.NetworkUtils;
import cn.jiguang.commons.util.PrefsStorage;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 转化器  parseConfig(String)
 * 默认   loadDefaultConfig()
 */
public abstract class ConfigFetcher {
    /**
     * Tried in list order by requestFromNetwork; the copy-on-write list lets that loop iterate
     * while other threads change the list.
     */
    protected final CopyOnWriteArrayList requestUrls = new CopyOnWriteArrayList();
    /**
     * Latest parsed config that passed isValidConfig, or a default; null until a fetch,
     * recoverFromCache or a fallback sets it.
     */
    protected final AtomicReference cachedConfig = new AtomicReference();
    protected final AtomicBoolean requesting = new AtomicBoolean(false);
    final AtomicBoolean immediate = new AtomicBoolean(false);
    protected final String cacheKey;
    protected final long refreshInterval;
    /**
     * Milliseconds from System.currentTimeMillis, kept in step with the value stored under
     * keyPrefix + "config_last_request_time".
     */
    protected final AtomicLong lastRequestTime = new AtomicLong(0);
    /**
     * Prepended to the preference key so fetchers built with different prefixes keep separate
     * request times.
     */
    protected final String keyPrefix;
    String logTag;
    /**
     * Callbacks from callers that found a fetch already running; drained in doFetch's finally
     * block.
     */
    private final ConcurrentLinkedQueue pendingCallbacks = new ConcurrentLinkedQueue();

    protected ConfigFetcher(String logTag, String cacheKey, long refreshInterval, String keyPrefix) {
        this.cacheKey = cacheKey;
        this.refreshInterval = refreshInterval;
        this.keyPrefix = keyPrefix;
        this.logTag = logTag;
        // init() runs inside this constructor, before the subclass constructor body and its field
        // initializers, so it can rely only on the four fields assigned above.
        init();
        loadLastRequestTime();
    }

    // Used by FetchTask to run the fetch on the network thread.
    static void runFetch(ConfigFetcher fetcher, ConfigCallback callback) {
        fetcher.doFetch(callback);
    }

    /**
     * A null callback returns without scheduling anything, so no fetch and no request-time update
     * happen.
     */
    public void fetchAsync(ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new FetchTask(this, callback), TaskExecutor.TaskType.NETWORK);
    }


    /**
     * Reads 0 when no time has been stored yet.
     */
    private void loadLastRequestTime() {
        long lastTime = PrefsStorage.getInstance().getLong(keyPrefix + "config_last_request_time", 0L);
        lastRequestTime.set(lastTime);
        Logger.debug(logTag, "loaded last request time:" + lastTime);
    }

    /**
     * Returns the body only when the status is 200, the body is non-empty and the parsed config
     * validates; every other outcome, including any exception, returns null so the caller moves on
     * to the next URL.
     */
    private String fetchConfigFrom(String url, JSONObject params) {
        try {
            HttpResponse response = HttpClient.execute(sendRequest(url, params));
            int code = response.getCode();
            Logger.debug(logTag, "response code from " + url + ":" + code);
            if (code != 200) {
                Logger.warn(logTag, "response code is not 200 from " + url + ": " + code);
                return null;
            }
            String body = response.getBody();
            Logger.debug(logTag, "ori response=" + body);
            if (TextUtils.isEmpty(body)) {
                Logger.warn(logTag, "response body is empty from " + url);
                return null;
            }

            try {
                Object config = parseConfig(body);
                if (!isValidConfig(config)) {
                    return null;
                }
                // The raw body is persisted before the in-memory value is replaced, so
                // recoverFromCache can later rebuild the same config.
                ConfigCache.save(cacheKey, body);
                cachedConfig.set(config);
                return body;
            } catch (Exception e) {
                Logger.error(logTag, "error parsing config from " + url + ":" + e.getMessage());
                return null;
            }
        } catch (Exception e) {
            Logger.error(logTag, "error sending request to " + url + ":" + e.getMessage());
            return null;
        }
    }

    protected abstract void init();

    protected abstract boolean isValidConfig(Object config);

    protected abstract Object parseConfig(String config);

    protected abstract JSONObject buildParams();

    protected abstract Object loadDefaultConfig();

    protected abstract HttpRequest sendRequest(String url, JSONObject params);

    public void get(ConfigCallback callback) {
        immediate.set(true);
        fetchAsync(callback);
    }

    private void doFetch(ConfigCallback callback) {
        boolean owner = false;
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.warn(logTag, "network not available, using cached/default config");
                // With no network the cached value is kept; the default is loaded and cached only
                // when nothing has been cached yet.
                Object config = cachedConfig.get();
                if (config == null) {
                    config = loadDefaultConfig();
                    cachedConfig.set(config);
                }
                notifyCallback(callback, config);
                return;
            }
            // Only one thread fetches at a time; a caller that loses this race has its callback
            // queued and answered when the running fetch ends.
            if (requesting.compareAndSet(false, true)) {
                owner = true;
                Logger.debug(logTag, "requesting config from network");
                String response = requestFromNetwork();
                Object config;
                if (response != null) {
                    Logger.debug(logTag, "network config request successful");
                    ConfigStats.onConfigUpdated(logTag);
                    // In the base implementation a non-null response means fetchConfigFrom already
                    // stored the parsed config, so it is read back instead of parsed again.
                    config = cachedConfig.get();
                } else {
                    // A failed fetch keeps whatever is cached, even if it is older than the last
                    // attempt.
                    config = cachedConfig.get();
                    if (config == null) {
                        config = loadDefaultConfig();
                        cachedConfig.set(config);
                    }
                }
                notifyCallback(callback, config);
                return;
            }
            Logger.debug(logTag, "request already in progress, adding callback to queue");
            if (callback != null) {
                pendingCallbacks.offer(callback);
            }
        } catch (Exception e) {
            // An exception thrown before notification reaches the caller as a null result.
            notifyCallback(callback, null);
        } finally {
            // Only the fetch that set the flag clears it. Queued callbacks are drained once no
            // fetch is running (a caller that queued just as the fetch ended drains its own), and
            // each receives whatever cachedConfig holds at that moment, which may be null.
            if (owner) {
                requesting.set(false);
            }
            // The loop stops as soon as another fetch sets requesting, leaving the rest of the
            // queue for that fetch to drain when it finishes.
            while (!requesting.get()) {
                ConfigCallback configCallback = (ConfigCallback) pendingCallbacks.poll();
                if (configCallback == null) {
                    break;
                }
                configCallback.onResult(cachedConfig.get());
            }
        }
    }


    private void notifyCallback(ConfigCallback callback, Object config) {
        if (callback != null) {
            callback.onResult(config);
        }
    }

    /**
     * Writes preferences first, then the in-memory copy.
     */
    private void saveLastRequestTime(long time) {
        String key = keyPrefix + "config_last_request_time";
        PrefsStorage.getInstance().putLong(key, time);
        lastRequestTime.set(time);
        Logger.debug(logTag, "saved last request time:" + time);
    }

    /**
     * Loads the stored body and sets cachedConfig only if it parses and validates. An invalid body
     * is removed from ConfigCache so it is not parsed again. An empty body or an exception leaves
     * both cachedConfig and the stored body untouched.
     */
    protected void recoverFromCache() {
        try {
            String cachedBody = ConfigCache.load(cacheKey);
            if (!TextUtils.isEmpty(cachedBody)) {
                Logger.debug(logTag, "recovering config from cache:" + cacheKey);
                Object config = parseConfig(cachedBody);
                if (isValidConfig(config)) {
                    cachedConfig.set(config);
                    Logger.debug(logTag, "config recovered from cache successfully");
                    return;
                }
                ConfigCache.remove(cacheKey);
                Logger.warn(logTag, "invalid config recovered from cache");
            }
        } catch (Exception e) {
            Logger.error(logTag, "error recovering config from cache:" + e.getMessage());
        }
    }

    /**
     * Tries URLs one after another and stops at the first valid body. For example, with two URLs
     * where the first answers 500 and the second returns a valid body, the second body is returned
     * and the first is only logged.
     */
    protected String requestFromNetwork() {
        try {
            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.warn(logTag, "network not available, skipping config request");
                return null;
            }
            // A null parameter object aborts before any URL is contacted.
            JSONObject params = buildParams();
            if (params == null) {
                Logger.warn(logTag, "failed to build request parameters");
                return null;
            }
            Logger.debug(logTag, "requesting config with params:" + params.toString());
            Iterator it = requestUrls.iterator();
            while (it.hasNext()) {
                String body = fetchConfigFrom((String) it.next(), params);
                if (body != null) {
                    return body;
                }
            }
            return null;
        } catch (Exception e) {
            Logger.error(logTag, "request config failed:" + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including no network, null parameters and all URLs failing, so
            // the stored time marks the last attempt rather than the last success.
            saveLastRequestTime(System.currentTimeMillis());
        }
    }

}
