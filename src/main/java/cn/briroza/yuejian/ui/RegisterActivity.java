/*
 * Runs the first step of sign-up. The code button asks ValidCodeService to send a code to the
 * entered mobile. The OK button checks all three fields and calls UserService.register under a
 * loading popup. A successful register is stored through keepLogin before Register2Activity starts
 * and this screen closes; a failure shows the server's message and keeps the form.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.api.ValidCodeService;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.ValidBase;

/**
 * 注册第一步：手机号、验证码、密码，成功后进入 Register2Activity
 */
public class RegisterActivity extends BasicActivity {
    private EditText mobileView;
    private EditText validCodeView;
    private EditText passwordView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("注册", true);
        mobileView = (EditText) findViewById(R.id.ipt_mobile);
        validCodeView = (EditText) findViewById(R.id.ipt_validCode);
        passwordView = (EditText) findViewById(R.id.ipt_password);
        // Both buttons route to onClick, which dispatches on the view id.
        findViewById(R.id.btn_getValid).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getValid:
                getValidCode();
                break;
            case R.id.ok_btn:
                register();
                break;
        }
    }

    private void getValidCode() {
        String mobile = mobileView.getText().toString();
        // Requesting a code needs only a non-empty mobile; the code and password fields are not
        // read.
        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            mobileView.requestFocus();
        } else {
            // No loading popup is shown here, and each outcome gets a fixed long toast, so the
            // server's message is not displayed.
            ValidCodeService.getInstance().get(mobile, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    if ("success".equals(status)) {
                        Toast.makeText(RegisterActivity.this, "验证码下发成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, "验证码下发失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void register() {
        String mobile = mobileView.getText().toString();
        String code = validCodeView.getText().toString();
        String password = passwordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // All three fields are checked before deciding, so every empty one is marked, and focus
        // goes to the last failing one: with an empty code and password, the password field.
        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        if (TextUtils.isEmpty(code)) {
            validCodeView.setError(getString(R.string.error_field_required));
            focusView = validCodeView;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            // The arguments go mobile, password, code, which differs from the field order on
            // screen.
            UserService.getInstance().register(mobile, password, code, new BasicLogic.VolleyListener<UserLogin>() {
                @Override
                public void onVolleyListener(UserLogin userLogin, String status) {
                    // The popup is hidden before branching, so it closes either way.
                    hideLoadingPopup();
                    if ("success".equals(status)) {
                        // The login is kept before the next step starts, and finish() then drops
                        // this step so Back does not return to it.
                        YueJianApplication.mInstance.keepLogin(userLogin);
                        startActivity(new Intent(RegisterActivity.this, Register2Activity.class));
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, userLogin.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
