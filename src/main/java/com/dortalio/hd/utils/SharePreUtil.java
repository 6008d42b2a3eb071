/*
 * Keeps the access token in one private SharedPreferences file; clear wipes every key in that
 * file, not just the token.
 */
package com.dortalio.hd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录数据
 */
public class SharePreUtil {
    private static final String NAME = "hd";
    private static final String ACCESS_TOKEN = "access_token";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, while later reads see the new value at once.
     */
    public static void saveAccessToken(Context context, String token) {
        get(context).edit().putString(ACCESS_TOKEN, token).apply();
    }

    /**
     * Returns null when no token has been saved.
     */
    public static String getAccessToken(Context context) {
        return get(context).getString(ACCESS_TOKEN, null);
    }

    public static void clear(Context context) {
        get(context).edit().clear().apply();
    }
}
