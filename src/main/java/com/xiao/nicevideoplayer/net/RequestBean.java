/*
 * Wraps a payload in a request envelope with fixed protocol fields, plus optional paging or a
 * resubmit token. Each constructor sets only its own extras, leaving pageSize and pageNumber at 0
 * and reSubmitToken null otherwise.
 */
package com.xiao.nicevideoplayer.net;

/**
 * 具体描述：网络请求参数基类，根据实际情况适当修改字段
 */

public class RequestBean<T> {
    private String version="1000";
    private String cmd="product.test";
    private String reSubmitToken;
    private int pageSize;
    private int pageNumber;
    private String pageType="2";
    private String sign="***********";
    private T data;
    public RequestBean(T data) {
        this.data=data;
    }

    public RequestBean(String reSubmitToken, T data) {
        this.reSubmitToken=reSubmitToken;
        this.data=data;
    }

    public RequestBean(int pageNumber, int pageSize, T data) {
        this.pageSize=pageSize;
        this.pageNumber=pageNumber;
        this.data=data;
    }
    public RequestBean(int pageNumber, T data) {
        // Fixes the page size at 10, with pageNumber first. For example, new RequestBean(3, data)
        // requests page 3 of 10 items.
        this.pageSize=10;
        this.pageNumber=pageNumber;
        this.data=data;
    }
}
