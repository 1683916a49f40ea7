package cc.septnet.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import courseapi.CourseApiServer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the plug-in calls of -Dcalls in the Cordova host, e.g.
 * -Dcalls='QTVideo.showVideo:[{"_id":"course1","token":"token1","baseUrl":"{server}","userGuid":"user1"}]'
 * (SERVICE.action:JSON-ARGS, several joined by ;;), then prints results, screens and the top screen's text;
 * -Dshot=FILE.png saves a picture of the top screen. Not a test: run only when named (-Dtest=HostExample).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        CourseApiServer server = CourseApiServer.start();
        try {
            Host.start();
            System.out.println("course API stand-in: " + server.url());
            List<String> ids = new ArrayList<>();
            for (String call : System.getProperty("calls", "").split(";;")) {
                if (call.trim().isEmpty()) continue;
                int dot = call.indexOf('.'), colon = call.indexOf(':');
                String args = call.substring(colon + 1).trim().replace("{server}", server.url());
                String id = Host.exec(call.substring(0, dot).trim(), call.substring(dot + 1, colon).trim(), args);
                System.out.println("call " + id + ": " + call.substring(0, colon).trim() + " " + args);
                ids.add(id);
                settle();
            }
            for (String id : ids) System.out.println("result " + id + ": " + Host.results(id));
            System.out.println("top screen: " + Host.top.getClass().getName() + (Host.top.isFinishing() ? " (finished)" : ""));
            text(Host.top.getWindow().getDecorView());
            String shot = System.getProperty("shot");
            if (shot != null && !shot.isEmpty()) {
                View v = Host.top.getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(b));
                try (FileOutputStream out = new FileOutputStream(shot)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + shot);
            }
        } finally {
            server.stop();
        }
    }

    /** Rx tasks started so far, and those not yet run: requests to the stand-in and their answers to the main thread */
    private static final AtomicInteger started = new AtomicInteger(), pending = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(new Function<Runnable, Runnable>() {
            @Override
            public Runnable apply(final Runnable r) {
                started.incrementAndGet();
                pending.incrementAndGet();
                return new Runnable() {
                    @Override
                    public void run() {
                        try {
                            r.run();
                        } finally {
                            pending.decrementAndGet();
                        }
                    }
                };
            }
        });
    }

    /**
     * lets the clock run, opening each screen asked for, until no request is in flight and 2 s of the
     * clock have passed with none started (the page's delayed steps are shorter); at most 60 s
     */
    private static void settle() throws Exception {
        int seen = -1;
        long quiet = 0;
        for (long end = System.currentTimeMillis() + 60000; quiet < 2000 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            quiet = pending.get() > 0 || started.get() != seen ? 0 : quiet + 50;
            seen = started.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent i;
            while ((i = Host.nextIntent()) != null) {
                StringBuilder s = new StringBuilder(i.getComponent() != null ? "screen started: " + i.getComponent().getClassName() : "asked: " + i);
                Bundle x = i.getExtras();
                if (x != null) for (String k : x.keySet()) s.append("\n    ").append(k).append(" = ").append(x.get(k));
                System.out.println(s);
                if (i.getComponent() != null) Host.open(i);
            }
        }
    }

    private static void text(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  | " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i));
        }
    }
}
