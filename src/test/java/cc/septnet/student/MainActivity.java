package cc.septnet.student;

import android.content.Context;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.engine.SystemWebViewEngine;

/** The host app's Cordova activity (test scope): loads res/xml/config.xml and the start page. */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CordovaTestTheme);
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }

    /** The usual engine; it only shows the queue that cordova.js reads plug-in results from. */
    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        return new Engine(this, preferences);
    }

    public CordovaWebView appView() {
        return appView;
    }

    public NativeToJsMessageQueue queue() {
        return ((Engine) appView.getEngine()).queue();
    }

    static class Engine extends SystemWebViewEngine {
        Engine(Context context, CordovaPreferences preferences) {
            super(context, preferences);
        }

        NativeToJsMessageQueue queue() {
            return nativeToJsMessageQueue;
        }
    }
}
