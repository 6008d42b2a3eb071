/*
 * Read-only holder that Gson fills from page JSON; it has no setter.
 */
package com.dortalio.hd.myentity;

public class NativeAlipayRequest {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
