/*
 * Lets the page label its ShowActivity through a "setTag" bridge call, which is registered in the
 * constructor. The JSON is parsed into MyTag, and the tag is stored on the activity when both the
 * object and its field are non-null; ShowActivity lookups by tag rely on that stored value.
 */
package com.dortalio.hd.service;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.ui.ShowActivity;
import com.dortalio.hd.utils.ActivityManager;

public class TagJsService {
    private ShowActivity activity;
    public TagJsService(final ShowActivity activity,BridgeWebView webView){
        this.activity=activity;
        webView.registerHandler("setTag", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Gson gson = new Gson();
                MyTag tag = gson.fromJson(data, MyTag.class);
                // A null payload or one without "tag" is ignored, so this path never sets the tag
                // to null.
                if (tag != null && tag.tag!= null) {
                    activity.setTag(tag.tag);

                    ActivityManager.list();
                }
            }
        });
    }
    private class MyTag{
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "MyTag{" +
                    "tag='" + tag + '\'' +
                    '}';
        }
    }
}
