/*
 * Callbacks for a web view's load and show events.
 */
package com.dortalio.hd.service;

public interface OnWebViewJsListener {
    void onWebViewLoad();
    void onWebViewShow();
}
