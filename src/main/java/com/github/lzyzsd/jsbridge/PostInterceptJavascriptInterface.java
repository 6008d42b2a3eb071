/*
 * Exposes customAjax to page JavaScript through @JavascriptInterface. Each call wraps the method
 * and body in AjaxRequestContents and passes the result to the BridgeWebViewClient via
 * nextMessageIsAjaxRequest. AjaxRequestContents URL-decodes the body as UTF-8 when UrlEncodeUtil
 * reports it as encoded.
 */
package com.github.lzyzsd.jsbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dortalio.hd.utils.UrlEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PostInterceptJavascriptInterface {
    private BridgeWebViewClient mWebViewClient = null;

    private static final String TAG = "WebViewPost";

    public PostInterceptJavascriptInterface(BridgeWebViewClient webViewClient) {
        mWebViewClient = webViewClient;
    }

    @JavascriptInterface
    public void customAjax(String method,String body) throws UnsupportedEncodingException {
        Log.i(TAG, "customAjax data: " + "method:" + method +
                " \r\nbody:" + body);
        // Concatenating with "" turns a null body into the string "null" before it is checked and
        // stored.
        mWebViewClient.nextMessageIsAjaxRequest(new AjaxRequestContents(method,
                 "" + body));
    }

    public class AjaxRequestContents {
        public String method = null;
        public String body = null;

        /**
         * 简单的用于ajax请求的构造函数，仅仅保存请求的method,body
         * @param method post等请求方法
         * @param body 请求体，若已编码则解码后保存
         */
        public AjaxRequestContents(String method, String body) {
            this.method = method;
            if (UrlEncodeUtil.hasUrlEncoded(body)) {//检测若数据本身是已编码的，则解码在使用
                try {
                    // If decoding fails, the exception is swallowed and body stays null.
                    this.body = URLDecoder.decode(body, "UTF-8");
                } catch (Exception e) {

                }
            } else
                this.body = body;
        }

    }
}
