package com.taltarel.cordova.themeablebrowser;

import android.content.Intent;

import com.xiao.nicevideoplayer.H5Page.H5Activity;
import com.xiao.nicevideoplayer.bean.CordovaToH5ActivityBean;
import com.xiao.nicevideoplayer.bean.H5PageNotifyBean;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens web pages in H5Activity and relays the page's events (loadstart, loadstop, loaderror,
 * exit) to the callback of the last open call. injectScriptCode and close reach the open page.
 */
public class ThemeableBrowser extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Lets QTVideo open the share board over whichever screen is on top.
        BrowserUtils.init(cordova.getActivity().getApplication());
        EventBus.getDefault().register(this);
    }

    /**
     * open: args [url, target, options], options a JSON string or object that may hold title (a string or {staticText}),
     * clearcache and clearsessioncache. injectScriptCode: args [script]. close: no args.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("open".equals(action)) {
            this.callbackContext = callbackContext;
            final String url = args.getString(0);
            // themeablebrowser.js sends the options as a JSON string
            Object raw = args.opt(2);
            JSONObject options = raw instanceof JSONObject ? (JSONObject) raw
                    : new JSONObject(raw instanceof String && ((String) raw).length() > 0 ? (String) raw : "{}");
            Object title = options.opt("title");
            final String titleText = title instanceof JSONObject ? ((JSONObject) title).optString("staticText") : options.optString("title");
            final boolean clearcache = options.optBoolean("clearcache");
            final boolean clearsessioncache = options.optBoolean("clearsessioncache");
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(cordova.getActivity(), H5Activity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", titleText);
                    intent.putExtra("clearcache", clearcache);
                    intent.putExtra("clearsessioncache", clearsessioncache);
                    cordova.getActivity().startActivity(intent);
                }
            });
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } else if ("injectScriptCode".equals(action)) {
            EventBus.getDefault().post(new CordovaToH5ActivityBean(CordovaToH5ActivityBean.method_injectDeferredObject, args.getString(0)));
        } else if ("close".equals(action)) {
            EventBus.getDefault().post(new CordovaToH5ActivityBean(CordovaToH5ActivityBean.method_close));
        } else {
            return false;
        }
        return true;
    }

    //H5页面事件回传给js
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5PageNotify(H5PageNotifyBean bean) {
        if (callbackContext == null || !H5PageNotifyBean.method_sendUpdate.equals(bean.getMethod())) {
            return;
        }
        PluginResult.Status status = H5PageNotifyBean.LOAD_ERROR_EVENT.equals(bean.getType()) ? PluginResult.Status.ERROR : PluginResult.Status.OK;
        PluginResult result = new PluginResult(status, bean.getObj());
        result.setKeepCallback(bean.isKeepCallback());
        callbackContext.sendPluginResult(result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
