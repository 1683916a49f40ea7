/*
 * Drives the Buriedtrack actions through Host under Robolectric, checking the event rows, user
 * info, time and device data that come back. Each test first resets static fields of TimerUtil and
 * DBOperation by reflection and then starts Host, so no state carries over from an earlier test.
 * Each action gets its argument as a one-element JSON array, and each answer is a list of strings
 * that begin with "OK ".
 */
package sept.buriedtrack.nativecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cc.septnet.student.Host;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class BuriedtrackTest {

    /** TimerUtil and DBOperation keep static state from earlier tests (the last Application, its database) */
    private static void fresh(boolean firstStart) throws Exception {
        // Each row holds a class, one of its static field names and the value to set. With
        // firstStart passed in and mainTime at 0L, the timer starts as if on a first launch, and
        // the DBOperation instance is set back to null.
        Object[][] v = {{TimerUtil.class, "jsLoad", true}, {TimerUtil.class, "firstStart", firstStart},
                {TimerUtil.class, "countDownMainUtil", null}, {TimerUtil.class, "mainTime", 0L}, {DBOperation.class, "dbOperation", null}};
        for (Object[] f : v) {
            Field x = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            x.setAccessible(true);
            x.set(null, f[2]);
        }
        // Host is started only after the reset, so the host it starts sees these values. The
        // launch test relies on firstStart being true at this point.
        Host.start();
    }

    private static List<String> call(String action, String arg) {
        // The argument is wrapped in an array, so "x" is sent as ["x"].
        return Host.results(Host.exec("Buriedtrack", action, new JSONArray().put(arg).toString()));
    }

    @Test
    public void readMarksRowsAndDeleteKeepsRowsWrittenAfterTheRead() throws Exception {
        fresh(false);
        call("writeData", "{\"e\":1}");
        call("writeData", "{\"e\":2}");
        assertEquals(Arrays.asList("OK [{\"e\":1}, {\"e\":2}]"), call("readData", "x"));
        call("writeData", "{\"e\":3}");
        // The delete removes only the rows marked by the last read, so the row with e 3, written
        // after that read, is still there.
        call("deleteData", "x");
        assertEquals(Arrays.asList("OK [{\"e\":3}]"), call("readData", "x"));
        // An empty string adds no row, so after this delete the next read gives an empty array.
        call("writeData", ""); // empty: nothing written
        call("deleteData", "x");
        assertEquals(Arrays.asList("OK []"), call("readData", "x"));
        // Robolectric's close guard logs an error for each cursor that is dropped without being
        // closed.
        assertFalse(ShadowCloseGuard.getErrors().toString().contains("AbstractCursor.close")); // each read closes its cursor
    }

    @Test
    public void timeAndUserInfo() throws Exception {
        fresh(false);
        assertEquals(Arrays.asList("OK {}"), call("readUserInfo", "x"));
        call("writeUserInfo", "{\"guid\":\"user1\"}");
        call("writeTime", "1700000000000");
        assertEquals(Arrays.asList("OK {\"guid\":\"user1\"}"), call("readUserInfo", "x"));
        assertEquals(Arrays.asList("OK 1700000000000"), call("readTime", "x"));
    }

    @Test
    public void getInformationGivesDeviceData() throws Exception {
        fresh(false);
        // substring(3) drops the "OK " prefix before the JSON is parsed.
        JSONObject o = new JSONObject(call("getInformation", "x").get(0).substring(3));
        for (String k : new String[]{"$deviceScreenWidth", "$deviceScreenHeight", "$deviceName", "$appVersion", "$buildNumber", "$deviceLanguage"}) {
            assertTrue(k, o.has(k));
        }
        assertEquals("Android 35 DEFULT_CHANNEL", o.getString("$systemName") + " " + o.getString("$systemVersion") + " " + o.getString("download_channel"));
        // A second call must give the same $uuid, so the id stays the same from one call to the
        // next.
        assertEquals(o.getString("$uuid"), new JSONObject(call("getInformation", "x").get(0).substring(3)).getString("$uuid"));
    }

    @Test
    public void launchEventThenStayTimeEvery30sAndOnStop() throws Exception {
        fresh(true); // MainActivity resumes: app_launch, and its 30 s countdown starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("app_launch", types());
        // 29 s plus 32 s makes 61 s, which passes the 30 s and 60 s marks and gives two
        // active_time rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32)); // two slices
        Host.main.pause().stop(); // and the rest
        // Stopping adds the third row. A further 60 s must add none, so the count of three shows
        // the countdown stops with the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("active_time active_time active_time", types());
    }

    /** event types of the rows readData gives (then deleted); checks each stay time in $path */
    private static String types() throws Exception {
        JSONArray rows = new JSONArray(call("readData", "x").get(0).substring(3));
        // The rows are deleted right after each read, so every call to types sees only rows
        // written since the last one.
        call("deleteData", "x");
        String s = "";
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            // Rows without $path are not checked. Where it is present, it must parse as a long
            // that is zero or more.
            if (r.has("$path")) assertTrue(Long.parseLong(r.getString("$path")) >= 0);
            s += (i > 0 ? " " : "") + r.getString("$event_type");
        }
        return s;
    }
}
