/*
 * Static helpers that turn MessageInfo key/value arrays into the shapes the Retrofit calls take:
 * JSON body text, a query map, a key=value string, a single value lookup, or multipart bodies that
 * attach files found under the key file. The JSON and map builders drop the routing keys defined
 * in AllRequestApplication so they are not sent to the server. No state is kept between calls.
 */
package com.dalrevex.qhapp.network;

import com.dalrevex.lib.toolboxlibrary.LogUtil;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.json.JSONStringer;

public class AssembleRequestBody {

    /**
     * Builds {key:[items of list]}. Any exception is swallowed, so the stringer comes back in
     * whatever state it had reached, or null if it was never created.
     */
    public static JSONStringer backJSONString(String key, List list) {
        JSONStringer jsonStringer = null;
        try {
            jsonStringer = new JSONStringer()
                    .object()
                    .key(key)
                    .array();
            for (Object value : list) {
                jsonStringer.value(value);
            }

            jsonStringer = jsonStringer
                    .endArray()
                    .endObject();
        } catch (Exception e) {
        }

        return jsonStringer;
    }

    public static String jsonPostData(MessageInfo... messageInfos) {
        return jsonBodyData(messageInfos).toString();
    }

    public static JSONObject jsonBodyData(MessageInfo... messageInfos) {
        JSONObject object = new JSONObject();
        if (messageInfos != null) {
            try {
                for (MessageInfo info : messageInfos) {
                    // A later entry with the same key overwrites an earlier one through put. A
                    // null element or null key throws inside the try and is caught, leaving only
                    // the entries added before it.
                    if (!info.getKey().equals(AllRequestApplication.requestType) && !info.getKey().equals(AllRequestApplication.requestSendUrl) && !info.getKey().equals(AllRequestApplication.sendDataKey)) {
                        object.put(info.getKey(), info.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.showLog("请求报文", object.toString());
        return object;
    }

    public static String backMapToStringData(MessageInfo... messageInfos) {
        String param = "";
        if (messageInfos != null) {
            for (MessageInfo info : messageInfos) {
                // Example: entries a=1 and b=2 build a=1&b=2&, and the substring below removes the
                // final & to give a=1&b=2; values are inserted as given.
                param += info.getKey() + "=" + info.getValue() + "&";
            }
        }
        // With no entries this returns early, since substring with end -1 would throw.
        if (param.isEmpty()) {
            return param;
        }
        return param.substring(0, param.length() - 1);
    }

    public static Object backValue(String key, MessageInfo... messageInfos) {
        // When the key is absent the result is this fresh Object rather than null; if several
        // entries match, the last one wins.
        Object object = new Object();
        if (messageInfos != null) {
            for (MessageInfo info : messageInfos) {
                if (info.getKey().equals(key)) {
                    object = info.getValue();
                }
            }
        }
        return object;
    }

    public static Map<String, Object> backMap(MessageInfo... messageInfos) {
        Map<String, Object> map = new HashMap<>();
        if (messageInfos != null) {
            for (MessageInfo info : messageInfos) {
                // Unlike jsonBodyData, data entries are kept. Nothing is caught here, so a null
                // key throws to the caller.
                if (!info.getKey().equals(AllRequestApplication.requestType) && !info.getKey().equals(AllRequestApplication.requestSendUrl)) {
                    map.put(info.getKey(), info.getValue());
                }
            }
        }
        return map;
    }

    public static MultipartBody multiPartBody(MessageInfo... messageInfos) {
        String filePath = "";
        // The last entry keyed file supplies the path; its value must be a String, or the cast
        // throws.
        for (MessageInfo info : messageInfos) {
            if (info.key.equals("file")) {
                filePath = (String) info.value;
            }
        }
        MultipartBody requestBody = null;
        // Returns null when no file entry exists or its path is empty or null, so callers must
        // handle a missing body.
        if (filePath != null && filePath.length() > 0) {
            MediaType MEDIA_TYPE = MediaType.parse(judgeType(filePath));
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (MessageInfo info : messageInfos) {
                if (!info.key.equals("file")) {
                    // Values are sent as their string form, so null becomes the text null.
                    builder.addFormDataPart("" + info.key, "" + info.value);
                } else {
                    // Every entry keyed file attaches the file at filePath, that is the last path
                    // found above.
                    File file = new File(filePath);
                    builder.addFormDataPart("" + info.key, file.getName(), RequestBody.create(MEDIA_TYPE, file));
                }
            }
            requestBody = builder.build();
        }
        return requestBody;
    }

    /**
     * Unlike multiPartBody, each file entry uses its own path, and a body is built even when there
     * is no file entry.
     */
    public static MultipartBody listMultiPartBody(List<MessageInfo> messageInfoList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (MessageInfo info : messageInfoList) {
            if (!info.key.equals("file")) {
                builder.addFormDataPart("" + info.key, "" + info.value);
            } else {
                String filePath = (String) info.value;
                MediaType MEDIA_TYPE = MediaType.parse(judgeType(filePath));
                File file = new File(filePath);
                builder.addFormDataPart("" + info.key, file.getName(), RequestBody.create(MEDIA_TYPE, file));
            }
        }
        return builder.build();
    }

    //判断类型，将文件类型，对应匹配
    private static String judgeType(String filePath) {
        //系统自带类型
        String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(filePath);
        // The JDK's file name map guesses the type from the name; names it does not know fall back
        // to the generic binary type.
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        LogUtil.showLog("judgeType", "contentTypeFor:" + contentTypeFor);
        return contentTypeFor;
    }

    public static MultipartBody.Part backFilePartBody(String filePath) {
        File file = new File(filePath);
        // Here the content type is fixed to multipart/form-data instead of coming from judgeType,
        // and the part is always named file.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
    }
}
