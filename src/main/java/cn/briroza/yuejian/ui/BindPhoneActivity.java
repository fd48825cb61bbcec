/*
 * Lets a logged-in user bind a phone number: one button asks the server to send a verification
 * code to the entered number, and the other submits the number and code for binding. Both steps
 * only check that fields are non-empty before calling their service, and they wrap the call in a
 * loading popup that the callback hides. A confirmed bind opens PhoneBindSuccessActivity with the
 * number and closes this screen.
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
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.api.ValidCodeService;
import cn.briroza.yuejian.logic.model.ValidBase;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BasicActivity {

    //UI
    private EditText mobileView;
    /**
     * Holds the code the user received; only bindPhoneConfirm reads it.
     */
    private EditText validCodeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            public void onClick(View v) {
                bindPhoneConfirm();
            }
        });
    }

    /**
     * Requests a code for the entered number. Only emptiness is checked, so format errors are left
     * to the server. Success or failure is reported by toast, and the screen stays open either
     * way.
     */
    private void getValidCode() {
        String mobile = mobileView.getText().toString();


        boolean cancel = false;
        View focusView = null;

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
                    if ("success".equals(status)) {
                        Toast.makeText(BindPhoneActivity.this, "验证码下发成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BindPhoneActivity.this, "验证码下发失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void bindPhoneConfirm(){
        String mobile = mobileView.getText().toString();
        final String code = validCodeView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Both checks run without returning early, so every empty field gets an error mark; focus
        // ends on the last failed field, so with both empty the code field takes focus.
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

        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            UserService.getInstance().bindMobile(mobile, code, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Binding counts as done only when status is "success" and the response data
                    // is true; otherwise the server's message is shown and the user can retry.
                    if ("success".equals(status) && validBase.getData()) {
                        Intent intent = new Intent(BindPhoneActivity.this, PhoneBindSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        //把手机号存储在Bundle中
                        bundle.putString("mobile", mobile);
                        //把Bundle对象存储在Intent中
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing after starting the next screen removes this one from the back
                        // stack, so Back from the success screen does not return to the form.
                        finish();

                    } else {
                        Toast.makeText(BindPhoneActivity.this, validBase.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
}
