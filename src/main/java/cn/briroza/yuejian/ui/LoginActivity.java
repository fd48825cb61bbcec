/*
 * Checks that the mobile and password fields are filled, then logs in through UserService while a
 * loading popup shows. A success stores the returned login through keepLogin and returns to
 * MainActivity. A failure shows the server's message and keeps the form.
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
import cn.briroza.yuejian.logic.bean.user.UserLogin;

/**
 * 登录
 */
public class LoginActivity extends BasicActivity {
    private EditText mobileView;
    private EditText passwordView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("登录", false);
        mobileView = (EditText) findViewById(R.id.ipt_mobile);
        passwordView = (EditText) findViewById(R.id.ipt_password);
        // This activity handles clicks for all three views, and onClick dispatches on the view id.
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.register_tv:
                // The register and forgot-password links only start their screens; this one stays
                // underneath.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_pwd_tv:
                startActivity(new Intent(this, ForgetPwdctivity.class));
                break;
        }
    }

    private void login() {
        String mobile = mobileView.getText().toString();
        String password = passwordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Only emptiness is checked, so any non-empty text is sent as is.
        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        // Both fields are checked before deciding, so both show errors at once, and focus lands on
        // the last failing one: the password when both are empty.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            UserService.getInstance().login(mobile, password, new BasicLogic.VolleyListener<UserLogin>() {
                @Override
                public void onVolleyListener(UserLogin userLogin, String status) {
                    // The popup is hidden before branching, so it closes on both success and
                    // failure.
                    hideLoadingPopup();
                    if ("success".equals(status)) {
                        YueJianApplication.mInstance.keepLogin(userLogin);
                        // 重新打开主界面，关闭其上的登录等界面
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // finish() also removes this screen when it was not above MainActivity in
                        // the task.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, userLogin.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
