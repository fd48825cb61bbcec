/*
 * Linear bar where each direct child is a tab identified by its child index. addView gives every
 * child the same click listener; a click maps the view back to its index and calls setCurrentTab.
 * setCurrentTab updates each child's selected state and notifies the single listener only when the
 * index actually changes.
 */
package cn.briroza.yuejian.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 底部标签栏：每个子 View 就是一个标签，子 View 的下标就是标签号。
 * 初始没有选中的标签（-1），所以第一次 setCurrentTab 一定会通知监听者。
 */
public class TabBar extends LinearLayout {

    public interface OnCurrentTabChangedListener {
        void onCurrentTabChanged(int newTab);
    }

    /**
     * -1 means no tab is selected, so the first setCurrentTab(0) still counts as a change.
     */
    private int mCurrentTab = -1;
    private OnCurrentTabChangedListener mListener;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点中的可能是被包了一层的子 View（例如挂了 BadgeView），向上找到 TabBar 的直接子 View
            View tab = v;
            // If the clicked view is not inside this bar, the loop stops at the view root and
            // indexOfChild returns -1, so the click is ignored.
            while (tab.getParent() != TabBar.this && tab.getParent() instanceof View) {
                tab = (View) tab.getParent();
            }
            int index = indexOfChild(tab);
            if (index >= 0) {
                setCurrentTab(index);
            }
        }
    };

    public TabBar(Context context) {
        super(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(mTabClickListener);
        // A child added after a selection is marked selected only when its index equals the
        // current tab.
        child.setSelected(indexOfChild(child) == mCurrentTab);
    }

    public void setOnCurrentTabChangedListener(OnCurrentTabChangedListener listener) {
        mListener = listener;
    }

    /**
     * 选中第 index 个标签；只有标签真的变了才通知监听者。
     */
    public void setCurrentTab(int index) {
        // The index is not range-checked. An out-of-range value is stored as given, every child is
        // deselected, and the listener is still told.
        if (index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListener != null) {
            mListener.onCurrentTabChanged(index);
        }
    }
}
