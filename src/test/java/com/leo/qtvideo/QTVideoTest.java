/*
 * Robolectric tests of the QTVideo Cordova plug-in inside the host app. Each test starts a fresh
 * MainActivity through Host and calls plug-in actions with JSON arguments, as cordova.js does. It
 * then checks the callback results, the intent the app asked to start, or what reached analytics.
 * Screen status, ad clicks, analytics and sharing reach the plug-in as EventBus posts, which the
 * tests fire directly. A shadow replaces Umeng's MobclickAgent and records each call as a string.
 */
package com.leo.qtvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import cc.septnet.student.Host;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.VideoShareBean;
import com.xiao.nicevideoplayer.playactivity.BottomAdBean;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.playactivity.PlayerActivity;
import com.xiao.nicevideoplayer.topay.PayActivity;
import com.xiao.nicevideoplayer.topay.PayBoardActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QTVideoTest.ShadowMobclickAgent.class)
public class QTVideoTest {

    /** records the calls that reach Umeng's MobclickAgent */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so it keeps calls across tests in the same JVM; the analytics test clears it
         * before use.
         */
        static List<String> calls = new ArrayList<>();
        /**
         * The context passed to the most recent event call, later compared with the application.
         */
        static Context context;

        @Implementation protected static void onPageStart(String view) { calls.add("onPageStart " + view); }
        @Implementation protected static void onPageEnd(String view) { calls.add("onPageEnd " + view); }
        @Implementation protected static void onEvent(Context c, String id) { context = c; calls.add("onEvent " + id); }
        @Implementation protected static void onEvent(Context c, String id, Map<String, String> m) { context = c; calls.add("onEvent " + id + " " + m); }
        @Implementation protected static void onEventValue(Context c, String id, Map<String, String> m, int v) { context = c; calls.add("onEventValue " + id + " " + m + " " + v); }
    }

    /** a screen on top that keeps what it is asked to start */
    public static class Top extends Activity {
        /**
         * Only stores the intent and starts nothing, so the test can inspect the chooser it was
         * handed.
         */
        Intent asked;
        @Override public void startActivity(Intent intent) { asked = intent; }
    }

    /**
     * Shared user fields, spliced into each argument object.
     */
    private static final String USER = "\"token\":\"t1\",\"baseUrl\":\"http://127.0.0.1:9\",\"userGuid\":\"u1\"";

    @Test
    public void showVideoOpensPlayerWithExtras() {
        Host.start();
        String ok = Host.exec("QTVideo", "showVideo", "[{\"_id\":\"c1\"," + USER + ",\"version\":\"2\"}]");
        // showVideo answers its callback at once with a plain string.
        assertEquals(Arrays.asList("OK start activity mark success"), Host.results(ok));
        Intent i = Host.nextIntent();
        assertEquals(PlayerActivity.class.getName(), i.getComponent().getClassName());
        // The two trailing spaces show that jo_selected and grade are sent as empty strings; a
        // missing extra would print as null.
        assertEquals("c1 t1 http://127.0.0.1:9 u1 2  ", i.getStringExtra("courseGuid") + " " + i.getStringExtra("token") + " "
                + i.getStringExtra("baseUrl") + " " + i.getStringExtra("userGuid") + " " + i.getStringExtra("version") + " "
                + i.getStringExtra("jo_selected") + " " + i.getStringExtra("grade"));
        // 微课: the id comes from wxdetail, the selected section goes along as JSON text
        Host.exec("QTVideo", "showVideo", "[{\"_id\":\"x\",\"weike\":true,\"wxdetail\":{\"_id\":\"w1\"},\"selected\":{\"secGuid\":\"s2\"}," + USER + "}]");
        i = Host.nextIntent();
        assertEquals("w1 {\"secGuid\":\"s2\"}", i.getStringExtra("courseGuid") + " " + i.getStringExtra("jo_selected"));
        // Without the user fields, the call fails with an ERROR result and starts no screen.
        String bad = Host.exec("QTVideo", "showVideo", "[{\"_id\":\"c1\"}]");
        assertTrue(Host.results(bad).get(0).startsWith("ERROR ") && Host.nextIntent() == null);
    }

    @Test
    public void showpayPageOpensPayActivity() {
        Host.start();
        Host.exec("QTVideo", "showpayPage", "[{" + USER + ",\"price\":\"99\",\"courseGuid\":\"c1\",\"ordertype\":\"0\",\"title\":\"T\"}]");
        Intent i = Host.nextIntent();
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        // The price given as price is forwarded as priceAndroid.
        assertEquals("99 c1 0 T t1", i.getStringExtra("priceAndroid") + " " + i.getStringExtra("courseGuid") + " "
                + i.getStringExtra("ordertype") + " " + i.getStringExtra("title") + " " + i.getStringExtra("token"));
    }

    @Test
    public void showpayboardOpensPayBoard() {
        Host.start();
        Host.exec("QTVideo", "showpayboard", "[{" + USER + ",\"priceAndroid\":\"9.9\",\"orderCode\":\"o1\"}]");
        Intent i = Host.nextIntent();
        assertEquals(PayBoardActivity.class.getName(), i.getComponent().getClassName());
        // The board takes priceAndroid as given and adds baseUrl from the user fields.
        assertEquals("9.9 o1 http://127.0.0.1:9", i.getStringExtra("priceAndroid") + " " + i.getStringExtra("orderCode") + " " + i.getStringExtra("baseUrl"));
    }

    @Test
    public void onStatusGetsScreenStatusAndPaysuccessAnswersLastPayCall() {
        Host.start();
        // onStatus keeps its callback open, so every later status event is sent to it, which is
        // why it collects three results.
        String status = Host.exec("QTVideo", "onStatus", "[]");
        String page = Host.exec("QTVideo", "showpayPage", "[{" + USER + "}]");
        String board = Host.exec("QTVideo", "showpayboard", "[{" + USER + "}]");
        EventBus.getDefault().post(new ExitPlayerBean("exit"));
        EventBus.getDefault().post(new ExitPlayerBean("unauth"));
        EventBus.getDefault().post(new ExitPlayerBean("paysuccess", "o1", "0"));
        // The event's ordertype comes out as orderType in the JSON.
        String paid = "OK {\"status\":\"paysuccess\",\"orderCode\":\"o1\",\"orderType\":\"0\"}";
        assertEquals(Arrays.asList("OK {\"status\":\"exit\"}", "OK {\"status\":\"unauth\"}", paid), Host.results(status));
        // paysuccess also answers the latest pay call, the board opened after the page, and never
        // the page's callback.
        assertEquals(Arrays.asList(paid), Host.results(board));
        assertEquals(0, Host.results(page).size());
    }

    @Test
    public void paysuccessWithoutPayCallStillReachesOnStatus() {
        Host.start();
        String status = Host.exec("QTVideo", "onStatus", "[]");
        EventBus.getDefault().post(new ExitPlayerBean("paysuccess", "o2", "0"));
        assertEquals(Arrays.asList("OK {\"status\":\"paysuccess\",\"orderCode\":\"o2\",\"orderType\":\"0\"}"), Host.results(status));
    }

    @Test
    public void onAdClickGetsTheAdJson() {
        Host.start();
        String ignored = Host.exec("QTVideo", "onAdClick", "[]");
        String ad = Host.exec("QTVideo", "onAdClick", "[]"); // a reloaded page registers again: the latest is kept
        EventBus.getDefault().post(new BottomAdBean("{\"title\":\"ad\",\"jumpLink\":\"http://127.0.0.1:9/a\"}"));
        EventBus.getDefault().post(new BottomAdBean("{\"jumpLink\":\"no title\"}")); // not sent
        // Slashes in the payload come back escaped as \/.
        assertEquals(Arrays.asList("OK {\"title\":\"ad\",\"jumpLink\":\"http:\\/\\/127.0.0.1:9\\/a\"}"), Host.results(ad));
        assertEquals(0, Host.results(ignored).size());
    }

    @Test
    public void analyticsReachMobclickAgent() {
        // The recorder is static, so calls left by earlier tests are cleared first.
        ShadowMobclickAgent.calls.clear();
        Host.start();
        HashMap<String, String> pay = new HashMap<>();
        pay.put("money", "12.5");
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageStart", "video", null));
        EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "next"));
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPay", null, "paycomplete", pay));
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPay", null, "paycomplete")); // no map: nothing
        // Posts are delivered on the spot: the first onPay was recorded with 12.5 before the map
        // changed to 1.
        pay.put("money", "1");
        EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "surePay", pay));
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageEnd", "video", null));
        // onPay with a map becomes onEventValue with money times 100 as the value, so 12.5 gives
        // 1250; onEvent with a map passes the map through unchanged.
        assertEquals(Arrays.asList("onPageStart video", "onEvent next", "onEventValue paycomplete {money=12.5} 1250",
                "onEvent surePay {money=1}", "onPageEnd video"), ShadowMobclickAgent.calls);
        // Analytics calls use the application context, not an activity.
        assertSame(RuntimeEnvironment.getApplication(), ShadowMobclickAgent.context);
    }

    @Test
    public void shareOpensShareBoardOverTopScreen() {
        Host.start();
        // A newer activity is now on top, and the share chooser is expected there rather than on
        // MainActivity.
        Top top = Robolectric.buildActivity(Top.class).setup().get();
        EventBus.getDefault().post(new VideoShareBean("课程", "http://127.0.0.1:9/c1", "简介", ""));
        assertEquals(Intent.ACTION_CHOOSER, top.asked.getAction());
        Intent send = top.asked.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the description, a newline, then the link; the title is not part of
        // it.
        assertEquals("简介\nhttp://127.0.0.1:9/c1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownActionQTVideoAnswersNothingBuriedtrackInvalid() {
        Host.start();
        // Cordova's PluginManager sends INVALID_ACTION when a plug-in's execute returns false;
        // QTVideo sends nothing for an unknown action, so its execute does not return false for
        // one.
        assertEquals(0, Host.results(Host.exec("QTVideo", "nope", "[]")).size());
        assertEquals(Arrays.asList("INVALID_ACTION Invalid action"), Host.results(Host.exec("Buriedtrack", "nope", "[\"x\"]")));
    }
}
