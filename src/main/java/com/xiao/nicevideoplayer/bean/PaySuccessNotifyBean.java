package com.xiao.nicevideoplayer.bean;

/**
 * Both values come from the constructor; from is where the payment came from, one of
 * Constants.Pay_ResultFrom_*.
 */
public class PaySuccessNotifyBean {
    private String orderCode;
    private int from;

    public PaySuccessNotifyBean(String orderCode,int from) {
        this.orderCode = orderCode;
        this.from = from;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
