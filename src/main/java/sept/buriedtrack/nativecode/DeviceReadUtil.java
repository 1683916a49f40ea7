/*
 * Collects device, app and locale details into JSON strings for the tracking plugin. getParams
 * returns a device-information object to the caller. getStartEvent and getStayEvent use the same
 * helpers to build launch and active-time events, add a timestamp, a fixed token and a library
 * version, and insert the results into DBOperation as rows tagged undownload. The private helpers
 * each return a string, falling back to an empty string or a default when the system lookup fails,
 * so every map value is a string.
 */
package sept.buriedtrack.nativecode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeviceReadUtil {

    /**
     * Values are gathered into a HashMap, so the key order of the returned JSON text is not fixed;
     * the device name joins brand and model with a colon, so brand B and model M give B:M.
     */
    public static String getParams(Context context) {

        Map<String, String> data = new HashMap<>();
        /***
         * 存入系统屏幕宽度
         */
        data.put("$deviceScreenWidth", getSystemDisplayWidth(context));

        /**
         * 存入系统屏幕高度
         */
        data.put("$deviceScreenHeight", getSystemDisplayHeight(context));

        /***
         * 设备名称
         */
        data.put("$deviceName", getDeviceBrand() + ":" + getSystemModel());

        /***
         * APP版本号
         */
        data.put("$appVersion", getAppVersionName(context));

        /***
         * build号
         */
        data.put("$buildNumber", "");

        /**
         * 系统类型    Android
         */
        data.put("$systemName", "Android");

        /**
         * 系统版本号
         */
        data.put("$systemVersion", getSystemVersion());

        /**
         * 存入UUID
         */
        data.put("$uuid", getUUID(context));

        /**
         * 系统语言
         */
        data.put("$deviceLanguage", getSystemLanguage());
        /**
         * 渠道
         */
        data.put("download_channel", getChannelName(context));

        // JSONObject escapes the values, so a channel or model containing quotes still yields
        // valid JSON text.
        return new JSONObject(data).toString();
    }

    /**
     * Builds an app_launch event and stores it instead of returning it. Its keys differ from
     * getParams (for example $model, $distinct_id and $system_version), and it adds $time as epoch
     * milliseconds plus the user info from SPUtil.
     */
    public static void getStartEvent(Context context) {
        Map<String, String> data = new HashMap<>();

        /***
         * 存入系统屏幕宽度
         */
        data.put("$deviceScreenWidth", getSystemDisplayWidth(context));

        /**
         * 存入系统屏幕高度
         */
        data.put("$deviceScreenHeight", getSystemDisplayHeight(context));

        /**
         * 事件类型
         */
        data.put("$event_type", "app_launch");

        /**
         * 备注
         */
        data.put("$info", "APP启动");
        /**
         * 触发时间戳
         */
        data.put("$time", System.currentTimeMillis() + "");

        /**
         * 设备型号
         */
        data.put("$model", getDeviceBrand() + ":" + getSystemModel());

        /**
         * 应用版本号
         */
        data.put("$app_version", getAppVersionName(context));

        /**
         * token 应用编号+设备名
         */
        data.put("token", "db_exampleapp_Android");
        /**
         * 版本号
         */
        data.put("$lib_version", "1.2.0");
        /**
         * build号
         */
        data.put("$buildNumber", "");
        /**
         * 系统类型    Android
         */
        data.put("$system_name", "Android");

        /**
         * 系统版本号
         */
        data.put("$system_version", getSystemVersion());

        /**
         * 存入UUID
         */
        data.put("$distinct_id", getUUID(context));

        /**
         * 手机语言
         */
        data.put("$language", getSystemLanguage());

        /**
         * 渠道
         */
        data.put("download_channel", getChannelName(context));

        /**
         * 用户信息
         */
        data.put("$user", SPUtil.getUser());

        JSONObject jsonObject = new JSONObject(data);
        // The event is stored as JSON text and tagged undownload by setEvent until the plugin's
        // readData returns it.
        DBOperation db = DBOperation.getInstance(context);
        db.setEvent(jsonObject.toString());
    }

    /**
     * Records userTime through SPUtil before building an active_time event. The duration goes into
     * the $path field as decimal text, so 15000L becomes "15000", and a null userTime becomes
     * "null".
     */
    public static void getStayEvent(Context context,Long userTime) {
        Map<String, String> data = new HashMap<>();
        SPUtil.setUserTime(userTime);

        /***
         * 页面时长
         */
        data.put("$path", userTime+"");

        /**
         *触发事件
         */
        data.put("$info", "APP活跃时间");

        /***
         * 存入系统屏幕宽度
         */
        data.put("$deviceScreenWidth", getSystemDisplayWidth(context));

        /**
         * 存入系统屏幕高度
         */
        data.put("$deviceScreenHeight", getSystemDisplayHeight(context));

        /**
         * 事件类型
         */
        data.put("$event_type", "active_time");

        /**
         * 触发时间戳
         */
        data.put("$time", System.currentTimeMillis() + "");

        /**
         * 设备型号
         */
        data.put("$model", getDeviceBrand() + ":" + getSystemModel());

        /**
         * 应用版本号
         */
        data.put("$app_version", getAppVersionName(context));

        /**
         * token 应用编号+设备名
         */
        data.put("token", "db_exampleapp_Android");
        /**
         * 版本号
         */
        data.put("$lib_version", "1.2.0");
        /**
         * build号
         */
        data.put("$buildNumber", "");
        /**
         * 系统类型    Android
         */
        data.put("$system_name", "Android");

        /**
         * 系统版本号
         */
        data.put("$system_version", getSystemVersion());

        /**
         * 存入UUID
         */
        data.put("$distinct_id", getUUID(context));

        /**
         * 手机语言
         */
        data.put("$language", getSystemLanguage());

        /**
         * 渠道
         */
        data.put("download_channel", getChannelName(context));

        /**
         * 用户信息
         */
        data.put("$user", SPUtil.getUser());

        JSONObject jsonObject = new JSONObject(data);
        // Logs the full event JSON at error level before storing it in the same way as the launch
        // event.
        Log.e("DB","getParams : " + jsonObject.toString());
        DBOperation db = DBOperation.getInstance(context);
        db.setEvent(jsonObject.toString());
    }

    /**
     * 获取系统分辨率宽
     */
    private static String getSystemDisplayWidth(Context context) {
        // Returns the width in pixels as decimal text, so 1080 becomes "1080".
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "";
    }

    /**
     * 获取系统分辨率高
     */
    private static String getSystemDisplayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels + "";
    }

    /***
     * 获取设备品牌
     * */
    private static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /***
     * 获取设备型号
     * */
    private static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /***
     * 获取App版本号
     * */
    private static String getAppVersionCode(Context context) {
        // Returns the numeric version code as text, or an empty string when the package lookup
        // fails.
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /***
     * 获取App版本号
     * */
    private static String getAppVersionName(Context context) {
        // Returns an empty string both when versionName is null or empty and when the lookup
        // throws, since versionName keeps its initial value in that case.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /***
     * 获取Android系统版本
     * */
    private static String getSystemVersion() {
        // API levels 19 to 29 map to a release name, so 26 gives "Android 8.0"; any other level is
        // returned as its plain number, so 30 gives "30".
        String sdkVersion = Build.VERSION.SDK_INT + "";
        switch (sdkVersion) {
            case "19":
                sdkVersion = "Android 4.4";
                break;
            case "20":
                sdkVersion = "Android 4.4W";
                break;
            case "21":
                sdkVersion = "Android 5.0";
                break;
            case "22":
                sdkVersion = "Android 5.1";
                break;
            case "23":
                sdkVersion = "Android 6.0";
                break;
            case "24":
                sdkVersion = "Android 7.0";
                break;
            case "25":
                sdkVersion = "Android 7.1";
                break;
            case "26":
                sdkVersion = "Android 8.0";
                break;
            case "27":
                sdkVersion = "Android 8.1";
                break;
            case "28":
                sdkVersion = "Android 9.0";
                break;
            case "29":
                sdkVersion = "Android 10.0";
                break;
            default:
                break;
        }
        return sdkVersion;
    }


    /**
     * Reads the id through SPUtil after SPUtil.getInstance(context), the same order the plugin
     * uses before its SPUtil calls.
     */
    private static String getUUID(Context context) {
        SPUtil.getInstance(context);
        return SPUtil.getUUID();
    }

    private static String getSystemLanguage() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used, and earlier versions use
        // the default locale; only the language code is returned, such as "en" or "zh".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * Reads the channel from the application's meta-data, so the value must be declared on the
     * application element. A missing package manager, missing meta-data, an empty value or any
     * exception leads to "DEFULT_CHANNEL".
     */
    public static String getChannelName(Context ctx) {
        String channelName = "";
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                //注意此处为ApplicationInfo 而不是 ActivityInfo,因为友盟设置的metadata是在application标签中，而不是在某activity标签中，所以用ApplicationInfo
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        // Bundle.getString returns null when the value is not a string. A purely
                        // numeric channel, which the manifest stores as an integer, therefore also
                        // falls back to the default below.
                        channelName = metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = "DEFULT_CHANNEL";
        }
        return channelName;
    }
}
