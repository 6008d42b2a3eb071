/*
 * The field name matches the JSON key, so Gson fills it directly.
 */
package com.dortalio.hd.entity;

/**
 * 登录接口的返回，status "0" 时带 access_token
 */
public class LoginResponse extends BaseResponse {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
