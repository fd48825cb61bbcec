/*
 * Signs the user in by phone number and SMS code, then opens the password reset screen. The code
 * link calls getValidCode, which asks ValidCodeService to send a code to the entered number. The
 * confirm button calls bindPhoneConfirm, which logs in with the number and code through
 * UserService. A successful login writes the returned user and token into
 * YueJianApplication.mLoginUser, which is shared across the application, and only then starts
 * ResetPassActivity. A loading popup covers each request until its callback hides it.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.YueJianApplication;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.api.ValidCodeService;
import cn.briroza.yuejian.logic.bean.user.UserLogin;
import cn.briroza.yuejian.logic.model.ValidBase;

public class ForgetPwdctivity extends BasicActivity {
    private EditText mobileView;
    private EditText validCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the phone-binding layout; every id looked up in initView must exist in it, or
        // the casts and listener calls there fail.
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("绑定手机", true);
        mobileView = (EditText) findViewById(R.id.ipt_mobile);
        validCodeView = (EditText) findViewById(R.id.ipt_validCode);
        TextView txtValidCodeGet = (TextView) findViewById(R.id.btn_getValid);
        txtValidCodeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidCode();
            }
        });
        Button btnOk = (Button) findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhoneConfirm();
            }
        });
    }

    private void getValidCode() {
        String mobile = mobileView.getText().toString();
        boolean cancel = false;
        View focusView = null;


        // Only emptiness is checked here; any non-empty text, such as "123", is sent as the
        // number.
        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            ValidCodeService.getInstance().get(mobile, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Only the status string decides which toast appears; the returned ValidBase
                    // is not read.
                    if ("success".equals(status)) {
                        Toast.makeText(ForgetPwdctivity.this, "验证码下发成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ForgetPwdctivity.this, "验证码下发失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    private void bindPhoneConfirm() {
        String mobile = mobileView.getText().toString();
        String code = validCodeView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        if (TextUtils.isEmpty(mobile)) {
            mobileView.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileView;
            cancel = true;
        }

        // Both fields are checked before returning, so both errors can show at once; when both are
        // empty, focus goes to the code field because it is checked last.
        if (TextUtils.isEmpty(code)) {
            validCodeView.setError(getString(R.string.error_field_required));
            focusView = validCodeView;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, since each failing check sets both.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            UserService.getInstance().loginByMobile(mobile, code, new BasicLogic.VolleyListener<UserLogin>() {
                @Override
                public void onVolleyListener(UserLogin userLogin, String status) {
                    hideLoadingPopup();
                    // The user and token from the response replace the application-wide logged-in
                    // user before the reset screen opens, so the reset call carries the token.
                    if ("success".equals(status)) {
                        YueJianApplication.mLoginUser.setUser(userLogin.getUser());
                        YueJianApplication.mLoginUser.setToken(userLogin.getToken());
                        Intent intent = new Intent(ForgetPwdctivity.this, ResetPassActivity.class);
                        startActivity(intent);
                    } else {
                        // On failure the message from the login response is shown and the screen
                        // stays open for another attempt.
                        Toast.makeText(ForgetPwdctivity.this, userLogin.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }}
