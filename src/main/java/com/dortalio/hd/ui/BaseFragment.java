/*
 * Base fragment that shows one web page in a BridgeWebView. The lifecycle sets the order of steps.
 * onAttach keeps the host activity, onCreate builds the home URL with the access token, and
 * onCreateView inflates the layout and finds the web view. onActivityCreated then configures and
 * loads the page and hands the same activity and web view to ServiceManager. A progress dialog is
 * shown when loading starts and is dismissed at 100 percent or in onDestroy.
 */
package com.dortalio.hd.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.dortalio.hd.HDApplication;
import com.dortalio.hd.R;
import com.dortalio.hd.utils.ServiceManager;

/**
 * 加载网页的Fragment基类
 */
public class BaseFragment extends Fragment {
    protected View view;
    protected FragmentActivity activity;
    protected BridgeWebView webView;
    protected String url;
    protected Intent intent;
    protected ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity= getActivity();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once here, so a later change to HDApplication.ACCESS_TOKEN does not
        // reach this URL.
        url="https://www.shop.example/m-android/hdapp/home?access_token="+ HDApplication.ACCESS_TOKEN;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.base_fragment_layout,container,false);
        findView();
        return view;
    }
    private void findView() {
        webView=view.findViewById(R.id.mybWebView);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
        ServiceManager serviceManager=new ServiceManager(activity,webView);

        serviceManager.doService();


    }
    protected void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the web view's own long-press handling
                // does not run.
                return true;
            }
        });
        webView.setDefaultHandler(new DefaultHandler());
        progressDialog=new ProgressDialog(activity);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 both the dialog and the bar are hidden; any lower value, for example 40,
                // shows the bar set to 40.
                if(newProgress == 100) {
                    //读完後不顯示 ProgressBar
                    progressDialog.dismiss();
                    webView.progressbar.setVisibility(View.GONE);
                } else {
                    // 否則顯示，並更新 ProgressBar的進度
                    webView.progressbar.setVisibility(View.VISIBLE);

                    webView.progressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(url);
        Log.i("执行几遍","baseFragment: "+url);
        progressDialog.setMessage("正在加载…");
        // Touches outside the dialog do not close it, which leaves the progress callback or
        // onDestroy to dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        // progressDialog is only created in initWebView, so it is still null if the fragment is
        // destroyed before onActivityCreated.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
