package cc.septnet.student;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/** The host app's Cordova activity (test scope): loads res/xml/config.xml and the start page. */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.CordovaTestTheme);
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
