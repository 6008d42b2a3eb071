/*
 * Joins a map into a query string in the map's own iteration order.
 */
package com.dortalio.hd.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class OrderInfoUtil2_0 {

    /**
     * key=URL编码后的value，以&连接
     */
    public static String buildOrderParam(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            // Keys go in raw and values are encoded, so a null value makes URLEncoder throw; for
            // example a=1 2 and b=x give a=1+2&b=x.
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
