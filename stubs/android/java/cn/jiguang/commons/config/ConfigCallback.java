// Stand-in for cn.jiguang.commons.config.ConfigCallback (JPush commons, not served): receives the
// config a ConfigFetcher settles on (null when the fetch failed outright).
package cn.jiguang.commons.config;

public interface ConfigCallback {
    void onResult(Object config);
}
