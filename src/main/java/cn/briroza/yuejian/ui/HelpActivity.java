/*
 * Sets the title with a back button and, in the version case, overwrites the layout's content
 * text. Any other or missing type leaves the layout text as it is.
 */
package cn.briroza.yuejian.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.briroza.yuejian.BuildConfig;
import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.base.BasicActivity;

/**
 * 关于只见；extra type 为 version 时显示版本
 */
public class HelpActivity extends BasicActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("关于只见", true);
        // Comparing from the literal side lets a missing extra, which is null, fall through
        // instead of throwing.
        if ("version".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.content_tv)).setText("只见 版本 " + BuildConfig.VERSION_NAME);
        }
    }
}
