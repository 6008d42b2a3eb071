/*
 * Carries both directions of the bridge. Java calls become JSON messages run in the page through a
 * javascript: URL, while page calls arrive from the client as a fetched JSON queue. Messages sent
 * before the bridge script is injected wait in startupMessage until the page finishes loading.
 * Replies are matched by id in responseCallbacks, and page calls go to handlers by name.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dortalio.hd.HDApplication;
import com.dortalio.hd.service.OnWebViewJsListener;
import com.dortalio.hd.utils.UrlHelper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView that speaks the bridge protocol with the page's WebViewJavascriptBridge script.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements OnWebViewJsListener {
    private static final String TAG = "BridgeWebView";

    public ProgressBar progressbar;
    /**
     * Callbacks awaiting the page's answer, keyed by callbackId and removed when it arrives; one
     * whose answer never comes stays here.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    //页面脚本注入前发出的消息，页面加载完成后再发送
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;
    private boolean requestUrlAddToken = true;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Six pixels high at the top-left; WebView's LayoutParams take width, height, x and y.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(context instanceof Activity ? (Activity) context : null, this));
    }

    public void setRequestUrlAddToken(boolean requestUrlAddToken) {
        this.requestUrlAddToken = requestUrlAddToken;
    }

    /**
     * https pages get the access token when they lack one, unless turned off.
     */
    @Override
    public void loadUrl(String url) {
        // Needs token adding on, a token present, an https URL and no access_token parameter yet,
        // so bridge javascript: URLs never match. A URL with query a=1 gains &access_token=T; one
        // without a query gains ?access_token=T.
        if (requestUrlAddToken && url != null && HDApplication.ACCESS_TOKEN != null
                && url.startsWith("https://")
                && !UrlHelper.GetUrlParameter(url).containsKey("access_token")) {
            url = url + (url.contains("?") ? "&" : "?") + "access_token=" + HDApplication.ACCESS_TOKEN;
        }
        super.loadUrl(url);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; registering the same name again replaces the earlier handler.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.handlerName = handlerName;
        m.data = data;
        // Only calls that want an answer get a callbackId, so the page knows whether to reply.
        if (responseCallback != null) {
            m.callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(m.callbackId, responseCallback);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // The list stays non-null until dispatchStartupMessages runs, so it also marks whether the
        // bridge script is ready.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(Message m) {
        // Escaped for the single quotes in the format string; otherwise a quote in the data would
        // end the script's string early.
        final String js = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, BridgeUtil.escapeJs(m.toJson()));
        // loadUrl must run on the UI thread, so calls from other threads are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /**
     * Called once the page has finished loading and the bridge script is in it.
     */
    void dispatchStartupMessages() {
        // Nulled before sending, so later messages skip the buffer and a second call finds nothing
        // left.
        List<Message> list = startupMessage;
        startupMessage = null;
        if (list != null) {
            for (Message m : list) {
                dispatchMessage(m);
            }
        }
    }

    /**
     * The page has queued messages: ask the script for them.
     */
    void flushMessageQueue() {
        // The script answers by navigating to the fetch-queue URL with the queue attached, which
        // the client hands to handlerReturnData.
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    /**
     * The script's answer to _fetchQueue: the JSON array of the page's queued messages.
     */
    void handlerReturnData(String messagesJson) {
        List<Message> list;
        try {
            list = Message.toArrayList(messagesJson);
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue: " + messagesJson, e);
            // An unparseable queue is logged and dropped whole.
            return;
        }
        for (Message m : list) {
            // A responseId answers an earlier Java call: its callback is taken out of the map and
            // runs once, and an unknown id is ignored.
            if (m.responseId != null) {
                CallBackFunction function = responseCallbacks.remove(m.responseId);
                if (function != null) {
                    function.onCallBack(m.responseData);
                }
                continue;
            }
            final String callbackId = m.callbackId;
            // The reply goes back as a message carrying the page's callbackId; when the page sent
            // none, the reply is discarded.
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId != null) {
                        Message response = new Message();
                        response.responseId = callbackId;
                        response.responseData = data;
                        queueMessage(response);
                    }
                }
            };
            // Unnamed or unregistered calls fall through to defaultHandler.
            BridgeHandler handler = m.handlerName != null ? messageHandlers.get(m.handlerName) : null;
            (handler != null ? handler : defaultHandler).handler(m.data, responseFunction);
        }
    }

    @Override
    public void onWebViewLoad() {
        callHandler("onWebViewLoad", "", null);
    }

    @Override
    public void onWebViewShow() {
        callHandler("onWebViewShow", "", null);
    }
}
