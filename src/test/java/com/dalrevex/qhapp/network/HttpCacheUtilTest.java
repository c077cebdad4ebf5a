/*
 * A single test saves two replies through the HttpCacheUtil singleton, reads one back and checks
 * the reported size. It then clears everything and checks that both the size and the stored
 * entries are gone.
 */
package com.dalrevex.qhapp.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reply cache: what a screen saved comes back on its next start; settings show its size and clear it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCacheUtilTest {
    @Test
    public void savedRepliesComeBackUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        HttpCacheUtil cache = HttpCacheUtil.getHttpCacheUtil();
        String dict = AllRequestApplication.getDictByType.replaceAll("/", ""); // as AppBaseActivity names it
        // A key with nothing saved reads as an empty string, not null.
        assertEquals("", cache.readCacheData(context, dict));
        assertEquals("0 B", cache.cacheSize(context));

        cache.saveCacheData(context, dict, "[{\"dictName\":\"微信\"}]");
        cache.saveCacheData(context, "home_cms_C1", "x".repeat(2048));
        assertEquals("[{\"dictName\":\"微信\"}]", cache.readCacheData(context, dict));
        // 2048 bytes of 'x' plus the short dictionary reply come to about 2070 bytes, which shows
        // as 2.0 KB at one decimal.
        assertEquals("2.0 KB", cache.cacheSize(context));

        cache.clearSaveFile(context);
        assertEquals("0 B", cache.cacheSize(context));
        assertEquals("", cache.readCacheData(context, "home_cms_C1"));
    }
}
