/*
 * Wraps Android's CountDownTimer behind chained setters that take seconds and store milliseconds.
 * start cancels any running timer and builds a new one from the current settings, so the setters
 * only affect the next start. Ticks and the finish are forwarded to their delegates when set. The
 * tick delegate receives the milliseconds left, not seconds.
 */
package sept.buriedtrack.nativecode;

import android.os.CountDownTimer;

/**
 * A countdown with chained setters, both times in seconds. Each getInstance call gives a new one;
 * start begins again from the full time.
 */
public class CountDownUtil {

    public interface Tick {
        void onTick(long intervalTime);
    }

    public interface Finish {
        void onFinish();
    }

    private long millisInFuture;
    private long countDownInterval;
    private Tick tickDelegate;
    private Finish finishDelegate;
    private CountDownTimer timer;

    public static CountDownUtil getInstance() {
        return new CountDownUtil();
    }

    public CountDownUtil setMillisInFuture(long seconds) {
        // Seconds become milliseconds, so 60 becomes 60000; left at 0, the timer finishes as soon
        // as it starts.
        this.millisInFuture = seconds * 1000;
        return this;
    }

    public CountDownUtil setCountDownInterval(long seconds) {
        this.countDownInterval = seconds * 1000;
        return this;
    }

    public CountDownUtil setTickDelegate(Tick tickDelegate) {
        this.tickDelegate = tickDelegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(Finish finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        // Cancelling first keeps two timers from running at once when start is called again.
        cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickDelegate != null) {
                    // Passes the milliseconds left, for example about 55000 five seconds into a
                    // 60-second countdown.
                    tickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (finishDelegate != null) {
                    finishDelegate.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a repeated cancel do nothing.
            timer = null;
        }
    }
}
