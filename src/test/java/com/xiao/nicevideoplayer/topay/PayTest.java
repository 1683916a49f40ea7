/*
 * Runs the payment screens under Robolectric against a local CourseApiServer: the order page
 * PayActivity, the coupon picker CouponsActivity, the pay board PayBoardActivity and the success
 * page PaySuccessActivity, each entered through Host.exec calls on QTVideo or through the previous
 * screen. Screens are never built directly: started waits for Host's next intent and checks its
 * class, and open passes that intent through a Parcel before Host.open builds the activity and
 * idles. Sink turns what the screens post on EventBus into strings, so tests compare the exact
 * sequence. PayTask.setNextResult chooses the Alipay answer, and tearDown clears it and
 * unregisters the opened screens.
 */
package com.xiao.nicevideoplayer.topay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.septnet.student.Host;
import cc.septnet.student.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.RsCoupons;
import com.xiao.nicevideoplayer.bean.WXPayResultBean;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.utils.PlayerApp;

import courseapi.CourseApiServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private CourseApiServer server;
    private final Sink sink = new Sink();
    /**
     * Each activity built by open, kept so tearDown can unregister those still on the bus.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** what the payment screens tell the rest of the app */
    public static class Sink {
        /**
         * In arrival order, so a test's expected list also checks the order of posts.
         */
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void paid(PaySuccessNotifyBean b) {
            got.add("paid " + b.getOrderCode() + " " + b.getFrom());
        }

        @Subscribe
        public void exit(ExitPlayerBean b) {
            got.add("exit " + b.getStatus() + " " + b.getOrderCode() + " " + b.getOrdertype());
        }

        @Subscribe
        public void umeng(PlayerPageNotifyBean b) {
            // Only events that carry a map are recorded, as event id, money and payWay; events
            // without a map leave no trace.
            if (b.getMap() != null) got.add(b.getEventID() + " " + b.getMap().get("money") + " " + b.getMap().get("payWay"));
        }
    }

    @Before
    public void setUp() {
        server = CourseApiServer.start();
        PlayerApp.getInstance().init(RuntimeEnvironment.getApplication());
        Host.start();
        // The sink, not the test, is registered, so only the three typed handlers receive posts.
        EventBus.getDefault().register(sink);
    }

    @After
    public void tearDown() {
        // Passing null clears the chosen answer; the Alipay test's first click shows that this
        // default ends in the cancel toast.
        PayTask.setNextResult(null);
        EventBus.getDefault().unregister(sink);
        for (Activity a : opened) {
            // Screens share the default bus across tests, so any left registered would also handle
            // the next test's posts.
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
        server.stop();
    }

    // 22: the order page from QTVideo showpayPage, best coupon, picker, order to the pay board
    @Test
    public void orderPagePicksTheBestCouponAndOrdersToThePayBoard() throws Exception {
        PayActivity pay = orderPage(args("token1", "course1", "99"));
        assertEquals("高效记忆法", text(pay, R.id.tv_title_pay));
        assertEquals("¥99", text(pay, R.id.tv_money_pay));
        assertEquals(" / 1节", text(pay, R.id.tv_chaptercount));
        assertNotNull(((ImageView) pay.findViewById(R.id.iv_title)).getDrawable());
        // Coupon cp1 takes 10 off, so the payable amount is 99 - 10 = 89.
        assertEquals("-10.0", text(pay, R.id.tv_coupons));
        assertEquals("￥ 89", text(pay, R.id.tv_amount_yingfu));

        pay.findViewById(R.id.ll_coupons).performClick();
        Intent picker = started(CouponsActivity.class);
        // The picker receives both coupons, with cp1 passed as the checked one.
        assertEquals(2, picker.getParcelableArrayListExtra("list_coupons").size());
        assertEquals("cp1", picker.<RsCoupons.NouseListBean>getParcelableExtra("checkCouponsBean").getCouponCode());

        pay.findViewById(R.id.tv_submit).performClick();
        Intent board = started(PayBoardActivity.class);
        // The board gets the server's order code order1, the discounted 89 and ordertype 0.
        assertEquals("order1 89 0", board.getStringExtra("orderCode") + " " + board.getStringExtra("priceAndroid")
                + " " + board.getStringExtra("ordertype"));
        // Submitting the order posts nothing; events come only once payment is done.
        assertTrue(sink.got.isEmpty());
    }

    // 22 + 25: nothing to pay completes at once and shows the success page, closed by its back arrow
    @Test
    public void freeOrderCompletesAtOnceAndShowsTheSuccessPage() throws Exception {
        PayActivity pay = orderPage(args("token1", "course3", "0"));
        assertEquals("0张可用", text(pay, R.id.tv_coupons));
        pay.findViewById(R.id.tv_submit).performClick();
        Intent success = started(PaySuccessActivity.class);
        assertTrue(pay.isFinishing());
        // A zero price skips the board: paid comes with from 3, exit with paysuccess, and
        // paycomplete with money 0 and payWay free.
        assertEquals(Arrays.asList("paid order1 3", "exit paysuccess order1 0", "paycomplete 0 free"), sink.got);
        assertValidTwoYears(success);
        open(success).findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the success page, the top activity Host holds.
        assertTrue(Host.top.isFinishing());
    }

    // 23: the picker's rows, the note, an unusable row, the no-coupon choice back on the order page
    @Test
    public void couponPickerListsChecksAndReturnsTheChoice() throws Exception {
        PayActivity pay = orderPage(args("token1", "course1", "99"));
        pay.findViewById(R.id.ll_coupons).performClick();
        Intent pick = started(CouponsActivity.class);
        CouponsActivity picker = open(pick);
        ListView lv = (ListView) picker.findViewById(R.id.lv_coupons);
        // Three rows: the two coupons plus the row for using no coupon, whose view type is 1.
        assertEquals(3, lv.getCount());
        View first = lv.getChildAt(0), unusable = lv.getChildAt(1), none = lv.getChildAt(2);
        assertEquals("10元课程券 10.0元", text(first, R.id.tv_title) + " " + text(first, R.id.tv_main) + text(first, R.id.tv_unit));
        assertEquals(R.drawable.radiobutton, checkIcon(first));
        assertEquals("8折课程券 8.0折", text(unusable, R.id.tv_title) + " " + text(unusable, R.id.tv_main) + text(unusable, R.id.tv_unit));
        assertEquals(View.VISIBLE, unusable.findViewById(R.id.tv_not).getVisibility());
        assertEquals(R.drawable.radiobutton2, checkIcon(none));
        assertEquals(1, lv.getAdapter().getItemViewType(2));

        // The unusable row is not clickable, so a real tap leaves the picker open where
        // performClick would not.
        tap(unusable);
        assertFalse(picker.isFinishing());
        unusable.findViewById(R.id.tv_note).performClick();
        // The note opens as a PopupWindow, read as the latest one the application shadow saw.
        PopupWindow note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(note.isShowing());
        assertEquals("仅限指定课程使用", text(note.getContentView(), R.id.tv_note));
        note.dismiss();

        tap(none);
        assertTrue(picker.isFinishing());
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // The picker's result is handed back to the order page for the same request intent.
        shadowOf(pay).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        // With no coupon the payable amount is the full 99.
        assertEquals("不使用优惠券 99", text(pay, R.id.tv_coupons) + " " + text(pay, R.id.tv_amount_yingfu));
        pay.findViewById(R.id.tv_submit).performClick();
        assertEquals("99", started(PayBoardActivity.class).getStringExtra("priceAndroid"));
    }

    // 22 + 23: a user without coupons: none usable, the picker shows its notice
    @Test
    public void withoutCouponsThePickerShowsItsNotice() throws Exception {
        PayActivity pay = orderPage(args("token2", "course1", "99"));
        // token2's user has no coupons, so none is usable and the full 99 is payable.
        assertEquals("0张可用 ￥ 99", text(pay, R.id.tv_coupons) + " " + text(pay, R.id.tv_amount_yingfu));
        pay.findViewById(R.id.ll_coupons).performClick();
        CouponsActivity picker = open(started(CouponsActivity.class));
        assertEquals(View.GONE, picker.findViewById(R.id.lv_coupons).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_nocoupons).getVisibility());
    }

    // 24 + 25: Alipay, first choice, with the server's order string; only "9000" is paid, the success page closed by 确定
    @Test
    public void boardPaysByAlipayOnlyWhenAlipaySaysPaid() throws Exception {
        PayBoardActivity board = board();
        assertEquals("89", text(board, R.id.tv_amount));
        board.findViewById(R.id.tv_topay).performClick();
        // With no answer set, Alipay reports a cancel and the board stays open.
        until(toast("用户取消"));
        assertFalse(board.isFinishing());

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        PayTask.setNextResult(paid);
        board.findViewById(R.id.tv_topay).performClick();
        Intent success = started(PaySuccessActivity.class);
        assertTrue(board.isFinishing());
        // surePay is posted once per click, twice here; only the 9000 answer then posts paid with
        // from 1, exit and paycomplete with 89.
        assertEquals(Arrays.asList("surePay 89 支付宝", "surePay 89 支付宝", "paid order1 1",
                "exit paysuccess order1 0", "paycomplete 89 支付宝"), sink.got);
        assertValidTwoYears(success);
        open(success).findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.top.isFinishing());
    }

    // 24: WeChat with the server's parameters; the SDK unpaid without WeChat, its answer decides
    @Test
    public void boardPaysByWeChatOnlyWhenWeChatAnswersPaid() throws Exception {
        PayBoardActivity board = board();
        ((RadioButton) board.findViewById(R.id.rb_wx)).setChecked(true);
        board.findViewById(R.id.tv_topay).performClick();
        // A loading dialog shows while the board asks the server for WeChat's parameters.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing()); // awakenPay asked
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // No toast after the answer: sending the request without WeChat installed fails quietly.
        assertEquals(0, ShadowToast.shownToastCount()); // awakenPay answered, sendReq without WeChat
        assertFalse(board.isFinishing());
        // WXPayEntryActivity hands its intent to the SDK, which drops one not from WeChat
        assertTrue(open(new Intent(board, WXPayEntryActivity.class)).isFinishing());
        assertEquals(Arrays.asList("surePay 89 微信"), sink.got);

        // A WXPayResultBean with -1 shows its message and keeps the board; 0 completes the payment
        // with from 2.
        EventBus.getDefault().post(new WXPayResultBean(-1, "支付失败"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        assertFalse(board.isFinishing());
        EventBus.getDefault().post(new WXPayResultBean(0, null));
        started(PaySuccessActivity.class);
        assertTrue(board.isFinishing());
        assertEquals(Arrays.asList("surePay 89 微信", "paid order1 2", "exit paysuccess order1 0",
                "paycomplete 89 微信"), sink.got);
    }

    // 24: the board from QTVideo showpayboard closes on a tap outside, and at once without order code
    @Test
    public void boardClosesOnTapOutsideOrWithoutOrderCode() throws Exception {
        JSONObject args = new JSONObject().put("baseUrl", server.url()).put("token", "token1").put("priceAndroid", "50");
        // showpayboard opens the board directly with the given order code and amount 50.
        Host.exec("QTVideo", "showpayboard", new JSONArray().put(args.put("orderCode", "order9")).toString());
        PayBoardActivity board = open(started(PayBoardActivity.class));
        assertEquals("50", text(board, R.id.tv_amount));
        board.findViewById(R.id.view_outside).performClick();
        assertTrue(board.isFinishing());

        // Without orderCode the board finishes as soon as it is built and shows a toast.
        args.remove("orderCode");
        Host.exec("QTVideo", "showpayboard", new JSONArray().put(args).toString());
        assertTrue(open(started(PayBoardActivity.class)).isFinishing());
        assertTrue(ShadowToast.showedToast("获取订单号失败"));
    }

    // 22: unit instead of chapters, no title shows the bare amount, the picked coupon sets the payable amount
    @Test
    public void pickedCouponSetsThePayableAmount() throws Exception {
        // A unit replaces the chapter count, and an empty title hides ll_detail and shows the bare
        // amount.
        PayActivity pay = orderPage(args("token1", "course1", "99").put("unit", "年").put("title", ""));
        assertEquals(" / 年", text(pay, R.id.tv_chaptercount));
        assertEquals(View.GONE, pay.findViewById(R.id.ll_detail).getVisibility());
        assertEquals("99", text(pay, R.id.tv_amount_independent));
        pay.findViewById(R.id.ll_coupons).performClick();
        Intent pick = started(CouponsActivity.class);

        RsCoupons.NouseListBean coupon = new RsCoupons.NouseListBean("券", false, true);
        coupon.setCouponType(1);
        coupon.setDiscount(0.8f);
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checkCouponsBean", coupon));
        // Type 1 is a discount: 99 × 0.8 = 79.2.
        assertEquals("8.0折 ￥ 79.2", text(pay, R.id.tv_coupons) + " " + text(pay, R.id.tv_amount_yingfu));
        coupon.setCouponType(0);
        coupon.setMoney(120);
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("checkCouponsBean", coupon));
        // Type 0 takes money off; 120 exceeds 99, and the payable amount stops at 0.
        assertEquals("-120.0 ￥ 0", text(pay, R.id.tv_coupons) + " " + text(pay, R.id.tv_amount_yingfu));
    }

    private JSONObject args(String token, String course, String price) throws Exception {
        // The title depends on the course; resources is a JSON array string with the course once,
        // as showpayPage expects.
        return new JSONObject().put("baseUrl", server.url()).put("token", token).put("price", price)
                .put("title", "course3".equals(course) ? "免费公开课：学习方法" : "高效记忆法").put("totalChapter", "1")
                .put("ordertype", "0").put("source", "1").put("courseGuid", course)
                .put("resources", new JSONArray().put(new JSONObject().put("resourceId", course).put("number", 1)).toString());
    }

    /** the order page QTVideo showpayPage opens, once its coupons are in */
    private PayActivity orderPage(JSONObject args) throws Exception {
        Host.exec("QTVideo", "showpayPage", new JSONArray().put(args).toString());
        final PayActivity pay = open(started(PayActivity.class));
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Text in tv_coupons means the coupon request has been answered and the amounts
                // are final.
                return text(pay, R.id.tv_coupons).length() > 0;
            }
        });
        return pay;
    }

    /** the pay board the order page opens for user1's course1 order (cp1 used: 89) */
    private PayBoardActivity board() throws Exception {
        PayActivity pay = orderPage(args("token1", "course1", "99"));
        pay.findViewById(R.id.tv_submit).performClick();
        return open(started(PayBoardActivity.class));
    }

    /** the next screen asked for, which must be of the class */
    private Intent started(Class<?> c) throws Exception {
        // One-element array, since the anonymous Callable cannot assign a local variable.
        final Intent[] next = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                return (next[0] = Host.nextIntent()) != null;
            }
        });
        // The first intent Host yields must be of class c; any other screen fails the test.
        assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** builds the screen from the intent as delivered (through a Parcel) */
    private <T extends Activity> T open(Intent intent) throws Exception {
        Parcel p = Parcel.obtain();
        // The round trip through a Parcel unparcels the extras, including the Parcelable coupons,
        // as delivery between screens does.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        T a = Host.open(Intent.CREATOR.createFromParcel(p));
        p.recycle();
        opened.add(a);
        Host.idle();
        return a;
    }

    private void assertValidTwoYears(Intent success) throws Exception {
        // Validity is two years from now, shown to the minute.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 2);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String before = f.format(c.getTime());
        String shown = text(open(success), R.id.tv_timelimit);
        c.add(Calendar.MINUTE, 1);
        // The minute may turn between the two reads, so now plus two years and one minute later
        // are both accepted.
        assertTrue(shown, shown.equals("有效期至：" + before) || shown.equals("有效期至：" + f.format(c.getTime())));
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Host.idleUntil gives the condition 5000 ms; false fails the test.
        assertTrue(Host.idleUntil(condition, 5000));
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        };
    }

    /** a finger's tap: unlike performClick it does nothing on a view that is not clickable */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1), 50 ms apart, then an idle to run the click the view posts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
    }

    private static int checkIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
