package com.xiao.nicevideoplayer.playactivity;

/**
 * Status of the player and payment screens for QTVideo's onStatus callback: exit, unauth or
 * paysuccess, the last with the order's code and type.
 */
public class ExitPlayerBean {
    private String status;
    private String orderCode;
    private String ordertype;

    public ExitPlayerBean(String status) {
        this.status = status;
    }

    public ExitPlayerBean(String status, String orderCode, String ordertype) {
        this.status = status;
        this.orderCode = orderCode;
        this.ordertype = ordertype;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrdertype() {
        return ordertype;
    }
}
