/*
 * Request body holding two strings set once in the constructor, with no accessors.
 */
package com.xiao.nicevideoplayer.bean;

public class RqCreateOrder {
    private String resources;
    private String source;

    public RqCreateOrder(String resources, String source) {
        this.resources = resources;
        this.source = source;
    }
}
