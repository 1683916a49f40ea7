/*
 * Runs PlayerActivity against a local CourseApiServer to check two startup failures. An unknown
 * token posts an "unauth" exit event, closes the page and asks the user to log in again. A refused
 * connection only toasts and leaves the page open. Each test gets a fresh EventBus and an
 * initialised PlayerApp before subscribing.
 */
package com.xiao.nicevideoplayer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.playactivity.PlayerActivity;
import com.xiao.nicevideoplayer.utils.PlayerApp;

import cc.septnet.student.Host;
import courseapi.CourseApiServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The player page: an unknown token closes it and reports unauth; a refused connection toasts. */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedTest {
    private final List<String> statuses = new ArrayList<String>();
    private CourseApiServer server;

    @Subscribe
    public void onExit(ExitPlayerBean bean) {
        statuses.add(bean.getStatus());
    }

    @Before
    public void setUp() {
        // Host.freshBus runs before the subscriber registers, so the registration lands on the bus
        // the page will use.
        Host.freshBus();
        PlayerApp.getInstance().init(RuntimeEnvironment.getApplication());
        // One server per test, stopped in tearDown.
        server = CourseApiServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    // the extras QTVideo.showVideo puts in its Intent
    private static Intent showVideo(String baseUrl, String token) {
        // The Intent uses the keys QTVideo.showVideo puts in; only token and baseUrl vary between
        // cases.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("userGuid", "user1");
        intent.putExtra("activityUrl", "");
        intent.putExtra("courseGuid", "course1");
        intent.putExtra("jo_selected", "");
        intent.putExtra("version", "1.0.0");
        intent.putExtra("ruCode", "");
        intent.putExtra("grade", "");
        intent.putExtra("cityCode", "");
        return intent;
    }

    @Test
    public void unknownTokenClosesThePage_refusedConnectionToasts() throws Exception {
        // "nobody" is a token the local server does not accept.
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class, showVideo(server.url(), "nobody")).setup().get();
        // The request answers on another thread, so the loop waits up to 300 × 10 ms, about 3 s,
        // idling the main looper each time to run posted callbacks and stopping early once the
        // page finishes.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals("[unauth]", statuses.toString());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());

        // Binding port 0 gets a free port, and closing it at once leaves an address that refuses
        // connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        ShadowToast.reset();
        page = Robolectric.buildActivity(PlayerActivity.class,
                showVideo("http://127.0.0.1:" + closed.getLocalPort(), "token1")).setup().get();
        // Waits the same way, stopping at the first toast.
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // A connection failure toasts "网络错误" but does not close the page.
        assertTrue(!page.isFinishing());
    }
}
