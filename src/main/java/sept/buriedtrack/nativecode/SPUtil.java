/*
 * Stores a few string values in the private "js_data" preferences file: a time, a user JSON
 * string, a generated device id and a running total of user time. getInstance must run before any
 * static accessor, because it sets the preferences and editor fields they all read, and each later
 * call rebinds both fields to the given context. Writes use commit, so they are saved before the
 * setter returns.
 */
package sept.buriedtrack.nativecode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class SPUtil {
    public static final String JS_DATA = "js_data";
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SPUtil dataPreference;
    public static final String TIME = "time";
    public static final String USER = "user";
    public static final String UDID = "udid";
    public static final String USER_TIME = "user_time";

    public SPUtil() {
    }

    public static SPUtil getInstance(Context context) {
        if (dataPreference == null) {
            dataPreference = new SPUtil();
        }
        sharedPreferences = context.getSharedPreferences(JS_DATA, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        return dataPreference;
    }

    public static void setTime(String time) {
        editor.putString(TIME, time);
        editor.commit();
    }

    public static String getTime() {
        return sharedPreferences.getString(TIME, "");
    }

    public static void setUser(String user) {
        editor.putString(USER, user);
        editor.commit();
    }

    public static String getUser() {
        String user = sharedPreferences.getString(USER, "");
        // An absent or empty value yields "{}", so callers get an empty object string instead of
        // an empty string.
        if(TextUtils.isEmpty(user)) {
            user = "{}";
        }
        return user;
    }

    
    public static String getUUID() {
        String uuid = sharedPreferences.getString(UDID, "");
        // The id is generated once and saved, so later calls return the same id until clearAll
        // removes it and a new one is made.
        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            editor.putString(UDID, uuid);
            editor.commit();
        }
        return uuid;
    }

    public static void setUserTime(Long time) {
        // Adds to the stored total instead of replacing it: with "120" stored, setUserTime(30L)
        // writes "150".
        time = Long.valueOf(getUserTime()) + time;
        editor.putString(USER_TIME, time + "");
        editor.commit();
    }
    
    public static String getUserTime() {
        return sharedPreferences.getString(USER_TIME, "0");
    }
    
    public static void clearAll(){
        editor.clear();
        editor.commit();
    }
}
