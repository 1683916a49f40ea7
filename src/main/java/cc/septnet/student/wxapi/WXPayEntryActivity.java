/*
 * Receives the WeChat SDK's callbacks: onCreate and onNewIntent hand the intent to an IWXAPI,
 * which calls onReq or onResp on this activity, and a pay response is posted on the default
 * EventBus as a WXPayResultBean with the SDK's error code and text.
 */
package cc.septnet.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.nicevideoplayer.bean.WXPayResultBean;
import com.xiao.nicevideoplayer.utils.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns pay results here; a pay response goes to PayBoardActivity as WXPayResultBean.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.Wx_APP_ID);
        api.handleIntent(getIntent(), this);
        // The screen closes right after the intent is handed over, so it shows nothing of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are dropped, and errCode and errStr pass through unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXPayResultBean(resp.errCode, resp.errStr));
        }
    }
}
