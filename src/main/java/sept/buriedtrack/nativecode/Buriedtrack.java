/*
 * Bridges JavaScript calls from a Cordova web view to native event tracking: execute maps each
 * action name to a handler that reads the first argument, event rows go to the DBOperation SQLite
 * store, time and user info go through SPUtil, and device details come from DeviceReadUtil. Each
 * handler does its work and answers the callback only when its first argument is a non-empty
 * string; otherwise no callback is sent. A typical cycle is writeData, then readData, which marks
 * the returned rows as read, then deleteData, which removes only those marked rows.
 */
package sept.buriedtrack.nativecode;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Buriedtrack extends CordovaPlugin {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Runs once when Cordova loads the plugin, handing TimerUtil the Application rather than
        // the Activity.
        TimerUtil.init(cordova.getActivity().getApplication()); // 设置全局Application
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Every branch reads args.getString(0), so a call with no arguments throws JSONException
        // out of execute; an unknown action returns false, which Cordova reports as an invalid
        // action.
        if (action.equals("writeData")) {
            setData(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("readData")) {
            getDatas(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("deleteData")) {
            clearAll(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("writeTime")) {
            setTime(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("readTime")) {
            getTime(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("getInformation")) {
            getInformation(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("writeUserInfo")) {
            setUserInfo(args.getString(0), callbackContext);
            return true;
        } else if (action.equals("readUserInfo")) {
            getUserInfo(args.getString(0), callbackContext);
            return true;
        }

        return false;
    }

    private void setData(String datas, CallbackContext callbackContext) {
        if (datas != null && datas.length() > 0) {
            DBOperation db = DBOperation.getInstance(cordova.getActivity());
            db.setEvent(datas);
            callbackContext.success();
        }
    }

    private void getDatas(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            DBOperation db = DBOperation.getInstance(cordova.getActivity());
            callbackContext.success(db.queryEvent());
        }
    }

    private void clearAll(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            DBOperation db = DBOperation.getInstance(cordova.getActivity());
            db.deleteEvent();
            callbackContext.success();
        }
    }

    private void setTime(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            SPUtil.getInstance(cordova.getActivity());
            SPUtil.setTime(data);
            callbackContext.success();
        }
    }

    private void getTime(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            // The argument's content is ignored here; it only needs to be non-empty for the stored
            // time to be returned.
            SPUtil.getInstance(cordova.getActivity());
            callbackContext.success(SPUtil.getTime());
        }
    }

    private void setUserInfo(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            SPUtil.getInstance(cordova.getActivity());
            SPUtil.setUser(data);
            callbackContext.success();
        }
    }

    private void getUserInfo(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            SPUtil.getInstance(cordova.getActivity());
            callbackContext.success(SPUtil.getUser());
        }
    }

    private void getInformation(String data, CallbackContext callbackContext) {
        if (data != null && data.length() > 0) {
            // The argument is not used beyond the non-empty check; the reply is the JSON object
            // text built by DeviceReadUtil.getParams.
            callbackContext.success(DeviceReadUtil.getParams(cordova.getActivity()));
        }
    }
}
