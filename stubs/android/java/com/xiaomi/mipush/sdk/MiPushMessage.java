// Stand-in for com.xiaomi.mipush.sdk.MiPushMessage (Xiaomi push SDK, not served): a push message;
// notified tells a notification (shown, may be clicked) from a pass-through message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private final String content;
    private final HashMap<String, String> extra;
    private final boolean notified;

    public MiPushMessage(String content, Map<String, String> extra, boolean notified) {
        this.content = content;
        this.extra = new HashMap<>(extra);
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", extra=" + extra + ", notified=" + notified + "}";
    }
}
