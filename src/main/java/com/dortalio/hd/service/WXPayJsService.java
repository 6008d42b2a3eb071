/*
 * Turns the page's payment JSON into a WeChat PayReq and sends it through the SDK. Only one
 * payment can be pending: the static field holds the latest page callback, so a second call before
 * the first result arrives replaces the earlier one.
 */
package com.dortalio.hd.service;

import android.app.Activity;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.Constant;
import com.dortalio.hd.entity.BaseResponse;
import com.dortalio.hd.myentity.NativeWXPayRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Handles the page's "nativeWXPay" call. WeChat hands the result to WXPayEntryActivity, which
 * answers the waiting page callback.
 */
public class WXPayJsService {
    //等待微信支付结果的页面回调
    public static CallBackFunction payCallback;

    public WXPayJsService(final Activity activity, BridgeWebView webView) {
        webView.registerHandler("nativeWXPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("nativeWXPay data", data);
                NativeWXPayRequest jsRequest = new Gson().fromJson(data, NativeWXPayRequest.class);
                // A fresh API object is created and registered with the app id on every call.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID);
                api.registerApp(Constant.APP_ID);
                PayReq req = new PayReq();
                req.appId = jsRequest.getAppid();
                req.partnerId = jsRequest.getPartnerid();
                req.prepayId = jsRequest.getPrepayid();
                req.packageValue = jsRequest.getPackageValue();
                req.nonceStr = jsRequest.getNoncestr();
                req.timeStamp = jsRequest.getTimestamp();
                req.sign = jsRequest.getSign();
                // Stored before sendReq so the callback is already in place whenever the result
                // arrives.
                payCallback = function;
                // false means the request never reached WeChat, so no result will follow; clearing
                // the field and answering now keeps the page from waiting indefinitely.
                if (!api.sendReq(req)) {
                    payCallback = null;
                    BaseResponse jsResponse = new BaseResponse();
                    jsResponse.setStatus("-1");
                    jsResponse.setMsg("微信支付请求失败，请确认已安装微信");
                    function.onCallBack(new Gson().toJson(jsResponse));
                }
            }
        });
    }
}
