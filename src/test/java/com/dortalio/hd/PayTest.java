/*
 * Exercises the payment handlers. Alipay is tested through PayTask test hooks that set the result
 * status and record the order string sent. WeChat is tested through the handler with the app
 * absent, and through WXPayEntryActivity passing a response to the static callback. Both hooks are
 * static, so reset restores them after every test to keep state from leaking into the next one.
 */
package com.dortalio.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dortalio.hd.service.WXPayJsService;
import com.dortalio.hd.ui.ShowActivity;
import com.dortalio.hd.wxapi.WXPayEntryActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The page pays with Alipay ("nativeAliPay") and WeChat ("nativeWXPay"). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void reset() {
        // Restores the answer that the first aliPay call of a test relies on, which maps to status
        // "-1".
        PayTask.answerForTest("4000");
        WXPayJsService.payCallback = null;
    }

    private static Page payPage() {
        ShowActivity a = Robolectric.buildActivity(ShowActivity.class,
                new Intent().putExtra("url", "/m-android/hdapp/pay")).setup().get();
        return new Page(a.webView);
    }

    private static JSONObject aliPay(Page page, String orderInfo) throws Exception {
        page.call("nativeAliPay", new JSONObject().put("orderInfo", orderInfo).toString());
        return page.awaitAnswer();
    }

    @Test
    public void aliPayAnswersThePageWithTheMappedStatus() throws Exception {
        Page page = payPage();
        // With the default answer, the page gets status "-1" and its message.
        JSONObject unpaid = aliPay(page, "app_id=1&sign=s");
        assertEquals("-1", unpaid.getString("status"));
        assertEquals("订单未支付", unpaid.getString("msg"));

        // The answers set below map as follows: "9000" to status "0", and "6001" to status "-2"
        // with its message.
        PayTask.answerForTest("9000");
        assertEquals("0", aliPay(page, "app_id=1&sign=s").getString("status"));

        PayTask.answerForTest("6001");
        JSONObject cancelled = aliPay(page, "app_id=1&sign=s");
        assertEquals("-2", cancelled.getString("status"));
        assertEquals("用户取消", cancelled.getString("msg"));
    }

    @Test
    public void aliPayRebuildsTheOrderWithSignLast() throws Exception {
        // Values that contain '+', '/' and '=' show how each pair is re-encoded when the order is
        // rebuilt.
        aliPay(payPage(), "app_id=1&sign=a+b/c=&biz=x+y&subject=a/b");
        String order = PayTask.lastOrderInfoForTest();
        // The sign value is percent-encoded ('+' to %2B, '/' to %2F, '=' to %3D) and must come
        // last.
        String signPart = "&sign=a%2Bb%2Fc%3D";
        assertTrue(order, order.endsWith(signPart));
        // The order of the other pairs is not fixed, so they are compared as a set; subject's
        // slash becomes %2F, while biz keeps x+y.
        String pairs = order.substring(0, order.length() - signPart.length());
        assertEquals(new HashSet<>(Arrays.asList("app_id=1", "biz=x+y", "subject=a%2Fb")),
                new HashSet<>(Arrays.asList(pairs.split("&"))));
    }

    @Test
    public void wxPayFailsWithoutWeChat() throws Exception {
        Page page = payPage();
        page.call("nativeWXPay", "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals("-1", page.awaitAnswer().getString("status"));
        // Without WeChat the handler answers "-1" and leaves no callback waiting.
        assertNull(WXPayJsService.payCallback);
    }

    @Test
    public void wxPayResultAnswersTheWaitingPageAndFinishes() {
        final String[] answer = new String[1];
        // Each round uses a new entry activity and callback; the status in the answer echoes
        // errCode, as "0" or "-2".
        for (int errCode : new int[]{0, -2}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            WXPayJsService.payCallback = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    answer[0] = data;
                }
            };
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
            assertTrue(answer[0], answer[0].contains("\"status\":\"" + errCode + "\""));
            // The callback is used once and cleared, so no later response can reach it.
            assertNull(WXPayJsService.payCallback);
            assertTrue(entry.isFinishing());
        }
    }
}
