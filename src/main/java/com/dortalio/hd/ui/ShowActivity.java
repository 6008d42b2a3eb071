/*
 * General activity that shows a web page in a BridgeWebView under a title bar and routes the back
 * action from launch extras. onCreate reads the url, title, token and back extras, loads the page,
 * connects the bridge services, and pushes the activity onto ActivityManager's stack. onDestroy
 * removes it again. The tag lets other code find this instance in that stack, and reloadUrl reuses
 * it with a new page instead of opening another one.
 */
package com.dortalio.hd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.dortalio.easeui.widget.EaseTitleBar;
import com.dortalio.hd.HDApplication;
import com.dortalio.hd.R;
import com.dortalio.hd.service.JumpJsService;
import com.dortalio.hd.utils.ActivityManager;
import com.dortalio.hd.utils.ServiceManager;
import com.dortalio.hd.utils.UrlHelper;

import java.util.Map;

/**
 * 页面通用Activity
 */
public class ShowActivity extends BaseActivity{
    public EaseTitleBar titleBar;
    public BridgeWebView webView;
    public String url;
    //页面标签，用来在activity堆栈中找出事先标记的activity调用其方法
    private String tag="";


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {

        this.tag = tag;
    }
    /**
     * Both overloads send the URL through repairUrl, store it, and load it into the existing web
     * view; the four-argument form also replaces the back routing used by doBack.
     */
    public void reloadUrl(String url){
        url=repairUrl(url);
        setUrl(url);
        webView.loadUrl(this.getUrl());
    }
    public void reloadUrl(String url,String backType,String backPage,String backTag){
        url=repairUrl(url);
        setUrl(url);
        this.backType=backType;
        this.backPage=backPage;
        this.backTag=backTag;
        webView.loadUrl(this.getUrl());
    }
    private String repairUrl(String url){
        Log.i("ShowActivity",String.valueOf(url));
        if(url!=null&&url.length()!=0){
            // 相对地址补全域名，并在缺少时追加access_token
            if(!url.toLowerCase().startsWith("http://")&&!url.toLowerCase().startsWith("https://")){
                url="https://www.shop.example"+url;
                String host= UrlHelper.GetUrlPage(url);
                Map<String,String> map= UrlHelper.GetUrlParameter(url);
                if(!map.containsKey("access_token")){
                    map.put("access_token",HDApplication.ACCESS_TOKEN);
                    url= UrlHelper.toUrlString(host,map);
                }
                Log.i("ShowActivity",url);
            }
        }
        else {
            url="";
        }
        return url;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // findView must run before initViews, and both must run before the load, because both
            // dereference titleBar and webView; subclasses that override initViews rely on this
            // order.
            setContentView(R.layout.web_register);
            findView();
            initViews();
            Intent intent=getIntent();
            if(intent!=null){
                url=repairUrl(intent.getStringExtra("url"));
                backType=intent.getStringExtra("backType");
                backTag=intent.getStringExtra("backToTag");
                backPage=intent.getStringExtra("backToPage");
                String webTitle = intent.getStringExtra("title");
                if (webTitle != null && webTitle.length() > 0) {
                    titleBar.setTitle(webTitle);
                }
                String urlAddToken=intent.getStringExtra("url_add_token");
                // Only the exact value "0" turns off adding the token; a missing extra or any
                // other value leaves the web view's default.
                if(urlAddToken!=null&&urlAddToken.equals("0")){
                    webView.setRequestUrlAddToken(false);
                }
            }
            titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack();
                }
            });
            webView.loadUrl(this.getUrl());
            Log.i("执行几遍","详情页onCreate: "+url);
            ServiceManager serviceManager=new ServiceManager(this,webView);
            serviceManager.doService();

        // Every instance is pushed here and removed in onDestroy, which is what lets
        // ActivityManager.search find it by tag.
        ActivityManager.push(this);
    }

    private String backType;
    private String backTag;
    private String backPage;

    private void doBack(){
        // A backType of "native" hands backPage to JumpJsService and returns early, so this
        // activity stays open. "h5" without a tag opens a new ShowActivity on backPage. "h5" with
        // a tag reuses the tagged activity if one is found: the activities above it are cleared
        // and backPage is reloaded there; otherwise a new activity is opened. Any other backType,
        // or none, just finishes.
        if(backType!=null&&backType.length()>0){
            if(backType.equals("native")){
                JumpJsService jumpJsService=new JumpJsService(this,webView);
                jumpJsService.jumpToNative(this,backPage);
                return;
            }
            else if(backType.equals("h5")) {
                //后退至某个标签的页面，是新的用户界面URL，如果没有找到对应标签的页面，重新生成该页面
                if(backTag==null || backTag.length()==0) {
                    Intent intent=new Intent(this,ShowActivity.class);
                    intent.putExtra("url",backPage);
                    startActivity(intent);
                    finish();
                }
                else {
                    ShowActivity obj = ActivityManager.search(backTag);
                    if (obj == null) {
                        Intent intent = new Intent(this, ShowActivity.class);
                        intent.putExtra("url", backPage);
                        startActivity(intent);
                        finish();
                    } else {
                        ActivityManager.clearTop(obj);
                        obj.reloadUrl(backPage);
                        finish();
                    }
                }
            }
        }
        finish();
    }
    private void findView(){
        titleBar=this.findViewById(R.id.title_bar);
        webView=this.findViewById(R.id.webview_register);
    }
    public void initViews(){
        WebSettings webSettings=webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);// 网络图片是否下载
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setDefaultHandler(new DefaultHandler());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Null titles are skipped, so the bar keeps the title from the intent until the
                // page supplies one.
                if (view.getTitle() != null) {
                    titleBar.setTitle(view.getTitle());
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(newProgress == 100) {
                    //读完後不顯示 ProgressBar
                    webView.progressbar.setVisibility(View.GONE);
                } else {
                    // 否則顯示，並更新 ProgressBar的進度
                    webView.progressbar.setVisibility(View.VISIBLE);

                    webView.progressbar.setProgress(newProgress);
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击的是返回键
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView!=null){
            webView.onWebViewShow();
        }
    }
}
