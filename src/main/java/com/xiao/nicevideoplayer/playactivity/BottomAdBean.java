package com.xiao.nicevideoplayer.playactivity;

/**
 * The bottom ad's JSON, as the course details gave it, for QTVideo's onAdClick callback.
 */
public class BottomAdBean {
    private String jsonString;

    public BottomAdBean(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
