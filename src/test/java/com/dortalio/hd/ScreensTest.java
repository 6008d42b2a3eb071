/*
 * Checks screen navigation driven by the page's forward calls and the back key: new ShowActivity
 * screens with URLs completed from the host and token, reuse of tagged screens, home, close,
 * desktop and logout. It also checks the login form's validation and its request to a local
 * server, the register screen, and the shop-address screen. Screens are tracked in the static
 * ActivityManager, so each test clears it first.
 */
package com.dortalio.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dortalio.hd.ui.LoginActivity;
import com.dortalio.hd.ui.MainActivity;
import com.dortalio.hd.ui.MyBaseActivity;
import com.dortalio.hd.ui.RegisterAndForgetActivity;
import com.dortalio.hd.ui.ShowActivity;
import com.dortalio.hd.utils.ActivityManager;
import com.dortalio.hd.utils.SharePreUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        HDApplication.ACCESS_TOKEN = "tok";
        // ActivityManager keeps open screens across tests; clearing it stops tag lookups and
        // desktop closing from reaching earlier tests' activities.
        ActivityManager.clear();
    }

    private static ShowActivity show(Intent intent) {
        return Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
    }

    private static ShowActivity show(String url) {
        return show(new Intent().putExtra("url", url));
    }

    /**
     * Calls setTag so that a later forward or back naming this tag can find this screen.
     */
    private static ShowActivity tagged(String url, String tag) throws Exception {
        ShowActivity a = show(url);
        new Page(a.webView).call("setTag", "{\"tag\":\"" + tag + "\"}");
        return a;
    }

    @Test
    public void forwardH5OpensShowActivityWithCompletedUrlTitleAndBackRules() throws Exception {
        ShowActivity a = show("/m/a");
        // The header's title and left back rule travel as extras on the intent for the next
        // screen.
        new Page(a.webView).call("forward", "{\"type\":\"h5\",\"topage\":\"/m/detail?id=7\",\"header\":{\"title\":\"T\","
                + "\"left\":{\"type\":\"h5\",\"topage\":\"/m/list\",\"totag\":\"list\"}}}");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T", next.getStringExtra("title"));
        assertEquals("h5", next.getStringExtra("backType"));
        assertEquals("/m/list", next.getStringExtra("backToPage"));
        assertEquals("list", next.getStringExtra("backToTag"));
        // Opening the captured intent shows the relative topage completed with the host and token.
        assertEquals("https://www.shop.example/m/detail?id=7&access_token=tok", show(next).getUrl());
    }

    @Test
    public void forwardH5WithTagReusesTheTaggedScreen() throws Exception {
        ShowActivity list = tagged("/m/list", "list");
        ShowActivity b = show("/m/b");
        ShowActivity c = show("/m/c");
        // With totag naming an open screen, nothing new starts: the screens above the tagged one
        // finish, and the tagged one loads topage.
        new Page(c.webView).call("forward", "{\"type\":\"h5\",\"topage\":\"/m/list?p=2\",\"totag\":\"list\"}");
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(b.isFinishing() && c.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals("https://www.shop.example/m/list?p=2&access_token=tok", shadowOf(list.webView).getLastLoadedUrl());
    }

    @Test
    public void backWithH5TypeReturnsToTheTaggedScreen() throws Exception {
        ShowActivity list = tagged("/m/list", "list");
        ShowActivity b = show(new Intent().putExtra("url", "/m/b").putExtra("backType", "h5")
                .putExtra("backToPage", "/m/list?r=1").putExtra("backToTag", "list"));
        // The back key with backType "h5" finishes this screen and makes the tagged screen load
        // backToPage.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
        assertEquals("https://www.shop.example/m/list?r=1&access_token=tok", shadowOf(list.webView).getLastLoadedUrl());
    }

    @Test
    public void forwardNativeHomeCloseAndDesktop() throws Exception {
        ShowActivity a = show("/m/a");
        Page page = new Page(a.webView);
        // "home" starts MainActivity without finishing the current screen.
        page.call("forward", "{\"type\":\"native\",\"topage\":\"home\"}");
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
        page.call("forward", "{\"type\":\"native\",\"topage\":\"close\"}");
        assertTrue(a.isFinishing());

        ShowActivity b = show("/m/b");
        ShowActivity c = show("/m/c");
        // "desktop" finishes every tracked screen.
        new Page(c.webView).call("forward", "{\"type\":\"native\",\"topage\":\"desktop\"}");
        assertTrue(b.isFinishing() && c.isFinishing());
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() throws Exception {
        SharePreUtil.saveAccessToken(RuntimeEnvironment.getApplication(), "tok");
        ShowActivity a = show("/m/a");
        SecurityManager previous = System.getSecurityManager();
        // Logout calls System.exit; this manager turns exit into an exception so the test keeps
        // running, and allows every other permission, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            new Page(a.webView).call("forward", "{\"type\":\"native\",\"topage\":\"logout\"}");
            fail("logout ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The token is gone both in memory and in preferences, and login was started before the
        // exit.
        assertNull(HDApplication.ACCESS_TOKEN);
        assertNull(SharePreUtil.getAccessToken(a));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("user");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginStoresTheTokenAndOpensHomeAndShopAddress() throws Exception {
        // LOGIN_URL is static and writable; it points at the local server here and is restored in
        // finally for other tests.
        LocalServer local = new LocalServer("/m-android/hdapp/login", body -> "{\"status\":\"0\",\"access_token\":\"T9\"}");
        String url = LoginActivity.LOGIN_URL;
        LoginActivity.LOGIN_URL = local.url("/m-android/hdapp/login");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.account)).setText("user");
            ((EditText) login.findViewById(R.id.password)).setText("p&w");
            login.findViewById(R.id.login).performClick();
            // Login completes off the main thread; the loop polls up to 300 × 10 ms, idling the
            // main looper so the result callbacks run.
            for (int i = 0; i < 300 && !login.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            assertEquals("account=user&password=p%26w", local.received);
            assertEquals("T9", HDApplication.ACCESS_TOKEN);
            assertEquals("T9", SharePreUtil.getAccessToken(login));
            // Two screens start in order: the shop-address screen with the token extra, then the
            // home screen.
            Intent shop = shadowOf(login).getNextStartedActivity();
            assertEquals(MyBaseActivity.class.getName(), shop.getComponent().getClassName());
            assertEquals("T9", shop.getStringExtra("access_token"));
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(login.isFinishing());
        } finally {
            LoginActivity.LOGIN_URL = url;
            local.server.stop(0);
        }
    }

    @Test
    public void registerPageLoadsLinksItselfAndBackCloses() {
        RegisterAndForgetActivity page = Robolectric.buildActivity(RegisterAndForgetActivity.class,
                new Intent().putExtra("url", "/m-android/hdapp/register")).setup().get();
        assertEquals("https://www.shop.example/m-android/hdapp/register?access_token=tok",
                shadowOf(page.webView).getLastLoadedUrl());
        // A false return means the web view loads the link itself instead of the client taking it.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://www.shop.example/x"));
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void shopAddressPageOpensWithTheToken() {
        MyBaseActivity shop = Robolectric.buildActivity(MyBaseActivity.class,
                new Intent().putExtra("access_token", "T9")).setup().get();
        BridgeWebView webView = shop.findViewById(R.id.webview_register);
        // The shop-address page is on another host and is asserted exactly as built, doubled '&'
        // included.
        assertEquals("https://m.portal.example/m-android/hdapp/shopaddress?access_token=T9&&scene=loging",
                shadowOf(webView).getLastLoadedUrl());
    }
}
