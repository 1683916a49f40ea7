package com.xiao.nicevideoplayer.bean;

/**
 * WeChat's pay result as WXPayEntryActivity receives it: status 0 is paid, msg the error text.
 */
public class WXPayResultBean {
    private int status;
    private String msg;

    public WXPayResultBean(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
