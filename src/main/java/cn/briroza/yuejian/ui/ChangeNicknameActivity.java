/*
 * Edits the login user's nickname: the field starts with the current nick, and the OK button sends
 * the new value to the server. On confirmed success the change is broadcast on EventBus, applied
 * to the in-memory login user, saved to preferences as JSON, and the screen closes.
 */
package cn.briroza.yuejian.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.common.AccountInfoConst;
import cn.briroza.yuejian.common.Const;
import cn.briroza.yuejian.common.evenbus.AccountInfoEvent;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.AccountInfoManager;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.PreferenceUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class ChangeNicknameActivity extends BasicActivity {

    private EditText nicknameEdit;
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("修改昵称", true);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        // Pre-filled from the global login user, so that user must already be loaded when this
        // screen opens.
        nicknameEdit.setText(YueJianApplication.mLoginUser.getUser().getNick());
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
    }

    /**
     * Empty input is rejected before the button id is checked; only ok_btn is wired to this
     * listener here.
     */
    @Override
    public void onClick(View v) {
        String nick = nicknameEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;


        if (TextUtils.isEmpty(nick)) {
            nicknameEdit.setError(getString(R.string.error_field_required));
            focusView = nicknameEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            switch (v.getId()) {
                case R.id.ok_btn:
                    try {
                        // Reads the field again instead of reusing nick, and sends it under the
                        // server field name "nick".
                        AccountInfoManager.getInstance().updateUserInfo("nick", nicknameEdit.getText().toString(), new BasicLogic.VolleyListener<ValidBase>() {
                            @Override
                            public void onVolleyListener(ValidBase validBase, String status) {
                                // Success needs status "success" and data true. The in-memory nick
                                // is set before serialization, so the JSON saved under LOGIN_USER
                                // holds the new value for the next launch.
                                if ("success".equals(status) && validBase.getData()) {
                                    EventBus.getDefault().post(new AccountInfoEvent(AccountInfoConst.Type.nick, nicknameEdit.getText().toString()));
                                    YueJianApplication.mLoginUser.getUser().setNick(nicknameEdit.getText().toString());
                                    PreferenceUtils.putString(Const.Preference.LOGIN_USER, new Gson().toJson(YueJianApplication.mLoginUser), ChangeNicknameActivity.this);
                                    finish();
                                } else {
                                    // On failure the screen stays open and shows the server
                                    // message after the prefix.
                                    Toast.makeText(ChangeNicknameActivity.this, "修改失败：" + validBase.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception while sending the request is only printed; the screen stays
                        // open and shows no message.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
