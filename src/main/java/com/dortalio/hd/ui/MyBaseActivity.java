/*
 * Activity that loads one fixed page in a BridgeWebView and passes along the access token from its
 * launching intent. The page is loaded once, in onCreate.
 */
package com.dortalio.hd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.dortalio.hd.R;

public class MyBaseActivity extends Activity {

    private BridgeWebView webView;
    private String access_token;
    private String url;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_register);
        Intent intent=getIntent();
        if(intent!=null){
            // A missing extra leaves access_token null, and the concatenation below then writes
            // the text "null" into the URL.
            access_token=intent.getStringExtra("access_token");
        }
        url="https://m.portal.example/m-android/hdapp/shopaddress?access_token="+access_token+"&&scene=loging";
        webView=this.findViewById(R.id.webview_register);
        WebSettings webSettings=webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);// 网络图片是否下载
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }
}
