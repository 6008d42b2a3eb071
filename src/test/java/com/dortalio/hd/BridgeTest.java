/*
 * Drives ShowActivity's bridge from the page's side through Page. Calls reach handlers registered
 * on the web view, and answers come back as messages matched to the call. Unknown names fall
 * through to the default handler, and load and show events are posted to the page. The access
 * token is appended to secure page URLs unless the intent turns it off. A failed load shows the
 * error asset, whose refresh reloads the failed address. A captured form POST is replayed to a
 * local server with its body.
 */
package com.dortalio.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dortalio.hd.ui.ShowActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.PostInterceptJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Before
    public void setUp() {
        // Every token-bearing URL asserted below ends in access_token=tok because of this value.
        HDApplication.ACCESS_TOKEN = "tok";
    }

    private static ActivityController<ShowActivity> show(String url) {
        // setup() runs create, start and resume, so the first page has already been loaded when
        // the controller is returned.
        return Robolectric.buildActivity(ShowActivity.class, new Intent().putExtra("url", url)).setup();
    }

    @Test
    public void pageCallsReachHandlersAndAnswersComeBack() throws Exception {
        ActivityController<ShowActivity> controller = show("/m/a");
        ShowActivity a = controller.get();
        // onWebViewShow from onResume waits until the page has loaded
        assertEquals("https://www.shop.example/m/a?access_token=tok", shadowOf(a.webView).getLastLoadedUrl());
        a.webView.registerHandler("echo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("got " + data);
            }
        });
        // The Page constructor reports the page as finished, and that is what produces the
        // onWebViewLoad message checked next.
        Page page = new Page(a.webView);
        assertEquals("onWebViewLoad", page.lastMessage().getString("handlerName"));
        page.call("echo", "hi");
        // answer() compares responseId with the id of the latest call, so a reply to an earlier
        // call would read as null, not as this text.
        assertEquals("got hi", page.answer());
        page.call("unknown", "x");
        assertEquals("DefaultHandler response data", page.answer());
        // With the page now loaded, a pause and resume makes the screen post onWebViewShow to the
        // page.
        controller.pause().resume();
        assertEquals("onWebViewShow", page.lastMessage().getString("handlerName"));
    }

    @Test
    public void tokenIsAddedToLoadedPagesUnlessTurnedOff() {
        ShowActivity a = show("https://www.shop.example/m/p?x=1").get();
        // A URL that already has a query gets the token joined with "&" rather than a second "?".
        assertEquals("https://www.shop.example/m/p?x=1&access_token=tok", shadowOf(a.webView).getLastLoadedUrl());
        // A true return means the client took the link and loaded it itself, with the token added.
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "https://shop.example/q"));
        assertEquals("https://shop.example/q?access_token=tok", shadowOf(a.webView).getLastLoadedUrl());
        // no token on cleartext pages
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "http://shop.example/q"));
        assertEquals("http://shop.example/q", shadowOf(a.webView).getLastLoadedUrl());

        // With url_add_token set to "0", the URL is loaded exactly as given.
        ShowActivity b = Robolectric.buildActivity(ShowActivity.class, new Intent()
                .putExtra("url", "https://www.shop.example/m/p").putExtra("url_add_token", "0")).setup().get();
        assertEquals("https://www.shop.example/m/p", shadowOf(b.webView).getLastLoadedUrl());
    }

    @Test
    public void failedPageShowsErrorPageAndRefreshReloadsIt() throws Exception {
        ShowActivity a = show("/m/p").get();
        Page page = new Page(a.webView);
        // The error callback stores the failing address on the application so that a later refresh
        // knows what to reload.
        page.client.onReceivedError(a.webView, -2, "net::ERR", "http://www.shop.example/m/p?access_token=tok");
        assertEquals("http://www.shop.example/m/p?access_token=tok", HDApplication.getInstance().failUrl);
        assertEquals(BridgeWebViewClient.ERROR_PAGE, page.lastUrl());
        // The error asset holds the forward message for refresh; the next call sends that same
        // message, as the page's button would.
        assertTrue(BridgeUtil.assetFile2Str(a.webView, "error.html").contains("{type: 'native', topage: 'refresh'}"));
        page.call("forward", "{\"type\":\"native\",\"topage\":\"refresh\"}");
        assertEquals("http://www.shop.example/m/p?access_token=tok", page.lastUrl());
    }

    @Test
    public void capturedAjaxPostIsSentWithItsBody() throws Exception {
        LocalServer local = new LocalServer("/api", body -> "ok " + body);
        try {
            ShowActivity a = show("/m/p").get();
            ((PostInterceptJavascriptInterface) shadowOf(a.webView).getJavascriptInterface("HDAjax"))
                    .customAjax("POST", "a%3D1%26b%3D%E4%B8%AD");
            final Uri url = Uri.parse(local.url("/api"));
            // The POST is sent to the local server with the captured body, and the server's reply
            // becomes the response. The mime type is asserted without the charset that the server
            // sends.
            WebResourceResponse response = shadowOf(a.webView).getWebViewClient().shouldInterceptRequest(a.webView,
                    new WebResourceRequest() {
                        public Uri getUrl() { return url; }
                        public boolean isForMainFrame() { return false; }
                        public boolean isRedirect() { return false; }
                        public boolean hasGesture() { return false; }
                        public String getMethod() { return "POST"; }
                        public Map<String, String> getRequestHeaders() { return Map.of("Content-Type", "application/x-www-form-urlencoded"); }
                    });
            assertEquals("a=1&b=中", local.received);
            assertEquals(200, response.getStatusCode());
            assertEquals("text/plain", response.getMimeType());
            assertEquals("ok a=1&b=中", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // The server is stopped in finally so that its thread and port do not outlive a
            // failing assertion.
            local.server.stop(0);
        }
    }
}
