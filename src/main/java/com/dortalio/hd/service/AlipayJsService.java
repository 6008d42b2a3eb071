/*
 * Bridges a web page's "nativeAliPay" call to the Alipay SDK and answers the page with a
 * BaseResponse serialized by Gson. The constructor registers the handler. The handler splits the
 * page's orderInfo into key/value pairs, takes out the sign, rebuilds the order string from the
 * rest and appends the URL-encoded sign. PayTask.payV2 then runs on a new thread, and its result
 * map comes back through mHandler. A Handler built without a Looper uses the creating thread's
 * Looper, so the status mapping and the page callback run there and not on the pay thread.
 */
package com.dortalio.hd.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.entity.BaseResponse;
import com.dortalio.hd.myentity.NativeAlipayRequest;
import com.dortalio.hd.utils.OrderInfoUtil2_0;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AlipayJsService {
    private final Activity activity;
    /**
     * Set again on each nativeAliPay call, so a payment result always goes to the callback of the
     * newest call.
     */
    private CallBackFunction jsCallback;

    private final int SDK_PAY_FLAG = 1;
    private final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    BaseResponse jsResponse = new BaseResponse();
                    // Status mapping, traced: "9000" gives status "0" with no message, and "6001"
                    // gives "-2" with "用户取消". Anything else gives "-1" with the memo, including a
                    // null status when the raw map was null.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        jsResponse.setStatus("0");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        jsResponse.setStatus("-2");
                        jsResponse.setMsg("用户取消");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        jsResponse.setStatus("-1");
                        jsResponse.setMsg(payResult.getMemo());
                    }
                    // With no stored callback, the result is dropped without notice.
                    if (jsCallback != null) {
                        String s = new Gson().toJson(jsResponse);
                        jsCallback.onCallBack(s);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AlipayJsService(Activity webActivity, BridgeWebView webView) {
        this.activity = webActivity;

        webView.registerHandler("nativeAliPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    jsCallback = function;
                    NativeAlipayRequest jsRequest = new Gson().fromJson(data, NativeAlipayRequest.class);
                    // Example: "app_id=1&biz=x&sign=abc" yields {app_id=1, biz=x, sign=abc};
                    // values stay as written, with no decoding.
                    Map<String, String> all = getUrlArgs(jsRequest.getOrderInfo());
                    String sign = all.get("sign");

                    // The sign is removed so buildOrderParam rebuilds only the other fields; the
                    // sign is appended last below.
                    all.remove("sign");

                    String orderParam = OrderInfoUtil2_0.buildOrderParam(all);

                    // Every "%2B" in the rebuilt string becomes a literal "+" before the sign is
                    // added; the sign is encoded afterwards, so a "+" in it stays "%2B".
                    orderParam = orderParam.replace("%2B","+");

                    // A missing sign makes URLEncoder.encode throw. The catch below answers the
                    // page with status "-1".
                    final String orderInfo = orderParam + "&" + "sign=" + URLEncoder.encode(sign, "UTF-8");

                    // payV2 returns its result map only when the payment flow ends, so it runs on
                    // its own thread instead of inside the bridge handler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            // The raw result map travels as msg.obj; handleMessage casts it back
                            // to Map<String, String>.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } catch (Exception err) {
                    // Covers failures while parsing and building the order on this thread, such as
                    // malformed JSON. Payment outcomes never reach here; they arrive later through
                    // mHandler.
                    Log.i("支付宝", "支付异常" + err.getMessage());
                    BaseResponse jsResponse = new BaseResponse();
                    jsResponse.setStatus("-1");
                    jsResponse.setMsg("支付异常");
                    function.onCallBack(new Gson().toJson(jsResponse));
                }
            }
        });
    }

    /**
     * Splits on "&", then splits each piece at its first "=". Pieces with no key or an empty value
     * are skipped, a repeated key keeps its last value, and a null Url gives an empty map.
     * Example: "a=1&b=&=c&d=x=y" gives {a=1, d=x=y}.
     */
    private Map<String, String> getUrlArgs(String Url) {
        Map<String, String> mapRequest = new HashMap<>();
        if (Url != null) {
            String[] arrSplit;

            arrSplit = Url.split("[&]");
            for (String strSplit : arrSplit) {
                int index = strSplit.indexOf("=");
                if (index > 0) {
                    String key = strSplit.substring(0, index);
                    String value = strSplit.substring(index + 1);
                    if (!value.isEmpty())
                        mapRequest.put(key, value);
                }
            }
        }
        return mapRequest;
    }

    /**
     * Copies resultStatus, result and memo from the SDK's raw map and ignores other keys; with a
     * null map all three stay null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result=" +
                    "{" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

}
