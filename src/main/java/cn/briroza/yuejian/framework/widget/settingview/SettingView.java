/*
 * Vertical list of setting rows built from SettingViewItemData entries. Each row view is filled
 * with its SettingData, made clickable and wired to report its index to the single listener. After
 * setAdapter the row views are the only state, and getItemView and modifyTitle reach them by child
 * index.
 */
package cn.briroza.yuejian.framework.widget.settingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.briroza.yuejian.framework.widget.settingview.entity.SettingViewItemData;
import cn.briroza.yuejian.framework.widget.settingview.item.BasicItemViewH;

import java.util.List;

/**
 * 纵向排列的一组设置行，点击某行回调它的下标。
 */
public class SettingView extends LinearLayout {

    public interface onSettingViewItemClickListener {
        void onItemClick(int position);
    }

    private onSettingViewItemClickListener mListener;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSettingViewItemClickListener(onSettingViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 调用方随后会 clear 这个列表，所以这里只保留行 View，不保留列表本身。
     */
    public void setAdapter(List<SettingViewItemData> list) {
        // Old rows are removed first, so calling this again replaces the rows instead of
        // appending.
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each row's click handler keeps its own index.
            final int position = i;
            // The row view comes from the entry and must not already have a parent, or addView
            // throws.
            BasicItemViewH itemView = list.get(i).getItemView();
            itemView.fillData(list.get(i).getData());
            itemView.setClickable(true);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            addView(itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getItemView(int index) {
        return getChildAt(index);
    }

    /**
     * Expects a BasicItemViewH at index, as setAdapter adds; an index out of range makes
     * getChildAt return null and the call fail.
     */
    public void modifyTitle(String title, int index) {
        ((BasicItemViewH) getChildAt(index)).setTitle(title);
    }
}
