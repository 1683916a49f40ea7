/*
 * Shows a purchase summary for the item described by the launch intent, picks a coupon, and
 * creates an order. A paid order goes to PayBoardActivity; a free one completes here. setData
 * reads the extras, then getCouponsList(false) preselects the coupon that leaves the lowest
 * payable amount. Tapping the coupon row refetches the list and opens CouponsActivity, whose
 * choice returns through onActivityResult. The chosen coupon lives in checkCouponsBean, and the
 * payable amount exists only as the text of tv_amount_yingfu, which toPayBoardActivity and
 * paySuccess read back. A PaySuccessNotifyBean arriving on EventBus closes the screen.
 */
package com.xiao.nicevideoplayer.topay;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.PaySuccessNotifyBean;
import com.xiao.nicevideoplayer.bean.PlayerPageNotifyBean;
import com.xiao.nicevideoplayer.bean.RsCoupons;
import com.xiao.nicevideoplayer.bean.RsCreateOrder;
import com.xiao.nicevideoplayer.net.ObserverImp;
import com.xiao.nicevideoplayer.net.RequestService;
import com.xiao.nicevideoplayer.net.RetrofitHelp;
import com.xiao.nicevideoplayer.playactivity.ExitPlayerBean;
import com.xiao.nicevideoplayer.utils.Constants;
import com.xiao.nicevideoplayer.utils.MySPUtils;
import com.xiao.nicevideoplayer.utils.MyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends RxAppCompatActivity {

    private static final String PayWay_WX = "1";
    private static final String PayWay_ZFB = "2";

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout ll_title;
    private TextView tv_submit;
    private ImageView iv_title;
    private TextView tv_title_pay;
    private TextView tv_money_pay;
    private TextView tv_chaptercount;
    private LinearLayout ll_detail;
    private LinearLayout ll_money_independent;
    private TextView tv_amount_independent;
    private TextView tv_amount_yingfu;

    private String courseGuid;
    private String title;
    private String picture;
    private String priceAndroid;
    private String totalChapter;
    private String token;
    private String baseUrl;
    private String version;
    private String orderCode = "";
    private String unit;
    private String source;
    private String resources;
    private String teamGuid;

    private MySPUtils msp;
    private String ordertype;
    private String topicGuid;
    private LinearLayout ll_coupons;
    private TextView tv_coupons;
    /**
     * Request code given to startActivityForResult when opening CouponsActivity and matched again
     * in onActivityResult.
     */
    private static int RESULT_COUPONS = 201;
    /**
     * Currently selected coupon, null until one is chosen; its coupon code is what createOrder
     * sends.
     */
    private RsCoupons.NouseListBean checkCouponsBean;
    /**
     * Last coupon list from the server, cleared and refilled on each non-empty fetch and handed
     * whole to CouponsActivity.
     */
    private ArrayList<RsCoupons.NouseListBean> list_coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        //注册EventBus
        EventBus.getDefault().register(this);

        msp = new MySPUtils(this);
        initView();
        // setData must run before getCouponsList, which reads ordertype, the guids and
        // priceAndroid from the fields it fills.
        setData();
        setListener();

        // false means only preselect the best coupon on load, without opening the coupon list.
        getCouponsList(false);
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        ll_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponsList(true);
            }
        });
    }

    /**
     * 调到支付浮层
     */
    private void toPayBoardActivity(String orderCode) {
        Intent intent = new Intent(PayActivity.this, PayBoardActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("token", token);
        intent.putExtra("version", version);
        // The amount is read from the displayed payable text so a coupon discount carries over;
        // stripping "￥" and trimming turns "￥ 80" into "80".
        intent.putExtra("priceAndroid",tv_amount_yingfu.getText().toString().replace("￥","").trim());
        intent.putExtra("orderCode",orderCode);
        intent.putExtra("ordertype",ordertype);
        startActivity(intent);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        ll_title = findViewById(R.id.ll_title);
        tv_submit = findViewById(R.id.tv_submit);
        iv_title = findViewById(R.id.iv_title);
        tv_title_pay = findViewById(R.id.tv_title_pay);
        tv_money_pay = findViewById(R.id.tv_money_pay);
        tv_chaptercount = findViewById(R.id.tv_chaptercount);
        ll_detail = findViewById(R.id.ll_detail);
        tv_amount_independent = findViewById(R.id.tv_amount_independent);
        ll_money_independent = findViewById(R.id.ll_money_independent);
        tv_amount_yingfu = findViewById(R.id.tv_amount_yingfu);
        ll_coupons = findViewById(R.id.ll_coupons);
        tv_coupons = findViewById(R.id.tv_coupons);
    }

    private void setData() {
        baseUrl = getIntent().getStringExtra("baseUrl");
        courseGuid = getIntent().getStringExtra("courseGuid");
        picture = getIntent().getStringExtra("picture");
        priceAndroid = getIntent().getStringExtra("priceAndroid");
        totalChapter = getIntent().getStringExtra("totalChapter");
        title = getIntent().getStringExtra("title");
        token = getIntent().getStringExtra("token");
        version = getIntent().getStringExtra("version");
        unit = getIntent().getStringExtra("unit");
        source = getIntent().getStringExtra("source");
        ordertype = getIntent().getStringExtra("ordertype");
        resources = getIntent().getStringExtra("resources");
        teamGuid = getIntent().getStringExtra("teamGuid");
        topicGuid = getIntent().getStringExtra("topicGuid");
        // Only non-empty extras overwrite the stored token, host and version, so a missing extra
        // keeps the value already stored.
        if (!TextUtils.isEmpty(token)) msp.setToken(token);
        if (!TextUtils.isEmpty(baseUrl)) msp.setHostUrl(baseUrl);
        if (!TextUtils.isEmpty(version)) msp.setVersion(version);
        tv_title_pay.setText(title);
        tv_money_pay.setText("¥" + priceAndroid);
        // A unit takes priority over the chapter count: unit "月" gives " / 月", no unit with
        // totalChapter "12" gives " / 12节", and with neither the text is left as it was.
        if (!TextUtils.isEmpty(unit)) {
            tv_chaptercount.setText(" / " + unit);
        } else {
            if (!TextUtils.isEmpty(totalChapter)) tv_chaptercount.setText(" / " + totalChapter + "节");
        }
        tv_amount_independent.setText("" + priceAndroid);
        tv_amount_yingfu.setText("￥ "+priceAndroid);
        // With a title the detail block is shown; without one only the standalone amount is shown.
        if (!TextUtils.isEmpty(title)) {
            ll_detail.setVisibility(View.VISIBLE);
            ll_money_independent.setVisibility(View.GONE);
        } else {
            ll_detail.setVisibility(View.GONE);
            ll_money_independent.setVisibility(View.VISIBLE);
        }

        RequestOptions requestOptions = new RequestOptions();
        // Disk and memory caching are both off, so the picture is fetched on every load; corners
        // are rounded with radius 10 and the placeholder shows until the image arrives.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new RoundedCorners(10)).placeholder(R.drawable.icon_zhanwei);
        Glide.with(this)
                .load(picture)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(iv_title);
    }

    /**
     * Closes this screen when a payment completes, for example when PayBoardActivity posts
     * PaySuccessNotifyBean after a paid order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessNotifyBean bean) {
        Log.i("== payacitivty", "paysuccess");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the coupon request that carry data are handled; otherwise the current
        // selection stays as it was.
        if (requestCode == RESULT_COUPONS && data != null) {
            checkCouponsBean = data.getParcelableExtra("checkCouponsBean");
            if (checkCouponsBean != null) {
                setCouponsAndYingfuText(checkCouponsBean);
            } else {
                // Only the coupon label changes on this branch; the payable amount text keeps its
                // previous value.
                tv_coupons.setText("0张可用");
            }
        }
    }

    /**
     * 获取优惠券列表
     */
    private void getCouponsList(final boolean isToSelectCoupons) {
        // The project id depends on ordertype: "0" uses courseGuid, "1" resources, "2" topicGuid,
        // "3" sends an empty id and an empty type, and any other value sends ordertype with an
        // empty id.
        String type = ordertype;
        String projectGuid = "";
        if ("0".equals(ordertype)) {
            projectGuid = courseGuid;
        } else if ("1".equals(ordertype)) {
            projectGuid = resources;
        } else if ("2".equals(ordertype)) {
            projectGuid = topicGuid;
        } else if ("3".equals(ordertype)) {
            projectGuid = "";
            type = "";
        }
        // The request runs on the IO scheduler, its result is delivered on the main thread, and
        // bindToLifecycle drops it once the activity's lifecycle ends.
        RetrofitHelp.createAPI(RequestService.class).getCouponsList(type, projectGuid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ObserverImp<RsCoupons>(this, true) {
                    @Override
                    public void _onSuccess(RsCoupons coupons) {
                        List<RsCoupons.NouseListBean> listBeans = coupons.getNouseList();
                        if (listBeans != null && listBeans.size() > 0) {
                            list_coupons.clear();
                            list_coupons.addAll(listBeans);
                            // priceAndroid must parse as a float here; Float.valueOf throws on
                            // null or non-numeric text.
                            float amount = Float.valueOf(priceAndroid);
                            // Starting bound, so the first usable coupon whose resulting amount
                            // falls below it sets position.
                            float lowestAmount = 100000000;
                            int position = -1;
                            // Keeps the usable coupon that leaves the lowest payable amount. With
                            // price 100, a type 0 coupon of 20 leaves 80 and a type 1 coupon with
                            // discount 0.7 leaves 70, so the discount coupon wins; ties keep the
                            // earlier coupon because the comparison is strict.
                            for (int i = 0; i < list_coupons.size();i++) {
                                RsCoupons.NouseListBean bean = list_coupons.get(i);
                                //canUse为true才是可用优惠券，再查找价格最低
                                if (bean.getCanUse()) {
                                    if (bean.getCouponType() == 0) {
                                        //找到优惠金额最高的
                                        Float money = bean.getMoney();
                                        if ((amount-money)<lowestAmount) {
                                            position = i;
                                            lowestAmount = amount-money;
                                        }
                                    } else if (bean.getCouponType() == 1) {
                                        //找到拆扣最低的
                                        float min = amount*bean.getDiscount();
                                        if (min < lowestAmount) {
                                            lowestAmount = min;
                                            position = i;
                                        }
                                    }
                                }
                            }
                            // position stays -1 when no coupon has canUse true with type 0 or 1.
                            if (position != -1) {
                                //再次选择时保留之前选中的优惠券
                                if (!isToSelectCoupons || checkCouponsBean == null) checkCouponsBean = list_coupons.get(position);
                                setCouponsAndYingfuText(checkCouponsBean);
                            } else {
                                tv_coupons.setText("0张可用");
                            }

                            if (isToSelectCoupons) {
                                // Sends the current selection so the list can mark it, together
                                // with the full list; the choice comes back through
                                // onActivityResult under RESULT_COUPONS.
                                Intent intent = new Intent(PayActivity.this,CouponsActivity.class);
                                if(checkCouponsBean!=null){
                                    intent.putExtra("checkCouponsBean",checkCouponsBean);
                                }
                                intent.putParcelableArrayListExtra("list_coupons",list_coupons);
                                startActivityForResult(intent,RESULT_COUPONS);
                            }
                        } else {
                            tv_coupons.setText("0张可用");
                            list_coupons.clear();

                            // With no coupons the list screen still opens, empty, when the user
                            // tapped the coupon row.
                            if (isToSelectCoupons) {
                                Intent intent = new Intent(PayActivity.this,CouponsActivity.class);
                                intent.putParcelableArrayListExtra("list_coupons",list_coupons);
                                startActivityForResult(intent,RESULT_COUPONS);
                            }
                        }
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorType) {
                    }
                });

    }

    /**
     * Sets the coupon label and the payable amount from a coupon. Type 0 subtracts: price 100 with
     * money 20 shows "-20.0" and "￥ " plus formatNum(80). Type 1 multiplies: discount 0.8 shows
     * "8.0折" and "￥ " plus formatNum(80). Other types and a null bean change nothing.
     */
    private void setCouponsAndYingfuText(RsCoupons.NouseListBean bean) {
        if (bean != null) {
            // The name "不使用优惠券" marks the opt-out entry, which restores the full price written
            // without the "￥ " prefix.
            if (!"不使用优惠券".equals(bean.getName())) {
                float amount = Float.valueOf(priceAndroid);
                if (bean.getCouponType() == 0) {
                    tv_coupons.setText("-"+bean.getMoney());
                    tv_amount_yingfu.setText("￥ "+MyUtils.formatNum(amount - bean.getMoney()));
                } else if (bean.getCouponType() == 1) {
                    tv_coupons.setText(bean.getDiscount()*10+"折");
                    tv_amount_yingfu.setText("￥ "+MyUtils.formatNum(amount * bean.getDiscount()));
                }
            } else {
                tv_coupons.setText("不使用优惠券");
                tv_amount_yingfu.setText(priceAndroid);
            }
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        Log.i("== resources",""+resources);
        // The coupon code is empty when nothing is selected; resources, source, ordertype and
        // teamGuid come straight from the launch intent.
        RetrofitHelp.createAPI(RequestService.class).createOrder(resources,source,ordertype, checkCouponsBean!=null?checkCouponsBean.getCouponCode():"",teamGuid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ObserverImp<RsCreateOrder>(this, true) {
                    @Override
                    public void _onSuccess(RsCreateOrder createOrder) {
                        if (createOrder != null) {
                            // orderCode is kept in a field because toPayBoardActivity and
                            // paySuccess both pass it on.
                            orderCode = createOrder.getOrderCode();
                            //调起支付浮层，此处记录下单返回的orderCode
                            if ("1".equals(createOrder.getState())) {//state",1,"非免费
                                toPayBoardActivity(orderCode);
                            } else if ("2".equals(createOrder.getState())) {//state",2,"免费
                                paySuccess(Constants.Pay_ResultFrom_Free);
                            }
                        }
                    }

                    @Override
                    public void _onFail(String errorMsg, int errorType) {
                    }
                });
    }

    /**
     * Completes a free order. The payWay argument only goes into PaySuccessNotifyBean, while the
     * PlayerPageNotifyBean map always records "free" with the displayed payable amount. All events
     * are posted before PaySuccessActivity starts and this screen finishes.
     */
    private void paySuccess(int payWay) {
        Toast.makeText(this, "支付完成", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new PaySuccessNotifyBean(orderCode,payWay));
        EventBus.getDefault().post(new ExitPlayerBean("paysuccess",orderCode,ordertype));
        HashMap<String,String> map = new HashMap<>();
        map.put("money",tv_amount_yingfu.getText().toString().replace("￥","").trim());
        map.put("payWay","free");
        EventBus.getDefault().post(new PlayerPageNotifyBean("onPay", null, "paycomplete",map));
        startActivity(new Intent(this, PaySuccessActivity.class));
        finish();
    }

    /**
     * 倒计时
     */
    class PeterTimeCountRefresh extends CountDownTimer {

        private TextView textView;
        private long millisUntilFinished;

        public PeterTimeCountRefresh(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public PeterTimeCountRefresh(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.millisUntilFinished = millisUntilFinished;
        }

        @Override
        public void onFinish() {
        }
    }
}
