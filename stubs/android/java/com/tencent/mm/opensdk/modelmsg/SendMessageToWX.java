// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// The share request: a message to a chat (session) or to the moments timeline.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("wx_share_scene", scene);
            bundle.putString("wx_share_title", message.title);
            bundle.putString("wx_share_description", message.description);
            bundle.putByteArray("wx_share_thumb", message.thumbData);
            if (message.mediaObject instanceof WXWebpageObject) {
                bundle.putString("wx_share_url", ((WXWebpageObject) message.mediaObject).webpageUrl);
            }
        }
    }
}
