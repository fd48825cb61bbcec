/*
 * Sets a new password after a forgotten one. updatePwd checks that both fields are filled and
 * equal, marks errors on the fields and focuses one of them. When the checks pass it calls
 * UserService.updateByForgetPwd, then on "success" opens LoginActivity; otherwise it shows the
 * server's message.
 */
package cn.briroza.yuejian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.UserService;
import cn.briroza.yuejian.logic.model.ValidBase;

public class ResetPassActivity extends BasicActivity {
    private EditText passView;
    private EditText confirmPassView;
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("绑定手机", true);
        passView = (EditText) findViewById(R.id.pass_et);
        confirmPassView = (EditText) findViewById(R.id.confirm_pass_et);
        Button btnOk = (Button) findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePwd();
            }
        });
    }

    private void updatePwd(){
        String pass = passView.getText().toString();
        String confirmPass = confirmPassView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // All three checks run, and the last failing one decides focus. With both fields empty,
        // both get the required error and "" equals "", so focus goes to the confirm field. With
        // "a" and "b", only the mismatch error is set on the first field.
        if (TextUtils.isEmpty(pass)) {
            passView.setError(getString(R.string.error_field_required));
            focusView = passView;
            cancel = true;
        }

        if (TextUtils.isEmpty(confirmPass)) {
            confirmPassView.setError(getString(R.string.error_field_required));
            focusView = confirmPassView;
            cancel = true;
        }

        if (!pass.equals(confirmPass)){
            passView.setError(getString(R.string.error_not_same_password));
            focusView = passView;
            cancel = true;
        }

        if (cancel){
            focusView.requestFocus();
        }else{
            // The popup is hidden first in the callback, whatever the status.
            showLoadingPopup("");
            UserService.getInstance().updateByForgetPwd(pass, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase data, String status) {
                    hideLoadingPopup();
                    if("success".equals(status)){
                        Toast.makeText(ResetPassActivity.this,"密码重置成功",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ResetPassActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        // On any status other than "success", the message comes from the returned
                        // ValidBase.
                        Toast.makeText(ResetPassActivity.this,data.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
