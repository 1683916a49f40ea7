/*
 * Shows the payment-success screen: onCreate inflates the layout, then initView binds the views,
 * routes both the back icon and the confirm text to onClick, which closes the screen, and fills in
 * a validity date two years after the current time.
 */
package com.xiao.nicevideoplayer.topay;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PaySuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title, tv_timelimit, tv_sure;
    private RelativeLayout ll_title;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
    }


    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        ll_title = findViewById(R.id.ll_title);
        tv_timelimit = findViewById(R.id.tv_timelimit);
        tv_sure = findViewById(R.id.tv_sure);
        iv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // The date is the device's current local time plus two calendar years, formatted to the
        // minute; for example a payment at 14:05 shows the same day and month two years on, still
        // at 14:05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate); // 通过给定的提供的时间date设置时间日历
        calendar.add(Calendar.YEAR,2);
        Date afterDate = calendar.getTime();
        tv_timelimit.setText("有效期至："+format.format(afterDate));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
