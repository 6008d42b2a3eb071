/*
 * Lets a web page open the scanner screen. register() installs a "scanQRCode" bridge handler. The
 * handler stores the page callback in the static HDApplication.function, reads the requested
 * scanType list from the JSON, and starts CaptureActivity if any entry is "qrCode" or "barCode".
 * The handler itself never calls the callback.
 */
package com.dortalio.hd.service;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.HDApplication;
import com.zxing.activity.CaptureActivity;

import java.util.List;

public class BarCodeJsService {
    private BridgeWebView webView;
    private Activity activity;

    public BarCodeJsService(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void register() {
        webView.registerHandler("scanQRCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The field is static, so a later scan request from any page replaces this
                // callback.
                HDApplication.function = function;
                Log.i("barcode", "handler: " + data);
                ScanCodeType scanCodeType = new Gson().fromJson(data, ScanCodeType.class);
                List<String> scanType = scanCodeType.getScanType();
                for (String s : scanType) {
                    if ("qrCode".equals(s) || "barCode".equals(s)) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        activity.startActivity(intent);
                        // Returning on the first match means a list holding both types opens one
                        // scanner, not two.
                        return;
                    }
                }
            }
        });
    }

    private class ScanCodeType {
        private List<String> scanType;

        public List<String> getScanType() {
            return scanType;
        }

        public void setScanType(List<String> scanType) {
            this.scanType = scanType;
        }
    }
}
