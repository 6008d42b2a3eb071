/*
 * Attaches a fixed set of JavaScript bridge services to one activity and its BridgeWebView.
 * doService creates each service from the pair stored by the constructor. The jump and barcode
 * services also get register called after construction, and the navigation service gets ToMap.
 */
package com.dortalio.hd.utils;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dortalio.hd.service.AlipayJsService;
import com.dortalio.hd.service.BarCodeJsService;
import com.dortalio.hd.service.JumpJsService;
import com.dortalio.hd.service.LocationJsService;
import com.dortalio.hd.service.NaviJsService;
import com.dortalio.hd.service.PhoneJsService;
import com.dortalio.hd.service.TagJsService;
import com.dortalio.hd.service.WXPayJsService;
import com.dortalio.hd.ui.ShowActivity;

public class ServiceManager {

    private Activity activity;
    private BridgeWebView webView;
    /**
     * Both values are kept and passed to every service that doService creates, so all of them
     * share this one activity and web view.
     */
    public ServiceManager(Activity activity, BridgeWebView webView){
        this.activity = activity;
        this.webView = webView;
    }

    //需要加入服务的方法全放在这里
    public void doService(){
        locationFun();
        jumpFun();
        alipayFun();
        phoneFun();
        wxpayFun();
        setTagFun();
        scanCodeFun();
        naviFun();
    }

    private void locationFun(){
        new LocationJsService(activity,webView);
    }

    private void jumpFun(){
        JumpJsService jumpJsService = new JumpJsService(activity,webView);
        jumpJsService.register();
    }

    private void alipayFun(){
           new AlipayJsService(activity,webView);
    }

    private void phoneFun(){
           new PhoneJsService(activity,webView);
    }

    private void wxpayFun(){
           new WXPayJsService(activity,webView);
    }

    private void setTagFun(){
        // The tag service takes a ShowActivity, so it is skipped for any other kind of activity.
        if(activity instanceof ShowActivity){
            new TagJsService((ShowActivity)activity,webView);
        }
    }

    private void scanCodeFun(){
        BarCodeJsService barCodeJsService = new BarCodeJsService(activity,webView);
        barCodeJsService.register();
    }

    private void naviFun(){
        NaviJsService naviJsService = new NaviJsService(activity,webView);
        naviJsService.ToMap();
    }
}
