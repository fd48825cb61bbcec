/*
 * Receives the WeChat SDK's payment callback and hands its result to the rest of the app as a
 * PayEvent on the default EventBus. The activity closes right after posting, so it has no screen
 * state of its own.
 */
package cn.briroza.yuejian.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.PayEvent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果页：把支付结果转成 PayEvent（0 成功，-1 失败，-2 取消）交给支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the launching intent and calls back onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, Const.WECHAT_APPID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only 0 is mapped, to PAY_SUCCESS; any other error code is posted unchanged.
        EventBus.getDefault().post(new PayEvent(resp.errCode == 0 ? PayEvent.PAY_SUCCESS : resp.errCode));
        finish();
    }
}
