/*
 * Plain holder for one setting row's icon, title and subtitle; every field starts null, and
 * BasicItemViewH hides the icon when the drawable is null.
 */
package cn.briroza.yuejian.framework.widget.settingview.entity;

import android.graphics.drawable.Drawable;

/**
 * 设置项的内容：图标、标题、副标题。
 */
public class SettingData {

    private String title;
    private String subTitle;
    private Drawable drawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
