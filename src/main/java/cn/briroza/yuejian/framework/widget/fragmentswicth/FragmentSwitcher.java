/*
 * Frame that shows one adapter item at a time. setCurrentItem runs the PagerAdapter update cycle:
 * startUpdate, instantiateItem only the first time a position is shown, setPrimaryItem, then
 * finishUpdate. It remembers each instantiated object by position, and updateVisibility then shows
 * only the child the adapter matches to the current object.
 */
package cn.briroza.yuejian.framework.widget.fragmentswicth;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 一次只显示适配器中的一项。切换时只隐藏旧的项，不销毁，所以每项只会实例化一次。
 * 本 View 的 id 就是 Fragment 的容器 id。
 */
public class FragmentSwitcher extends FrameLayout {

    private PagerAdapter mAdapter;
    /**
     * Maps each position to the object the adapter returned for it.
     */
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    private int mCurrentItem = -1;

    public FragmentSwitcher(Context context) {
        super(context);
    }

    public FragmentSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // Earlier items are forgotten without any destroyItem call to the adapter.
        mItems.clear();
        mCurrentItem = -1;
    }

    public void setCurrentItem(int position) {
        // A null adapter or an out-of-range position is ignored.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        mAdapter.startUpdate(this);
        Object item = mItems.get(position);
        if (item == null) {
            item = mAdapter.instantiateItem(this, position);
            mItems.put(position, item);
        }
        mAdapter.setPrimaryItem(this, position, item);
        mAdapter.finishUpdate(this);
        mCurrentItem = position;
        updateVisibility();
    }

    /**
     * Fragment 的 View 可能在切换之后才创建并加入（Activity 启动时），加入时也要按当前项决定显隐。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateVisibility();
    }

    private void updateVisibility() {
        if (mAdapter == null) {
            return;
        }
        // With mCurrentItem at -1 the lookup returns null, so every child is hidden.
        Object current = mItems.get(mCurrentItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean show = current != null && mAdapter.isViewFromObject(child, current);
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
