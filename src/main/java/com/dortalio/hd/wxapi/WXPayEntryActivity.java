/*
 * Receives WeChat's payment result intents, converts the result code into the page's status
 * convention, answers the callback left by WXPayJsService and closes. Both onCreate and
 * onNewIntent pass the intent to the SDK, which calls onResp.
 */
package com.dortalio.hd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.Constant;
import com.dortalio.hd.entity.BaseResponse;
import com.dortalio.hd.service.WXPayJsService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回到这里
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        BaseResponse jsResponse = new BaseResponse();
        // Success maps to 0, user cancel to -2, and every other code to -1 with WeChat's error
        // text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            jsResponse.setStatus("0");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            jsResponse.setStatus("-2");
            jsResponse.setMsg("用户取消");
        } else {
            jsResponse.setStatus("-1");
            jsResponse.setMsg(resp.errStr);
        }
        CallBackFunction function = WXPayJsService.payCallback;
        // Cleared before answering so a repeated result cannot reach the page twice; with no
        // waiting callback the result is dropped.
        WXPayJsService.payCallback = null;
        if (function != null) {
            function.onCallBack(new Gson().toJson(jsResponse));
        }
        finish();
    }
}
