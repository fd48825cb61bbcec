/*
 * Confirms a phone binding by showing the last four digits of the mobile extra, and closes when
 * the OK button is pressed.
 */
package cn.briroza.yuejian.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.utils.StringUtil;

import com.apkfuns.logutils.LogUtils;

public class PhoneBindSuccessActivity extends BasicActivity {


    private Button okBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_success);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("绑定成功", true);

        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
        // The launching intent must carry extras. Numbers of four characters or fewer are shown
        // whole; for example, 12345678 becomes 5678.
        String mobile=getIntent().getExtras().getString("mobile");
        if(!StringUtil.isNullOrEmpty(mobile)&&mobile.length()>4){
            mobile = mobile.substring(mobile.length()-4);
        }

        TextView msgTv=(TextView)findViewById(R.id.msg_iv);
        String msg="你已经绑定手机尾号为"+mobile+"的手机,在密码丢失或被盗时,你可以通过该手机及时找回";
        msgTv.setText(msg);
        LogUtils.e("msgTv:"+msgTv);
    }

    /**
     * Only the OK button is handled; other ids fall to the empty default.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
