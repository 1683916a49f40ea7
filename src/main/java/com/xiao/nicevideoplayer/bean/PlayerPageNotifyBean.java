/*
 * Analytics event message for the player and pay pages, holding an Umeng method name, a view name,
 * an event id, and optional key-value attributes. The constants define the method names, view
 * names and event ids. Instances only carry these values, with toString for logging.
 */
package com.xiao.nicevideoplayer.bean;

import java.util.HashMap;

public class PlayerPageNotifyBean {

    //友盟统计方法 start
    public static final String  UmengMethod_onPageStart = "onPageStart";
    public static final String  UmengMethod_onPageEnd   = "onPageEnd";
    public static final String  UmengMethod_onEvent     = "onEvent";
    public static final String  UmengMethod_onPay       = "onPay";
    //友盟统计方法 end

    //viewName start
    public static final String  viewName_playerPage = "video";
    /**
     * View names for viewName: video for the player page, payPage for the payment page.
     */
    public static final String  viewName_payPage    = "payPage";
    //viewName end

    //事件id start
    public static final String  eventID_startPlay        = "startPlay";
    public static final String  eventID_stopPlay         = "stopPlay";
    public static final String  eventID_chapterListClick = "chapterListClick";
    public static final String  eventID_chapterClick     = "chapterClick";
    public static final String  eventID_next             = "next";

    /**
     * Event ids for ad, share and payment steps; as with the playback ids above, the constructors
     * accept any string.
     */
    public static final String  eventID_adClick          = "adClick";
    public static final String  eventID_share            = "share";
    public static final String  eventID_toPayPage        = "toPayPage";
    public static final String  eventID_paycomplete      = "paycomplete";
    public static final String  eventID_surePay          = "surePay";
    //事件id end

    private String UmengMethod;
    private String  viewName;
    private String  eventID;
    /**
     * Optional attributes. They stay null when the three-argument constructor is used, and the
     * caller's map is kept by reference, so later changes to it show here.
     */
    private HashMap<String, String> map;

    /**
     * Leaves map null.
     */
    public PlayerPageNotifyBean(String umengMethod, String viewName,String eventID) {
        UmengMethod = umengMethod;
        this.viewName = viewName;
        this.eventID = eventID;
    }

    public PlayerPageNotifyBean(String umengMethod, String viewName, String eventID, HashMap<String, String> map) {
        UmengMethod = umengMethod;
        this.viewName = viewName;
        this.eventID = eventID;
        this.map = map;
    }

    public String getUmengMethod() {
        return UmengMethod;
    }

    public void setUmengMethod(String umengMethod) {
        UmengMethod = umengMethod;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    /**
     * Prints map through HashMap.toString, so the order of attributes is not fixed, and a null map
     * prints as null.
     */
    @Override
    public String toString() {
        return "PlayerPageNotifyBean{" +
                "UmengMethod='" + UmengMethod + '\'' +
                ", viewName='" + viewName + '\'' +
                ", eventID='" + eventID + '\'' +
                ", map=" + map +
                '}';
    }
}
