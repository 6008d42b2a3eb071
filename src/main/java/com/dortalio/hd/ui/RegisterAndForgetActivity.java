/*
 * ShowActivity variant in which every link loads inside the same web view. Both the back key and
 * the title bar's left button simply close the activity. ShowActivity.onCreate calls initViews
 * before its first load, so this client is in place by then.
 */
package com.dortalio.hd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class RegisterAndForgetActivity extends ShowActivity {

    @Override
    public void initViews() {
        super.initViews();
        webView.setWebViewClient(new BridgeWebViewClient(this, webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//始终由WebView自身加载链接
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // getTitle gives whatever the web view holds at this point; ShowActivity's chrome client
        // replaces it once the page reports a title.
        titleBar.setTitle(webView.getTitle());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击的是返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
