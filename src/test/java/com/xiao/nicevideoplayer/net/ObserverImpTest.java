/*
 * Unit tests for how ObserverImp handles answers and request errors, using a subclass that records
 * each _onFail message and code. Answers are built from JSON with Gson and passed to onNext, while
 * errors go to onError. Toasts are read through ShadowToast, and the exit events posted on
 * EventBus are collected by onExit to check the unauthorised case.
 */
package com.xiao.nicevideoplayer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import retrofit2.HttpException;
import retrofit2.Response;

/** The rules in ObserverImp's branches: answer statuses and request errors. */
@RunWith(RobolectricTestRunner.class)
public class ObserverImpTest {

    /**
     * Records the last _onFail message and code. isToastWhenError is the only argument a test
     * varies.
     */
    static class Rec extends ObserverImp<String> {
        String fail;
        int code;
        Rec(Context context, boolean isToastWhenError) {
            super(context, true, false, isToastWhenError);
        }

        @Override
        public void _onSuccess(String s) {
            // Always throws, so any answer that reaches success tests the path where the success
            // handler fails.
            throw new IllegalStateException("bad data " + s);
        }

        @Override
        public void _onFail(String errorMessage, int nextCode) {
            fail = errorMessage;
            code = nextCode;
        }
    }

    /**
     * Statuses of ExitPlayerBean events, filled only while requestErrors has this test registered.
     */
    private final List<String> statuses = new ArrayList<String>();

    @Subscribe
    public void onExit(ExitPlayerBean bean) {
        statuses.add(bean.getStatus());
    }

    @SuppressWarnings("unchecked")
    private static ResponseBean<String> answer(int status, String message) {
        // The message is pasted into the JSON unescaped, so it must not contain quotes. The raw
        // ResponseBean class is why the cast is unchecked.
        return new Gson().fromJson("{\"status\":" + status + ",\"message\":\"" + message + "\",\"data\":\"x\"}", ResponseBean.class);
    }

    private static String failOf(Rec rec) {
        return rec.fail + " " + rec.code;
    }

    @Test
    public void answerStatuses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec rec = new Rec(activity, true);
        rec.onNext(answer(403, "无权限"));
        assertEquals("无权限 403", failOf(rec));
        // The failure code is the answer's status, and with toasting on, the message is shown.
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Rec quiet = new Rec(activity, false);
        quiet.onNext(answer(403, "无权限"));
        assertEquals("无权限 403", failOf(quiet));
        // With toasting off, a 403 reaches _onFail silently.
        assertEquals(0, ShadowToast.shownToastCount());
        // another status toasts its message even when errors are not toasted
        quiet.onNext(answer(500, "服务器忙"));
        assertEquals("服务器忙 500", failOf(quiet));
        // A 500 is still toasted even though errors are not.
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());
        // an exception thrown in _onSuccess reaches _onFail with the answer's status
        quiet.onNext(answer(200, "成功"));
        // The thrown exception turns into message "onNext错误" with the answer's status 200, and the
        // activity keeps running.
        assertEquals("onNext错误 200", failOf(quiet));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void requestErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered only here, and removed in finally so a failed assertion does not leave this
        // test subscribed.
        EventBus.getDefault().register(this);
        try {
            Rec rec = new Rec(activity, true);
            rec.onError(new SocketTimeoutException());
            // Request errors report code -100. A timeout has its own message.
            assertEquals("请求超时 -100", failOf(rec));
            assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
            rec.onError(new IOException("reset"));
            assertEquals("网络错误，请稍后再试 -100", failOf(rec));
            // Timeouts and plain I/O errors neither post an exit event nor close the activity.
            assertTrue(statuses.isEmpty() && !activity.isFinishing());

            rec.onError(new HttpException(Response.error(401, ResponseBody.create(null, ""))));
            assertEquals("网络错误 -100", failOf(rec));
            assertEquals("[unauth]", statuses.toString());
            // An HTTP 401 posts one "unauth" exit event and finishes the activity, though the
            // failure message is just "网络错误".
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
