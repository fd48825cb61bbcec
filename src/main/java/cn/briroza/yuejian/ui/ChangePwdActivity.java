/*
 * Collects the old, new and confirmation passwords and checks them on the device. Only if every
 * check passes does it send the change to UserService, with a loading popup shown until the
 * callback arrives. onCreate inflates the layout and calls initView, which binds the three fields
 * and routes the confirm button to updatePwd.
 */
package cn.briroza.yuejian.ui;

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

public class ChangePwdActivity extends BasicActivity {
    private EditText oldPwdView;
    private EditText newPwdView;
    private EditText confirmPwdView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("修改密码", true);
        oldPwdView = (EditText) findViewById(R.id.old_pwd);
        newPwdView = (EditText) findViewById(R.id.pwd);
        confirmPwdView = (EditText) findViewById(R.id.reput_pwd);
        Button btnOk = (Button) findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePwd();
            }
        });
    }

    private void updatePwd(){
        String oldPwd = oldPwdView.getText().toString();
        String newPwd = newPwdView.getText().toString();
        String confirmPwd = confirmPwdView.getText().toString();

        // cancel records that any check failed, and focusView keeps the field of the last failing
        // check, so later checks override earlier ones for focus.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(oldPwd)) {
            oldPwdView.setError(getString(R.string.error_field_required));
            focusView = oldPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(newPwd)) {
            newPwdView.setError(getString(R.string.error_field_required));
            focusView = newPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            confirmPwdView.setError(getString(R.string.error_field_required));
            focusView = confirmPwdView;
            cancel = true;
        }

        // Runs even after the empty checks; e.g. new "abc" with an empty confirmation first marks
        // the confirmation field as required, then puts the mismatch error on the new field and
        // moves focus there.
        if(!newPwd.equals(confirmPwd)){
            newPwdView.setError(getString(R.string.error_not_same_password));
            focusView = newPwdView;
            cancel = true;
        }
        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            showLoadingPopup("");
            UserService.getInstance().updatePwd(oldPwd, newPwd, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase validBase, String status) {
                    hideLoadingPopup();
                    // Success needs both the status string "success" and a true data flag; any
                    // other combination shows the message carried by the response.
                    if("success".equals(status) && validBase.getData()){
                        Toast.makeText(ChangePwdActivity.this, "恭喜您，密码修改成功！", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(ChangePwdActivity.this, validBase.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }
}
