package com.github.lzyzsd.jsbridge;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalio.hd.HDApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {
    private static final String TAG = "BridgeWebViewClient";
    //加载失败时显示的页面，按钮请求刷新
    public static final String ERROR_PAGE = "file:///android_asset/error.html";

    protected final Activity activity;
    protected final BridgeWebView webView;
    /**
     * Body of the next ajax POST, set from the script interface and used by the first POST that
     * follows.
     */
    private PostInterceptJavascriptInterface.AjaxRequestContents ajaxRequest;

    public BridgeWebViewClient(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
        //桥接脚本在每个ajax POST发送前把请求体交给它
        webView.addJavascriptInterface(new PostInterceptJavascriptInterface(this), "HDAjax");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeUtil.YY_FETCH_QUEUE)) {
            try {
                // The queue arrives URL-encoded in the path and is decoded as UTF-8 before
                // parsing.
                webView.handlerReturnData(URLDecoder.decode(url.substring(BridgeUtil.YY_FETCH_QUEUE.length()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Loading through the view applies BridgeWebView's token rule to links the page
            // follows.
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script must be in the page before startup messages are dispatched to it.
        BridgeUtil.webViewLoadLocalJs(view, BridgeUtil.BRIDGE_JS);
        webView.dispatchStartupMessages();
        webView.onWebViewLoad();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i(TAG, "load failed: " + failingUrl + " " + description);
        // Only the latest failing address is kept.
        HDApplication.getInstance().failUrl = failingUrl;
        view.loadUrl(ERROR_PAGE);
    }

    public void nextMessageIsAjaxRequest(PostInterceptJavascriptInterface.AjaxRequestContents contents) {
        ajaxRequest = contents;
    }

    /**
     * The WebView hands on no POST body, so the POST that follows a captured ajax call is sent here
     * with that body.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        PostInterceptJavascriptInterface.AjaxRequestContents contents = ajaxRequest;
        // GETs and any request made with no captured body load normally; a captured body goes to
        // the first POST that arrives, whatever its URL.
        if (contents == null || !"POST".equalsIgnoreCase(request.getMethod())) {
            return super.shouldInterceptRequest(view, request);
        }
        // Cleared before sending so each capture is used once.
        ajaxRequest = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl().toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.valueOf(contents.body).getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // From 400 up the body is in the error stream, since getInputStream would throw.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String contentType = connection.getContentType() != null ? connection.getContentType() : "text/plain";
            // text/html; charset=ISO-8859-1 splits into text/html and ISO-8859-1; without a
            // charset part UTF-8 is assumed.
            String[] parts = contentType.split(";\\s*charset=");
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    // Only the first value of a repeated header is passed on; the null key holds
                    // the status line and is skipped.
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            String reason = connection.getResponseMessage();
            // A blank reason phrase is replaced because WebResourceResponse rejects an empty one.
            return new WebResourceResponse(parts[0], parts.length > 1 ? parts[1] : "UTF-8", status,
                    reason == null || reason.isEmpty() ? "OK" : reason, headers, in);
        } catch (IOException e) {
            Log.e(TAG, "ajax POST failed", e);
            // null lets the WebView send the request itself, without the captured body.
            return null;
        }
    }
}
