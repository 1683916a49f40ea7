/*
 * Gson fills status, message and data by field name, and T is the data type each API method
 * declares.
 */
package com.xiao.nicevideoplayer.net;

/**
 * 具体描述：服务器返回的统一结构，status 200 为成功，data 为业务数据
 */
public class ResponseBean<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
