/*
 * Lets the user pick one coupon from the list passed in the launching intent and returns the
 * choice to the caller. initView reads the previous choice and the list from the intent extras.
 * getCouponsList appends a no-coupon row, moves the previous choice to the top and has the adapter
 * mark it. A row tap sends the bean back with RESULT_OK and finishes; a note tap opens a centered
 * popup showing the coupon's remark. onCreate must keep this order: the views and extras are
 * needed before the list is built, and the adapter must exist before listeners attach.
 */
package com.xiao.nicevideoplayer.topay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;
import com.xiao.nicevideoplayer.bean.RsCoupons;

import java.util.ArrayList;

public class CouponsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout ll_title;
    private ListView lv_coupons;
    private ArrayList<RsCoupons.NouseListBean> list_coupons=new ArrayList<>();
    private CouponsAdapter adapter;
    private RsCoupons.NouseListBean checkCouponsBean;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView tv_nocoupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        initView();
        getCouponsList();
        setListener();
    }

    private void setListener() {
        // The adapter is null when the list was empty, so the empty page has no row listeners.
        if(adapter!=null){
            adapter.setItemClickListener(new CouponsAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter holds this same list object, so after the reordering in
                    // getCouponsList the positions it reports still index the right bean. Tapping
                    // the no-coupon row returns that row's bean.
                    checkCouponsBean = list_coupons.get(position);
                    Intent intent=new Intent();
                    intent.putExtra("checkCouponsBean",checkCouponsBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onNoteClick(int position) {
                    showNotePopup(list_coupons.get(position));
                }
            });
        }

    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        ll_title = findViewById(R.id.ll_title);
        lv_coupons = findViewById(R.id.lv_coupons);
        tv_nocoupons = findViewById(R.id.iv_nocoupons);

        iv_back.setOnClickListener(this);
        checkCouponsBean = getIntent().getParcelableExtra("checkCouponsBean");
        // Either extra may be absent: the list then becomes null and the empty page is shown, and
        // the choice stays null.
        list_coupons=getIntent().getParcelableArrayListExtra("list_coupons");
        
    }

    private void getCouponsList() {

        if(list_coupons!=null && list_coupons.size()>0){
            // A copy, so the launching intent's list stays as given when the page is recreated.
            list_coupons = new ArrayList<>(list_coupons);
            lv_coupons.setVisibility(View.VISIBLE);
            tv_nocoupons.setVisibility(View.GONE);
            // The adapter matches this name to draw the row with its select-none layout.
            list_coupons.add(new RsCoupons.NouseListBean("不使用优惠券", false, true));
            adapter=new CouponsAdapter(list_coupons,this);
            lv_coupons.setAdapter(adapter);

            if(checkCouponsBean != null){
                // The loop stops one short of the end so the appended no-coupon row is never
                // compared. For example, [A, B, C, none] with B previously chosen becomes [B, A,
                // C, none], with the intent's own B instance at the top.
                for(int i=0;i<list_coupons.size()-1;i++){
                    if(list_coupons.get(i).getCouponCode().equals(checkCouponsBean.getCouponCode())){
                        list_coupons.remove(i);
                        list_coupons.add(0,checkCouponsBean);
                        break;
                    }
                }
                // This runs even when no code matched. setDefaultCheck then finds nothing to mark
                // and the list is left unchanged.
                adapter.setDefaultCheck(checkCouponsBean.getCouponCode());
            }

        }else{
            lv_coupons.setVisibility(View.GONE);
            tv_nocoupons.setVisibility(View.VISIBLE);
            // Clearing the choice here means nothing stays preselected when there is no list to
            // pick from.
            checkCouponsBean=null;
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void showNotePopup(RsCoupons.NouseListBean bean) {
        // Dismissing first means only one note popup is open at a time; a new window is built on
        // every call.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        contentView = LayoutInflater.from(this).inflate(R.layout.popup_couponsnote, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white));
        //获取控件，设置属性，监听等
        ImageView iv_back = contentView.findViewById(R.id.iv_back);
        TextView tv_note = contentView.findViewById(R.id.tv_note);
        tv_note.setText(bean.getRemark());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        //设置屏幕背景颜色为半透明(0.7)
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        //关闭时恢复屏幕背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
