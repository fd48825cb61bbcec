/*
 * Lets the user type feedback and submit it through FeedbackService. The button handler rejects
 * empty text with a short toast before any request is made. When the callback has status "success"
 * and a true data flag, it thanks the user and closes the screen; any other callback leaves the
 * screen open and shows nothing.
 */
package cn.briroza.yuejian.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.api.FeedbackService;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.StringUtil;

public class FeedbackActivity extends BasicActivity {
    private EditText contentEt;
    private Button okBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("意见反馈", true);
        contentEt = (EditText) findViewById(R.id.content_et);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // Checked before the request, so an empty submission never reaches
                // FeedbackService.
                if (StringUtil.isNullOrEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    FeedbackService.getInstance().save(content, new BasicLogic.VolleyListener<ValidBase>() {
                        @Override
                        public void onVolleyListener(ValidBase validBase, String status) {
                            if ("success".equals(status) && validBase.getData()) {
                                Toast.makeText(FeedbackActivity.this, "您的建议已提交，谢谢！", Toast.LENGTH_SHORT).show();
                                // The screen finishes only after a confirmed save, so the typed
                                // text stays in place otherwise.
                                FeedbackActivity.this.finish();
                            }
                        }
                    });
                }
            }
        });
    }
}
