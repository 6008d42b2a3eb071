/*
 * Sends a fixed text reply so the page's callback still fires; with no callback nothing happens.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Answers page calls whose handler name is not registered.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
