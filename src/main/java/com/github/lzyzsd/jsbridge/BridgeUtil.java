/*
 * Constants for the bridge URL scheme and page scripts, plus helpers that escape text for a
 * single-quoted script string, read a stream as UTF-8 and inject an asset script through a
 * javascript: URL.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_FETCH_QUEUE = YY_OVERRIDE_SCHEMA + "return/_fetchQueue/";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    public static final String JAVASCRIPT_STR = "javascript:";
    public static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    /**
     * Escapes text for a single-quoted JavaScript string.
     */
    public static String escapeJs(String s) {
        // Backslashes are doubled first; otherwise the backslashes added for quotes and newlines
        // would be doubled again. The line and paragraph separators are escaped because older
        // JavaScript engines reject them raw inside string literals.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public static void webViewLoadLocalJs(WebView view, String path) {
        view.loadUrl(JAVASCRIPT_STR + assetFile2Str(view, path));
    }

    public static String assetFile2Str(WebView view, String path) {
        try (InputStream in = view.getContext().getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            // A missing asset becomes an unchecked exception, so the bridge script fails loudly
            // instead of loading empty.
            throw new IllegalStateException(e);
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Bytes are collected whole before decoding, so a multibyte character split across reads
        // still decodes correctly.
        return out.toString("UTF-8");
    }
}
