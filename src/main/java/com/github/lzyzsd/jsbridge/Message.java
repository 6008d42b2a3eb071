/*
 * Converts bridge messages to and from the JSON the page script uses: toJson writes one object,
 * toArrayList reads an array of them.
 */
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message: a call {handlerName, data, callbackId} or an answer {responseId, responseData}.
 */
public class Message {
    String handlerName;
    String data;
    String callbackId;
    String responseId;
    String responseData;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so unset fields are simply absent
            // from the output.
            json.put("handlerName", handlerName);
            json.put("data", data);
            json.put("callbackId", callbackId);
            json.put("responseId", responseId);
            json.put("responseData", responseData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static List<Message> toArrayList(String jsonText) throws JSONException {
        JSONArray array = new JSONArray(jsonText);
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A non-object element throws JSONException, which BridgeWebView treats as a bad
            // queue.
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            // isNull covers both a missing key and an explicit JSON null, leaving the field null;
            // getString turns a non-string value such as a number into its text.
            m.handlerName = json.isNull("handlerName") ? null : json.getString("handlerName");
            m.data = json.isNull("data") ? null : json.getString("data");
            m.callbackId = json.isNull("callbackId") ? null : json.getString("callbackId");
            m.responseId = json.isNull("responseId") ? null : json.getString("responseId");
            m.responseData = json.isNull("responseData") ? null : json.getString("responseData");
            list.add(m);
        }
        return list;
    }
}
