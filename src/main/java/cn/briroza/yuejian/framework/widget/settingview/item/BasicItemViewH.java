/*
 * Horizontal setting row that inflates its icon, title and subtitle views into itself from a
 * layout. It applies row styling in code: 15 dip side padding, a 48 dip minimum height, a white
 * background and children centred vertically. fillData copies a SettingData into the three views,
 * and setTitle changes only the title.
 */
package cn.briroza.yuejian.framework.widget.settingview.item;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.widget.settingview.entity.SettingData;

/**
 * 横向设置行：图标 + 标题 + 副标题（R.id.setting_view_basic_item_h_subtitle）。
 */
public class BasicItemViewH extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mSubTitle;

    public BasicItemViewH(Context context) {
        super(context);
        // At density 2 this gives 30 px side padding and, below, a 96 px minimum height.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        setPadding(pad, 0, pad, 0);
        setBackgroundColor(Color.WHITE);
        // attachToRoot is true, so the layout's views become children of this row and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.setting_view_basic_item_h, this, true);
        mIcon = (ImageView) findViewById(R.id.setting_view_basic_item_h_icon);
        mTitle = (TextView) findViewById(R.id.setting_view_basic_item_h_title);
        mSubTitle = (TextView) findViewById(R.id.setting_view_basic_item_h_subtitle);
    }

    public void fillData(SettingData data) {
        mTitle.setText(data.getTitle());
        mSubTitle.setText(data.getSubTitle());
        mIcon.setImageDrawable(data.getDrawable());
        // A null drawable makes the icon GONE, so it takes no space in the row.
        mIcon.setVisibility(data.getDrawable() == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
