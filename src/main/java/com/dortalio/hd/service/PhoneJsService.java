/*
 * Registers an "openTel" bridge handler in the constructor, so creating the object is enough to
 * connect it to the web view. Each call parses the JSON into PhoneNumber and opens the dialer with
 * that number.
 */
package com.dortalio.hd.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;

public class PhoneJsService {
    private BridgeWebView webView;
    private Activity activity;
    public PhoneJsService(final Activity activity, BridgeWebView webView){
        this.activity=activity;
        webView.registerHandler("openTel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson=new Gson();
                // The JSON key must be "tell" to fill the field. ACTION_DIAL only pre-fills the
                // dialer, so no call permission is needed.
                PhoneNumber phoneNumber=gson.fromJson(data,PhoneNumber.class);
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber.getTell()));
                activity.startActivity(intent);
            }
        });
    }
    private class PhoneNumber{
        private String tell;

        public String getTell() {
            return tell;
        }

        public void setTell(String tell) {
            this.tell = tell;
        }

        @Override
        public String toString() {
            return "PhoneNumber{" +
                    "tell='" + tell + '\'' +
                    '}';
        }
    }
}
