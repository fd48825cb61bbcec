/*
 * Shows the user settings screen: a SettingView list with three items and a quit button. onCreate
 * sets the layout before initView, because initView looks up views that exist only once the layout
 * is set. A tap on a list item is routed by its position: index 0 opens the password screen, index
 * 1 shows a toast, and index 2 opens the help screen. The quit button asks for confirmation in a
 * dialog. Confirming clears the in-memory and saved login, then opens the login screen, posts an
 * EventBus event and closes this screen.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.DataEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.framework.widget.settingview.SettingView;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.PreferenceUtils;
import cn.briroza.yuejian.utils.Utils;

import de.greenrobot.event.EventBus;

/**
 * 设置界面
 */
public class SettingsActivity extends BasicActivity {
    private SettingView mSettingView;
    private Button quitBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    @Override
    protected void initView() {

        setTitle("个人设置", true);
        mSettingView = (SettingView) findViewById(R.id.setting_view_01);
        // The order of these titles sets the indices that onItemClick handles below, so reordering
        // them means changing the switch cases too.
        String[] title = new String[]{"修改密码", "清空缓存", "关于只见"};
        Utils.fetchSettingItem(this, title, null, mSettingView);
        mSettingView.setOnSettingViewItemClickListener(new SettingView.onSettingViewItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Any index outside 0 to 2 matches no case and does nothing.
                switch (index) {
                    case 0:
                        startActivity(new Intent(SettingsActivity.this, ChangePwdActivity.class));
                        break;
                    case 1:
                        Toast.makeText(SettingsActivity.this, "缓存已清空。", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Intent intent = new Intent(SettingsActivity.this, HelpActivity.class);
                        // HelpActivity gets its "type" extra set to "version", so it opens in that
                        // mode rather than another.
                        intent.putExtra("type", "version");
                        startActivity(intent);
                        break;
                }
            }
        });

        quitBtn = (Button) findViewById(R.id.quit_button);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialog("退出", SettingsActivity.this, "您确定要退出不离不弃的只见吗？", "残忍离开", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        // The static login user is replaced with an empty UserLogin rather than
                        // set to null, so code that reads it does not hit a null. The saved login
                        // preference is also overwritten with an empty string.
                        YueJianApplication.mLoginUser = new UserLogin();
                        PreferenceUtils.putString(Const.Preference.LOGIN_USER, "", SettingsActivity.this);
                        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                        // Every subscriber on the default EventBus receives a DataEvent built with
                        // code 2 and no data.
                        EventBus.getDefault().post(new DataEvent(2, null));
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the login screen does not return here.
                        finish();
                    }
                }, "再玩一会", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        // The cancel button only closes the dialog, so the login state stays as it
                        // was.
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
