/*
 * Process-wide state shared through statics and the application object, filled at start-up.
 */
package com.dortalio.hd;

import android.app.Application;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.dortalio.hd.utils.SharePreUtil;

public class HDApplication extends Application {
    private static HDApplication instance;
    //登录后得到的token，页面请求时带上
    public static String ACCESS_TOKEN;
    //扫码页面的回调，由BarCodeJsService设置
    public static CallBackFunction function;
    //加载失败的页面，刷新时重新加载
    public String failUrl;

    public static HDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Reading the saved token here lets pages opened after a restart carry it; it stays null
        // when none was saved.
        ACCESS_TOKEN = SharePreUtil.getAccessToken(this);
    }
}
