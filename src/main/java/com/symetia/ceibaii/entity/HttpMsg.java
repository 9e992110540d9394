package com.symetia.ceibaii.entity;

/**
 * Result of one HTTP request: what is 0 on success, with the response body in msg, and 1 on
 * failure, with the error text in msg.
 */
public class HttpMsg {
    private int what;
    private String msg;

    public HttpMsg(int what, String msg) {
        this.what = what;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public String getMsg() {
        return msg;
    }
}
