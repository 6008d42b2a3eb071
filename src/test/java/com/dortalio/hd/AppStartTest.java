/*
 * Starts the home screen with a known token and checks two things: the page it loads carries that
 * token as a query parameter, and its bridge web view registers exactly the seven page-callable
 * handler names.
 */
package com.dortalio.hd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dortalio.hd.ui.MainActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityLoadsHomePageWithTokenAndRegistersEveryService() throws Exception {
        // The home URL is built from this static token, so it has to be set before the activity is
        // created.
        HDApplication.ACCESS_TOKEN = "tok1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BridgeWebView webView = main.findViewById(R.id.mybWebView);
        assertEquals("https://www.shop.example/m-android/hdapp/home?access_token=tok1",
                shadowOf(webView).getLastLoadedUrl());
        // The handler map is private and read by reflection; comparing key sets fails on any extra
        // or missing name.
        Field handlers = BridgeWebView.class.getDeclaredField("messageHandlers");
        handlers.setAccessible(true);
        assertEquals(Set.of("getLocation", "forward", "nativeAliPay", "openTel", "nativeWXPay", "scanQRCode", "route"),
                ((Map<?, ?>) handlers.get(webView)).keySet());
    }
}
