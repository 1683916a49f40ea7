/*
 * Payment sheet opened by PayActivity with an order code and the amount to pay; it fills the
 * window and closes without an exit animation. Tapping pay asks the server, through awakenPay, for
 * the parameters of the chosen method. For PayWay_ZFB it then runs PayTask on a worker thread and
 * gets the result back through mHandler; for PayWay_WX it sends a PayReq through IWXAPI, and the
 * outcome arrives later as a WXPayResultBean on EventBus. Both paths end in paySuccess, which
 * posts the success events, opens PaySuccessActivity and closes the sheet, or in payFail, which
 * only shows a message and leaves the sheet open.
 */
package com.xiao.nicevideoplayer.topay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.RsAwakenPay;
import com.xiao.nicevideoplayer.bean.WXPayResultBean;
import com.xiao.nicevideoplayer.net.ObserverImp;
import com.xiao.nicevideoplayer.net.RequestService;
import com.xiao.nicevideoplayer.net.RetrofitHelp;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.utils.Constants;
import com.xiao.nicevideoplayer.utils.MySPUtils;
import com.xiao.nicevideoplayer.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayBoardActivity extends RxAppCompatActivity {

    private TextView tv_amount;
    private LinearLayout ll_money_independent;
    private RadioButton rb_zfb;
    private RadioButton rb_wx;
    private RadioGroup rg_payway;
    private TextView tv_topay;

    private String token;
    private String baseUrl;
    private String version;
    private MySPUtils msp;
    private String priceAndroid;
    private String orderCode;
    private View view_outside;
    private LinearLayout ll_payway;
    private String ordertype;
    private static final String PayWay_WX = "1";
    private static final String PayWay_ZFB = "2";
    /**
     * Value placed in msg.what for PayTask results and matched in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_board);
        // Stretches the window over the whole screen so view_outside can catch taps around the
        // sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //注册EventBus
        EventBus.getDefault().register(this);
        msp = new MySPUtils(this);
        initView();
        setData();
        setListener();
    }

    private void setData() {
        baseUrl = getIntent().getStringExtra("baseUrl");
        token = getIntent().getStringExtra("token");
        version = getIntent().getStringExtra("version");
        priceAndroid = getIntent().getStringExtra("priceAndroid");
        orderCode = getIntent().getStringExtra("orderCode");
        ordertype = getIntent().getStringExtra("ordertype");
        // Only non-empty extras overwrite the stored token, host and version.
        if (!TextUtils.isEmpty(token)) msp.setToken(token);
        if (!TextUtils.isEmpty(baseUrl)) msp.setHostUrl(baseUrl);
        if (!TextUtils.isEmpty(version)) msp.setVersion(version);

        // finish() does not return early, so the amount text below is still set before the
        // activity closes.
        if (TextUtils.isEmpty(orderCode)) {
            Toast.makeText(this, "获取订单号失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        // priceAndroid is the amount PayActivity already reduced by any coupon.
        tv_amount.setText("" + priceAndroid);
    }

    private void initView() {
        tv_amount = findViewById(R.id.tv_amount);
        ll_money_independent = findViewById(R.id.ll_money_independent);
        rb_zfb = findViewById(R.id.rb_zfb);
        rb_wx = findViewById(R.id.rb_wx);
        rg_payway = findViewById(R.id.rg_payway);
        tv_topay = findViewById(R.id.tv_topay);
        ll_payway = findViewById(R.id.ll_payway);
        view_outside = findViewById(R.id.view_outside);
    }

    private void setListener() {
        // Tapping around the sheet closes it without paying.
        view_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通过ID判断选择的是哪一项
                int index = rg_payway.indexOfChild(findViewById(rg_payway.getCheckedRadioButtonId()));
                if (index == 0) {
                    //zfb
                    awakenPay(PayWay_ZFB);
                } else {
                    //wx
                    awakenPay(PayWay_WX);
                }
                // The "surePay" event is posted as soon as the request starts, whether or not it
                // later succeeds.
                HashMap<String,String> map = new HashMap<>();
                map.put("money",priceAndroid);
                map.put("payWay",index==0?"支付宝":"微信");
                EventBus.getDefault().post(new PlayerPageNotifyBean("onEvent", null, "surePay",map));
            }
        });
    }

    private void awakenPay(final String payWay) {
        // Sends the order code, the method and the device IP; the response carries the signed data
        // for the matching SDK call. payWay is final because the observer reads it.
        RetrofitHelp.createAPI(RequestService.class).awakenPay(orderCode,payWay,MyUtils.getIPAddress(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ObserverImp<RsAwakenPay>(this, true) {
                    @Override
                    public void _onSuccess(RsAwakenPay rsAwakenPay) {
                        if (payWay.equals(PayWay_ZFB)) {
                            startZFBPay(rsAwakenPay.getSign());
                        } else if (payWay.equals(PayWay_WX)) {
                            startWxPay(rsAwakenPay);
                        }
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorType) {
                    }
                });
    }

    /**
     * 支付宝支付
     */
    private void startZFBPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until payment ends, which is why it runs on its own thread; the
                // result map is passed to mHandler.
                PayTask alipay = new PayTask(PayBoardActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    ZFBPayResult payResult = new ZFBPayResult((Map<String, String>) msg.obj);

                    Log.i("== zfb handleMessage", payResult.toString());
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i("== zfb resultStatus", "success");
                        paySuccess(Constants.Pay_ResultFrom_ZFB);
                    } else {
                        Log.i("== zfb resultStatus", "failed");
                        payFail(Constants.Pay_ResultFrom_ZFB, payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 微信支付
     */
    private void startWxPay(RsAwakenPay rsAwakenPay) {
        // The app id is registered before sending; PayReq fields come from the server response
        // except appId and the fixed package value "Sign=WXPay".
        IWXAPI api = WXAPIFactory.createWXAPI(this,Constants.Wx_APP_ID);
        api.registerApp(Constants.Wx_APP_ID);

        PayReq request = new PayReq();
        request.appId = Constants.Wx_APP_ID;
        request.partnerId = rsAwakenPay.getPartnerid();
        request.prepayId= rsAwakenPay.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr= rsAwakenPay.getNoncestr();
        request.timeStamp= rsAwakenPay.getTimestamp();
        request.sign= rsAwakenPay.getSign();
        // sendReq only hands the request over; the outcome arrives in getWxPayResult.
        api.sendReq(request);
    }

    /*
    微信支付结果监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getWxPayResult(WXPayResultBean wxPayResultBean) {
        // Only ERR_OK counts as success; any other status shows the message and keeps the sheet
        // open.
        if (wxPayResultBean.getStatus() == BaseResp.ErrCode.ERR_OK) {
            paySuccess(Constants.Pay_ResultFrom_WX);
        }else{
            payFail(Constants.Pay_ResultFrom_WX,wxPayResultBean.getMsg());
        }
    }

    /**
     * payWay is not read; an empty message shows nothing.
     */
    private void payFail(int payWay,String msg) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts PaySuccessNotifyBean, which also closes PayActivity, and ExitPlayerBean with the order
     * code and type; the event map labels every method other than Pay_ResultFrom_ZFB as "微信".
     */
    private void paySuccess(int payWay) {
        Toast.makeText(this, "支付完成", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new PaySuccessNotifyBean(orderCode,payWay));
        EventBus.getDefault().post(new ExitPlayerBean("paysuccess",orderCode,ordertype));
        HashMap<String,String> map = new HashMap<>();
        map.put("money",priceAndroid);
        map.put("payWay",payWay==Constants.Pay_ResultFrom_ZFB?"支付宝":"微信");
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPay", null, "paycomplete",map));
        startActivity(new Intent(this, PaySuccessActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageStart", "payPage", null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPageEnd", "payPage", null));
        // Unregistering here pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }
}
