/*
 * Bridges the web page to the native video player and payment screens, and relays events from
 * those screens back to the page. `execute` dispatches on the action name. "showVideo",
 * "showpayPage" and "showpayboard" copy JSON fields into Intent extras and start an activity on
 * the UI thread. "onStatus" and "onAdClick" only store their callback contexts. EventBus
 * subscribers, registered in `initialize` and unregistered in `onDestroy`, run on the main thread.
 * They push player status, ad clicks and pay success into the stored contexts, forward analytics
 * events to MobclickAgent, and open a share board. The page is expected to call "onStatus" and
 * "onAdClick" before the matching events arrive.
 */
package com.leo.qtvideo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cc.septnet.student.R;

import com.taltarel.cordova.themeablebrowser.BrowserUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.plugin.ShareUtils;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.VideoShareBean;
import com.xiao.nicevideoplayer.playactivity.BottomAdBean;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.playactivity.PlayerActivity;
import com.xiao.nicevideoplayer.topay.PayActivity;
import com.xiao.nicevideoplayer.topay.PayBoardActivity;
import com.xiao.nicevideoplayer.utils.PlayerApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QTVideo extends CordovaPlugin {

    /**
     * Set by the "onStatus" action; every ExitPlayerBean status is sent here with keepCallback, so
     * the page's callback can fire many times.
     */
    CallbackContext onStatusCallbackContext = null;
    /**
     * Set by the "onAdClick" action and fed each BottomAdBean as a kept-open result.
     */
    CallbackContext onAdClickCallbackContext = null;
    /**
     * Replaced by each "showpayPage" or "showpayboard" call; it is answered only from
     * `onStatusPlayerActivity`, with a plain success that is not kept open.
     */
    CallbackContext onPayCallbackContext = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // MySPUtils.newInstance and the analytics calls below read the context kept here.
        PlayerApp.getInstance().init(cordova.getActivity());
        // From this point the @Subscribe methods below receive posted beans; `onDestroy` removes
        // the registration.
        EventBus.getDefault().register(this);
    }

    //广告点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomAdClick(BottomAdBean bottomAdBean) {
        try {
            // The bean carries JSON text, which is parsed so the page receives an object. If the
            // text is invalid or lacks "title", the JSONException is printed and nothing is sent.
            JSONObject jo = new JSONObject(bottomAdBean.getJsonString());
            Log.i("== onBottomAdClick", jo.getString("title"));
            PluginResult adClickPluginResult = new PluginResult(PluginResult.Status.OK,jo);
            // Keeping the callback lets the same JS function receive every later ad click.
            adClickPluginResult.setKeepCallback(true);
            onAdClickCallbackContext.sendPluginResult(adClickPluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //内部活动状态广播
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusPlayerActivity(ExitPlayerBean exitPlayerBean) {
        Log.i("== ExitPlayerBean", exitPlayerBean.getStatus()+" "+exitPlayerBean.getOrdertype());
        String status = exitPlayerBean.getStatus();
        // A payment success resolves the pending pay callback, when a showpayPage or showpayboard
        // call left one, and then also falls through to the status broadcast below.
        if (status.equals("paysuccess") && onPayCallbackContext != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", status);
                jsonObject.put("orderCode", exitPlayerBean.getOrderCode());
                jsonObject.put("orderType", exitPlayerBean.getOrdertype());
                Log.i("== onPayCallbackContext", jsonObject.toString());
                onPayCallbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Order fields are added only when an order code is present. With an empty code, a
            // status "s" goes out as just {"status":"s"}.
            if (!TextUtils.isEmpty(exitPlayerBean.getOrderCode())) {
                jsonObject.put("status", status);
                jsonObject.put("orderCode", exitPlayerBean.getOrderCode());
                jsonObject.put("orderType", exitPlayerBean.getOrdertype());
            } else {
                jsonObject.put("status", status);
            }
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,jsonObject);
            pluginResult.setKeepCallback(true);
            // Kept open so each player status change reaches the same registered callback.
            onStatusCallbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerPageNotify(PlayerPageNotifyBean playerPageNotifyBean) {
        try {
            Log.i("== onPlayerPageNotify", playerPageNotifyBean.toString());
            // The analytics method name picks the MobclickAgent call; any other value is ignored.
            if ("onPageStart".equals(playerPageNotifyBean.getUmengMethod())) {
                MobclickAgent.onPageStart(playerPageNotifyBean.getViewName());
            } else if ("onPageEnd".equals(playerPageNotifyBean.getUmengMethod())) {
                MobclickAgent.onPageEnd(playerPageNotifyBean.getViewName());
            } else if ("onEvent".equals(playerPageNotifyBean.getUmengMethod())) {
                // A null map sends a plain counting event; a non-null map attaches its entries as
                // event attributes.
                if (playerPageNotifyBean.getMap() != null) {
                    //有参数的事件统计
                    MobclickAgent.onEvent(PlayerApp.getInstance().getContext(),playerPageNotifyBean.getEventID(),
                            playerPageNotifyBean.getMap());
                } else {
                    MobclickAgent.onEvent(PlayerApp.getInstance().getContext(),playerPageNotifyBean.getEventID());
                }

            } else if ("onPay".equals(playerPageNotifyBean.getUmengMethod())) {
                // "onPay" requires the map to hold a parsable "money" string. Otherwise the
                // exception is caught below and nothing is recorded.
                String money = playerPageNotifyBean.getMap().get("money");
                // The amount is sent in hundredths, rounded: "12.50" becomes 1250 and "19.99"
                // becomes 1999.
                MobclickAgent.onEventValue(PlayerApp.getInstance().getContext(), playerPageNotifyBean.getEventID(),
                        playerPageNotifyBean.getMap(), (int) Math.round(Double.parseDouble(money) * 100.0));
            }
        } catch (Exception e) {
            // The broad catch also covers a null map or an unparsable amount in the "onPay"
            // branch.
            e.printStackTrace();
        }
    }

    //视频页面播放分享
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareClick(VideoShareBean videoShareBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title",videoShareBean.getTitle());
            jsonObject.put("url",videoShareBean.getUrl());
            jsonObject.put("text",videoShareBean.getText());
            jsonObject.put("img",videoShareBean.getImgurl());
            // The board opens on the activity BrowserUtils last saw start or resume, so it appears
            // over the player rather than the Cordova activity. That reference is null until
            // BrowserUtils.init has run and an activity has started.
            ShareUtils.showShareBoard(BrowserUtils.getInstance().getTaskTopActivity(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for every action, unknown ones included. Only "showVideo" answers its callback
     * directly; the pay and listener actions leave theirs pending.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("showVideo")) {
            //播放器主界面
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent startIntent = new Intent(cordova.getActivity(), PlayerActivity.class);
                    try {
                        Log.i("== showVideo", args.getString(0));
                        JSONObject jsonObject = new JSONObject(args.getString(0));
                        // "token", "baseUrl" and "userGuid" are required; a missing one throws and
                        // the callback gets the error message. The other fields default to "".
                        String token = jsonObject.getString("token");
                        String baseUrl = jsonObject.getString("baseUrl");
                        String userguid = jsonObject.getString("userGuid");//用户guid
                        String activityUrl = jsonObject.has("activityUrl") ? jsonObject.getString("activityUrl") : "";
                        String version = jsonObject.has("version") ? jsonObject.getString("version") : "";
                        String ruCode = jsonObject.has("ruCode") ? jsonObject.getString("ruCode") : "";
                        String grade = jsonObject.has("grade") ? jsonObject.getString("grade") : "";
                        String cityCode = jsonObject.has("cityCode") ? jsonObject.getString("cityCode") : "";
                        // "weike" decides where the course id comes from. For
                        // {"weike":true,"wxdetail":{"_id":"a"}} courseGuid is "a"; otherwise the
                        // top-level "_id" is used, and it must exist.
                        boolean weike = false;
                        if (jsonObject.has("weike")) {
                            weike = jsonObject.getBoolean("weike");
                        }
                        String courseGuid = null;
                        if (weike) {
                            JSONObject jo_wx = jsonObject.getJSONObject("wxdetail");
                            courseGuid = jo_wx.getString("_id");
                        } else {
                            courseGuid = jsonObject.getString("_id");
                        }

                        // The "selected" object is passed as JSON text, or as "" when absent.
                        String jo_selected = "";
                        if (jsonObject.has("selected")) {
                            jo_selected = jsonObject.getJSONObject("selected").toString();
                        }

                        startIntent.putExtra("token", token);
                        startIntent.putExtra("baseUrl", baseUrl);
                        startIntent.putExtra("userGuid", userguid);
                        startIntent.putExtra("activityUrl", activityUrl);
                        startIntent.putExtra("courseGuid", courseGuid);
                        startIntent.putExtra("jo_selected", jo_selected);
                        startIntent.putExtra("version", version);
                        startIntent.putExtra("ruCode", ruCode);
                        startIntent.putExtra("grade", grade);
                        startIntent.putExtra("cityCode", cityCode);
                        cordova.getActivity().startActivity(startIntent);
                        // The custom transition must follow startActivity to apply to this launch.
                        cordova.getActivity().overridePendingTransition(R.anim.activityanim1,R.anim.activityanim2);
                        // Success means only that the activity was started. Later player events
                        // arrive through the "onStatus" callback.
                        callbackContext.success("start activity mark success");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        callbackContext.error(ex.getMessage());
                    }
                }
            });

        } else if (action.equals("showpayPage")) {
            //支付界面
            onPayCallbackContext = callbackContext;
            // Parsing runs on the calling thread. Failures are only printed, and the stored
            // callback stays unanswered.
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                Log.i("== execute showpayPage", ""+jsonObject.toString());
                final String baseUrl = jsonObject.getString("baseUrl");//地址
                final String token = jsonObject.getString("token");
                final String pic = jsonObject.has("picture") ? jsonObject.getString("picture") : "";
                // The page's "price" key is forwarded as the "priceAndroid" extra, whereas
                // "showpayboard" reads a key already named "priceAndroid".
                final String priceAndroid = jsonObject.has("price") ? jsonObject.getString("price") : "";
                final String totalChapter = jsonObject.has("totalChapter") ? jsonObject.getString("totalChapter") : "";
                final String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
                final String version = jsonObject.has("version") ? jsonObject.getString("version") : "";
                final String unit = jsonObject.has("unit") ? jsonObject.getString("unit") : "";
                final String ordertype = jsonObject.has("ordertype") ? jsonObject.getString("ordertype") : "";
                final String source = jsonObject.has("source") ? jsonObject.getString("source") : "";
                final String courseGuid = jsonObject.has("courseGuid") ? jsonObject.getString("courseGuid") : "";
                final String resources = jsonObject.has("resources") ? jsonObject.getString("resources") : "";
                final String teamGuid = jsonObject.has("teamGuid") ? jsonObject.getString("teamGuid") : "";
                final String topicGuid = jsonObject.has("topicGuid") ? jsonObject.getString("topicGuid") : "";

                // The parsed values are final locals so the runnable can capture them.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent payIntent = new Intent(cordova.getActivity(), PayActivity.class);
                        payIntent.putExtra("baseUrl", baseUrl);
                        payIntent.putExtra("token", token);
                        payIntent.putExtra("version", version);
                        payIntent.putExtra("picture", pic);
                        payIntent.putExtra("priceAndroid", priceAndroid);
                        payIntent.putExtra("totalChapter", totalChapter);
                        payIntent.putExtra("unit", unit);
                        payIntent.putExtra("title", title);
                        payIntent.putExtra("courseGuid", courseGuid);
                        payIntent.putExtra("ordertype", ordertype);
                        payIntent.putExtra("source", source);
                        payIntent.putExtra("resources", resources);
                        payIntent.putExtra("teamGuid", teamGuid);
                        payIntent.putExtra("topicGuid", topicGuid);
                        cordova.getActivity().startActivity(payIntent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("showpayboard")) {
            //支付面板
            onPayCallbackContext = callbackContext;
            // Same flow as "showpayPage", with a smaller set of fields; "baseUrl" and "token" are
            // required and the rest default to "".
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                Log.i("== execute showPayBoard", ""+jsonObject.toString());
                final String baseUrl = jsonObject.getString("baseUrl");//地址
                final String token = jsonObject.getString("token");
                final String version = jsonObject.has("version") ? jsonObject.getString("version") : "";
                final String orderCode = jsonObject.has("orderCode") ? jsonObject.getString("orderCode") : "";
                final String priceAndroid = jsonObject.has("priceAndroid") ? jsonObject.getString("priceAndroid") : "";

                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent payboardIntent = new Intent(cordova.getActivity(), PayBoardActivity.class);
                        payboardIntent.putExtra("baseUrl", baseUrl);
                        payboardIntent.putExtra("token", token);
                        payboardIntent.putExtra("version", version);
                        payboardIntent.putExtra("priceAndroid", priceAndroid);
                        payboardIntent.putExtra("orderCode", orderCode);
                        cordova.getActivity().startActivity(payboardIntent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("onStatus")) {
            // No result is sent now; the context is held for `onStatusPlayerActivity` to use
            // repeatedly.
            onStatusCallbackContext = callbackContext;
        } else if (action.equals("onAdClick")) {
            //底部推广栏位点击事件回到给H5
            // Replaced on every call, so a reloaded page that registers again receives the clicks.
            onAdClickCallbackContext = callbackContext;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to this plugin after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
