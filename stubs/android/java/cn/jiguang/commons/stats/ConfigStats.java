// Stand-in for cn.jiguang.commons.stats.ConfigStats (JPush commons, not served): counts config
// updates per fetcher tag (the SDK reports these; here they stay in the process).
package cn.jiguang.commons.stats;

import cn.jiguang.commons.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStats {
    private static final Map<String, Integer> UPDATES = new ConcurrentHashMap<>();

    public static void onConfigUpdated(String tag) {
        int count = UPDATES.merge(tag, 1, Integer::sum);
        Logger.debug("ConfigStats", tag + " config updated, count=" + count);
    }
}
