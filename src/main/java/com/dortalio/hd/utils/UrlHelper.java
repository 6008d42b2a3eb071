/*
 * Splits a URL at its first question mark into page and parameters and joins them back, keeping
 * parameter order and raw encoding.
 */
package com.dortalio.hd.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlHelper {

    /**
     * 去掉参数部分的地址
     */
    public static String GetUrlPage(String url) {
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    /**
     * 参数部分，按原顺序
     */
    public static Map<String, String> GetUrlParameter(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        int i = url.indexOf('?');
        if (i >= 0) {
            // Empty pairs from doubled or trailing ampersands are skipped, a bare key maps to an
            // empty string, and a repeated key keeps its last value at its first position.
            for (String pair : url.substring(i + 1).split("&")) {
                if (pair.length() == 0)
                    continue;
                int j = pair.indexOf('=');
                if (j < 0)
                    map.put(pair, "");
                else
                    map.put(pair.substring(0, j), pair.substring(j + 1));
            }
        }
        return map;
    }

    public static String toUrlString(String page, Map<String, String> map) {
        StringBuilder sb = new StringBuilder(page);
        char sep = '?';
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A bare key comes back as key=, so the round trip is not exact for such parameters.
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
