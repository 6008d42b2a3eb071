/*
 * Result object that handlers fill, serialise with Gson and pass to the page's callback; a failure
 * sets a message beside the status.
 */
package com.dortalio.hd.entity;

/**
 * 返回给页面的结果：status "0" 为成功
 */
public class BaseResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
