package com.xiao.nicevideoplayer.bean;

/**
 * A share request from the player or the web page; QTVideo opens the share board with it.
 */
public class VideoShareBean {
    private String title;
    private String url;
    private String text;
    private String imgurl;

    public VideoShareBean(String title, String url, String text, String imgurl) {
        this.title = title;
        this.url = url;
        this.text = text;
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getImgurl() {
        return imgurl;
    }
}
