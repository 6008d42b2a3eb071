/*
 * True when a percent sign followed by two hex digits appears anywhere, e.g. a%20b; false for
 * 100%.
 */
package com.dortalio.hd.utils;

import java.util.regex.Pattern;

public class UrlEncodeUtil {
    private static final Pattern ESCAPE = Pattern.compile("%[0-9a-fA-F]{2}");

    /**
     * 文本中是否含有%XX形式的编码
     */
    public static boolean hasUrlEncoded(String str) {
        return ESCAPE.matcher(str).find();
    }
}
