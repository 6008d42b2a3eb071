/*
 * Handles a page's "forward" bridge call for navigation. register() installs the handler, and
 * beginJump parses the JSON as a PageType and dispatches on its type. jumpToNative maps a page
 * keyword to an app action, while jumpToWeb opens or reuses a ShowActivity for a URL. Back-button
 * settings from the header's left entry are kept in fields across calls.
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
import com.dortalio.hd.myentity.PageType;
import com.dortalio.hd.ui.LoginActivity;
import com.dortalio.hd.ui.MainActivity;
import com.dortalio.hd.ui.ShowActivity;
import com.dortalio.hd.utils.ActivityManager;
import com.dortalio.hd.utils.SharePreUtil;

/*
* 跳转服务
* */
public class JumpJsService {
    private Activity activity;
    private BridgeWebView webView;
    private Intent intent;
    private CallBackFunction jsCallback;
    private String backType;
    private String backToPage;
    private String backToTag;

    public JumpJsService(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void register() {
        webView.registerHandler("forward", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("forward data", data);
                jsCallback = function;
                beginJump(data, JumpJsService.this.activity);
            }
        });
    }

    /**
     * Type "native" goes to jumpToNative with topage, and "h5" goes to jumpToWeb with the whole
     * PageType. Any other type, or data that Gson parses to null, does nothing.
     */
    @SuppressWarnings("static-access")
    private void beginJump(String data, Activity activity) {
        PageType pageType = new Gson().fromJson(data, PageType.class);
        String type = pageType != null ? pageType.getType() : null;
        if (pageType != null && "native".equals(type)) {
            String topage = pageType.getTopage();
            jumpToNative(activity, topage);
        } else if (pageType != null && "h5".equals(type)) {
            jumpToWeb(activity,pageType);
            ActivityManager.list();
        }
    }

    /*
    * 跳转到web页面
    * */

    public void jumpToWeb(Activity activity,PageType pageType){
        // A page with no header or no left entry reuses the back settings from the previous call;
        // without a header the title stays null.
        String toWebUrl = pageType.getTopage();
        String toTag = pageType.getTotag();
        String toWebTitle = null;
        if(pageType.getHeader() != null){
            toWebTitle = pageType.getHeader().getTitle();
            if(pageType.getHeader().getLeft() != null){
                backType = pageType.getHeader().getLeft().getType();
                backToPage = pageType.getHeader().getLeft().getTopage();
                backToTag = pageType.getHeader().getLeft().getTotag();
            }
        }

        Log.i("toWebUrl","toWebUrl:"+toWebUrl);
        // Without a tag, a new ShowActivity always opens, carrying the url, the title and the
        // three back settings as extras.
        if(toTag == null){
            intent = new Intent(activity,ShowActivity.class);
            intent.putExtra("url",toWebUrl);
            intent.putExtra("title",toWebTitle);
            intent.putExtra("backType",backType);
            intent.putExtra("backToPage",backToPage);
            intent.putExtra("backToTag",backToTag);
            activity.startActivity(intent);
        }else{
            // With a tag, a ShowActivity found by ActivityManager.search is reused: the screens
            // above it are cleared and it reloads the new URL with the current back settings. If
            // none is found, a new one opens as above.
            ShowActivity obj = ActivityManager.search(toTag);
            if(obj == null){
                intent = new Intent(activity,ShowActivity.class);
                intent.putExtra("url",toWebUrl);
                intent.putExtra("title",toWebTitle);
                intent.putExtra("backType",backType);
                intent.putExtra("backToPage",backToPage);
                intent.putExtra("backToTag",backToTag);
                activity.startActivity(intent);
            }else {
                ActivityManager.clearTop(obj);
                obj.reloadUrl(toWebUrl,backType,backToPage,backToTag);
                ActivityManager.list();
            }
        }
    }

    /*
    * 跳转到native页面
    * */

    public void jumpToNative(Activity activity, String topage) {
        // Maps a fixed topage keyword to an action; a null or unknown keyword matches no branch,
        // since equals is called on the literal. "login" and "logout" both open LoginActivity,
        // clear the token and stored preferences, and finish the activity if it is MainActivity.
        // They then empty ActivityManager and call System.exit(0), which ends the process.
        if (("login").equals(topage) || ("logout").equals(topage)) {
            intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            HDApplication.ACCESS_TOKEN = null;
            // 退出登录，清除历史数据
            SharePreUtil.clear(activity);
            if (activity instanceof MainActivity) activity.finish();
            ActivityManager.removeOnlyMainActivity();
            ActivityManager.clear();
            System.exit(0);//退出程序
        } else if (("home").equals(topage)) {
            intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else if (("refresh").equals(topage)) {
            Log.i("sx","beginJump: 收到刷新了~~~");
            // Reloads HDApplication's failUrl in this service's own webView, not in the activity
            // passed in.
            webView.loadUrl(HDApplication.getInstance().failUrl);
        } else if (("close").equals(topage)) {
            activity.finish();
        } else if (("desktop").equals(topage)) {
            ActivityManager.clear();
        }
    }
}
