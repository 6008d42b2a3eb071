/*
 * Plays the page's side of the bridge. The constructor reports the page loaded. call sends a
 * message with a fresh callback id through the two-step fetch, lastMessage decodes the last script
 * URL that native loaded, and answer and awaitAnswer match that message to the latest callback id.
 */
package com.dortalio.hd;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Plays the page's side of the bridge on a BridgeWebView, as the bridge script does: the page has
 * finished loading, calls handlers by the two yy:// steps and reads what native loads back.
 */
public class Page {
    public final BridgeWebView webView;
    public final WebViewClient client;
    /**
     * Counts the calls made; "cb_" plus this count is the id that answer() expects to find in
     * responseId.
     */
    private int callbackId;

    public Page(BridgeWebView webView) {
        this.webView = webView;
        this.client = shadowOf(webView).getWebViewClient();
        // The tests expect onWebViewLoad to be posted only once this finish is reported.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    public String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page calls handlerName with data and a callback. */
    public void call(String handlerName, String data) throws Exception {
        // First step: the page signals that a message is queued, and native should respond by
        // loading the fetch-queue script, which is checked next.
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        if (!BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA.equals(lastUrl())) {
            throw new AssertionError("queue not fetched: " + lastUrl());
        }
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data)
                .put("callbackId", "cb_" + (++callbackId));
        // Second step: the queue is returned as a URL-encoded JSON array after the fetch prefix,
        // the way the bridge script sends it.
        client.shouldOverrideUrlLoading(webView, BridgeUtil.YY_FETCH_QUEUE
                + URLEncoder.encode("[" + message + "]", "UTF-8"));
    }

    /** The last message native sent to the page, or null. */
    public JSONObject lastMessage() throws Exception {
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        String url = lastUrl();
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        // Strips the call prefix and the trailing "');", leaving the escaped JSON text.
        String escaped = url.substring(prefix.length(), url.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            if (c == '\\') {
                c = escaped.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(escaped.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                }
            }
            json.append(c);
        }
        return new JSONObject(json.toString());
    }

    /** The answer to the page's last call, or null while none has come. */
    public String answer() throws Exception {
        JSONObject m = lastMessage();
        // Null both when nothing has been sent and when the last message answers something other
        // than the latest call.
        return m != null && ("cb_" + callbackId).equals(m.optString("responseId")) ? m.optString("responseData") : null;
    }

    /** The JSON answer to the page's last call, waiting for it on the main looper. */
    public JSONObject awaitAnswer() throws Exception {
        // Up to 200 rounds of 10 ms, about two seconds; each round idles the main looper so that
        // posted callbacks get to run.
        for (int i = 0; i < 200 && answer() == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return new JSONObject(answer());
    }
}
