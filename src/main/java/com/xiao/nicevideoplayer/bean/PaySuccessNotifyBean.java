package com.xiao.nicevideoplayer.bean;

/**
 * Both values come from the constructor, and form is an int code with no named values here.
 */
public class PaySuccessNotifyBean {
    private String orderCode;
    private int form;

    public PaySuccessNotifyBean(String orderCode,int form) {
        this.orderCode = orderCode;
        this.form = form;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }
}
