/*
 * Stores four string settings (token, host URL, user GUID and version) in the app's default
 * SharedPreferences, each under its own fixed key; every getter returns an empty string when
 * nothing was stored.
 */
package com.xiao.nicevideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySPUtils {

    private SharedPreferences preference;

    public MySPUtils(Context context) {
        super();
        preference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds from the context kept by PlayerApp, so PlayerApp.init must have run first; before
     * that, getContext returns null.
     */
    public static MySPUtils newInstance() {
        return new MySPUtils(PlayerApp.getInstance().getContext());
    }

    public void clearAll() {

    }

    //获取用户Token
    public String getToken() {
        return preference.getString("player_user_token", "");
    }

    //存储用户Token
    public void setToken(String token) {
        // apply writes to disk in the background, while the new value is visible to getters on
        // this preferences object right away.
        preference.edit().putString("player_user_token", token).apply();
    }

    //获取首页地址
    public String getHostUrl() {
        return preference.getString("player_hosturl", "");
    }

    //存储首页地址
    public void setHostUrl(String hostUrl) {
        preference.edit().putString("player_hosturl", hostUrl).apply();
    }

    //获取用户GUID
    public String getUserGuid() {
        return preference.getString("player_UserGuid", "");
    }

    //存储用户GUID
    public void setUserGuid(String userGuid) {
        preference.edit().putString("player_UserGuid", userGuid).apply();
    }

    //获取版本
    public String getVersion() {
        return preference.getString("player_Version", "");
    }

    //存储版本
    public void setVersion(String version) {
        preference.edit().putString("player_Version", version).apply();
    }
}
