/*
 * Pairs a row's SettingData with the BasicItemViewH that shows it; SettingView fills the view with
 * the data before adding it.
 */
package cn.briroza.yuejian.framework.widget.settingview.entity;

import cn.briroza.yuejian.framework.widget.settingview.item.BasicItemViewH;

/**
 * 一行设置项：内容和显示它的 View。
 */
public class SettingViewItemData {

    private SettingData data;
    private BasicItemViewH itemView;

    public SettingData getData() {
        return data;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    public BasicItemViewH getItemView() {
        return itemView;
    }

    public void setItemView(BasicItemViewH itemView) {
        this.itemView = itemView;
    }
}
