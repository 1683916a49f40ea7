/*
 * Tracks how long MainActivity stays on screen and reports it through DeviceReadUtil. init
 * registers activity lifecycle callbacks once; the first resume reports a start event, a
 * MainActivity resume records a start mark and starts a repeating countdown, and a MainActivity
 * stop reports the time since the mark and cancels the countdown. Each countdown finish reports
 * the time since the mark, moves the mark to now and restarts, so a long stay is reported in
 * pieces. All state lives in static fields shared by the callbacks and the countdown delegates.
 */
package sept.buriedtrack.nativecode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class TimerUtil {

    private static CountDownUtil countDownMainUtil;
    private static CountDownUtil countDownH5Util;
    /**
     * Start mark, in System.currentTimeMillis milliseconds, of the current MainActivity segment; 0
     * until the first MainActivity resume sets it.
     */
    private static long mainTime;
    private static long h5Time;
    /**
     * Passed to setMillisInFuture for both countdowns; its unit is whatever CountDownUtil applies
     * to that value.
     */
    private static int countDownTime = 30;
    /**
     * Cleared after the first resume so the start event is reported once per process.
     */
    private static boolean firstStart = true;
    /**
     * Guards init so repeated calls do not register a second set of callbacks.
     */
    private static boolean jsLoad = true;

    public TimerUtil() {
    }

    public static void init(Application application) {
        if (jsLoad) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (firstStart) {
                        logStartTime(activity);
                        firstStart = false;
                    }
                    String activityName = activity.getLocalClassName();
                    Long startTime = System.currentTimeMillis();
                    // getLocalClassName strips the app package, so "MainActivity" matches that
                    // class only when it sits directly in the app package. A resume without a stop
                    // before it keeps the running countdown and its mark.
                    if (activityName.equals("MainActivity") && countDownMainUtil == null) {
                        mainTime = startTime;
                        startMainCountDown(activity, mainTime);
                    } else if (activityName.equals("com.xiao.nicevideoplayer.H5Page.H5Activity")) {
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    String activityName = activity.getLocalClassName();
                    Long stopTime = System.currentTimeMillis();
                    if (activityName.equals("MainActivity")) {
                        // Skips the report when no MainActivity resume has set a mark yet.
                        // Example: mark 1000, stop at 46000 reports a stay of 45000 ms.
                        if(mainTime != 0){
                            logStayTime(activity, stopTime - mainTime);
                        }
                        // Cancelling and nulling the countdown lets the next MainActivity resume
                        // pass the null check and start a fresh one.
                        stopMainCountDown();
                    } else if (activityName.equals("com.xiao.nicevideoplayer.H5Page.H5Activity")) {

                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            jsLoad = false;
        }
    }

    /**
     * The finish delegate keeps the given activity and uses it for every stay report until the
     * countdown is stopped.
     */
    public static void startMainCountDown(Activity activity, Long startTime) {
        Log.e("TimerUtil", "startMainCountDown");
        if (countDownMainUtil == null) {
            countDownMainUtil = CountDownUtil.getInstance();
        }
        countDownMainUtil
                .setMillisInFuture(countDownTime)
                .setCountDownInterval(1)
                .setTickDelegate(new CountDownUtil.Tick() {
                    @Override
                    public void onTick(long intervalTime) {
                        Log.e("TimerUtil", "startMainCountDown:" + intervalTime);
                    }
                })
                .setFinishDelegate(new CountDownUtil.Finish() {
                    @Override
                    public void onFinish() {
                        Log.e("TimerUtil", "startMainCountDown Finish");
                        Long stopTime = System.currentTimeMillis();
                        // Reports the segment since the mark, then moves the mark so the next
                        // report, from here or from onActivityStopped, covers only later time.
                        // Example: mark 1000, finish at 31000 reports 30000 and sets the mark to
                        // 31000.
                        logStayTime(activity, stopTime - mainTime);
                        mainTime = stopTime;
                        countDownMainUtil.start();
                    }
                })
                .start();
    }

    public static void stopMainCountDown() {
        Log.e("TimerUtil", "stopMainCountDown");
        if (countDownMainUtil != null) {
            countDownMainUtil.cancel();
            // Nulled so the next start obtains a countdown through getInstance again.
            countDownMainUtil = null;
        }
    }

    public static void startH5CountDown(Activity activity, Long startTime) {
        Log.e("TimerUtil", "startH5CountDown");
        if (countDownH5Util == null) {
            countDownH5Util = CountDownUtil.getInstance();
        }
        countDownH5Util
                .setMillisInFuture(countDownTime)
                .setCountDownInterval(1)
                .setTickDelegate(new CountDownUtil.Tick() {
                    @Override
                    public void onTick(long intervalTime) {
                        Log.e("TimerUtil", "startH5CountDown intervalTime:" + intervalTime);
                    }
                })
                .setFinishDelegate(new CountDownUtil.Finish() {
                    @Override
                    public void onFinish() {
                        Log.e("TimerUtil", "startH5CountDown Finish");
                        Long stopTime = System.currentTimeMillis();
                        logStayTime(activity, stopTime - h5Time);
                        h5Time = stopTime;
                        countDownH5Util.start();
                    }
                })
                .start();
    }

    public static void stopH5CountDown() {
        Log.e("TimerUtil", "stopH5CountDown");
        if (countDownH5Util != null) {
            countDownH5Util.cancel();
            countDownH5Util = null;
        }
    }

    private static void logStartTime(Activity activity) {
        DeviceReadUtil.getStartEvent(activity);
    }

    /**
     * The parameter is an elapsed duration in milliseconds, not the static start mark of the same
     * name.
     */
    private static void logStayTime(Activity activity, Long mainTime) {
        DeviceReadUtil.getStayEvent(activity, mainTime);
    }
}
