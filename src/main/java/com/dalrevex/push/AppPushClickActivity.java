/*
 * Turns a tapped push notification into an action: it reads title, type and url, opens the url
 * through jumpAppH5Url only when type is "1", and then finishes. Both initBundleData and
 * onNewIntent pass their Intent to getIntentData. Data arrives either as plain String extras put
 * there by the push receivers, or as a MiPushMessage under "key_message" whose extra map holds
 * JSON under "content".
 */
package com.dalrevex.push;

import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.lib.toolboxlibrary.LogUtil;
import com.dalrevex.qhapp.base.AppBaseActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

/**
 * 透传消息点击进入APP
 */
public class AppPushClickActivity extends AppBaseActivity {
    @Override
    public int getLayoutRes() {
        return super.getLayoutRes();
    }

    @Override
    public void initBundleData() {
        isNeedInitView = true;
        getIntentData(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that later getIntent calls see this notification's data,
        // not the Intent that first launched the activity.
        setIntent(intent);

        getIntentData(intent);
    }

    /**
     * 获取Intent传入的数据
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String type = intent.getStringExtra("type");
            String url = intent.getStringExtra("url");

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object objectMsg;
                for (String key : bundle.keySet()) {
                    objectMsg = bundle.get(key);
                    LogUtil.showLog("getIntentData", "receive data from push, key = " + key + ", content = " + objectMsg);
                }

                // The MiPushMessage's JSON overrides the plain extras; getString throws on a
                // missing key, so values read before that key keep their new content and the rest
                // keep the extras' values.
                if (bundle.get("key_message") != null) {
                    MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
                    if (message != null) {
                        String content = message.getExtra().get("content");
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            title = jsonObject.getString("title");
                            type = jsonObject.getString("type");
                            url = jsonObject.getString("url");
                        } catch (Exception e) {

                        }
                    }
                }
            }

            if ("1".equals(type)) {
                jumpAppH5Url(title, url);
            }

            finish();
        }
    }
}
