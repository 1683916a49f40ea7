package cc.septnet.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Tests: the Cordova host MainActivity under Robolectric; plug-in calls made as cordova.js makes them. */
public class Host {
    public static ActivityController<MainActivity> main;
    /** MainActivity, then the last screen open() built */
    public static Activity top;
    private static List<String[]> got = new ArrayList<>();
    private static int ids;

    public static MainActivity start() {
        freshBus();
        got.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        top = main.get();
        main.get().queue().setBridgeMode(0); // as cordova.js: mode 0, JS polls the queue
        return main.get();
    }

    /** a new default EventBus: screens and plug-ins of earlier tests in this JVM hear no more events */
    public static void freshBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** PluginManager.exec as cordova.js calls it; gives back the callback id. */
    public static String exec(String service, String action, String argsJson) {
        String id = service + (++ids);
        main.get().appView().getPluginManager().exec(service, action, id, argsJson);
        return id;
    }

    /** results sent to the callback id so far, each "STATUS payload": "OK {..}", "ERROR text" (strings untagged) */
    public static List<String> results(String callbackId) {
        idle();
        String s;
        while ((s = main.get().queue().popAndEncode(false)) != null) {
            for (int i = 0; i < s.length() && s.charAt(i) != '*'; ) { // "LEN MSG" repeated
                int sp = s.indexOf(' ', i);
                int end = sp + 1 + Integer.parseInt(s.substring(i, sp));
                String m = s.substring(sp + 1, end); // S|F, keep, status " " id " " payload
                int a = m.indexOf(' '), b = m.indexOf(' ', a + 1);
                String p = m.substring(b + 1);
                got.add(new String[]{m.substring(a + 1, b),
                        PluginResult.Status.values()[Integer.parseInt(m.substring(2, a))] + " " + (p.startsWith("s") ? p.substring(1) : p)});
                i = end;
            }
        }
        List<String> r = new ArrayList<>();
        for (String[] g : got) if (g[0].equals(callbackId)) r.add(g[1]);
        return r;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** idles the main looper until the condition holds (for Retrofit answers); false after ms */
    public static boolean idleUntil(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** the next activity the app asked for, or null */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** builds the intent's screen (create, start, resume), the new top */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        top = Robolectric.buildActivity(c, intent).setup().get();
        return c.cast(top);
    }
}
