/*
 * Event message for page notifications, holding a method name, an optional event type, a JSON
 * payload, and whether the receiver should keep its callback.
 */
package com.xiao.nicevideoplayer.bean;

import org.json.JSONObject;

public class H5PageNotifyBean {
    /**
     * Values meant for method; these strings differ from the event names below, which belong in
     * type.
     */
    public static final String method_close = "method_close";
    public static final String method_sendUpdate = "method_sendUpdate";

    /**
     * Event names meant for the type field.
     */
    public static final String EXIT_EVENT = "exit";
    public static final String LOAD_START_EVENT = "loadstart";
    public static final String LOAD_STOP_EVENT = "loadstop";
    public static final String LOAD_ERROR_EVENT = "loaderror";


    /**
     * Any string is accepted; the method_ constants are the only names defined here.
     */
    private String method;
    private String type;
    private JSONObject obj;
    private boolean keepCallback;



    /**
     * Leaves type null; use the four-argument form when an event name is needed.
     */
    public H5PageNotifyBean(String method, JSONObject obj, boolean keepCallback) {
        this.method = method;
        this.obj = obj;
        this.keepCallback = keepCallback;
    }



    public H5PageNotifyBean(String method, String type, JSONObject obj, boolean keepCallback) {
        this.method = method;
        this.type = type;
        this.obj = obj;
        this.keepCallback = keepCallback;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getObj() {
        return obj;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
