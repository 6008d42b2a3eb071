// Stand-in (see the README): Alipay's billing SDK, answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for Alipay's PayTask: no payment is made here. Every order answers unpaid,
 * resultStatus "4000", unless a test's own call sets another answer with answerForTest.
 */
public class PayTask {
    private static String resultStatus = "4000";
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * Makes no payment and shows no screen, unlike Alipay's payV2; it answers the stored status at
     * once.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "4000".equals(resultStatus) ? "订单未支付" : "");
        result.put("result", "");
        return result;
    }

    /** For tests only: the resultStatus the next payments answer. */
    public static void answerForTest(String status) {
        resultStatus = status;
    }

    /** For tests only: the order string the last payment was handed. */
    public static String lastOrderInfoForTest() {
        return lastOrderInfo;
    }
}
