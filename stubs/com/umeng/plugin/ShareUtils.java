/*
 * Stand-in for com.umeng.plugin.ShareUtils, a class of the host app's share plug-in (not part of
 * this project, served by no registry): opens the system share sheet with the JSON's title, text
 * and url.
 */
package com.umeng.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    /** json: {"title","text","url","img"}; does nothing without an activity. */
    public static void showShareBoard(Activity activity, String json) throws JSONException {
        if (activity == null) {
            return;
        }
        JSONObject jo = new JSONObject(json);
        String title = jo.optString("title");
        String text = jo.optString("text");
        String url = jo.optString("url");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + "\n" + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
