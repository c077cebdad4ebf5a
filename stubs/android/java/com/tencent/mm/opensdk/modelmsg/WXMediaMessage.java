// Part of the stand-in for the WeChat open SDK (com.tencent.mm.opensdk 6.8.34): the served AAR fails
// bytecode verification on a desktop JVM (no stack map frames), so it cannot load under Robolectric.
// A message to share: a media object (a web page here) with title, description and thumbnail.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
