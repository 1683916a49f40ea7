package com.xiao.nicevideoplayer.bean;

/**
 * createOrder's answer: state "1" is to be paid, "2" is free (nothing left to pay).
 */
public class RsCreateOrder {
    private String orderCode;
    private String state;

    public String getOrderCode() {
        return orderCode;
    }

    public String getState() {
        return state;
    }
}
