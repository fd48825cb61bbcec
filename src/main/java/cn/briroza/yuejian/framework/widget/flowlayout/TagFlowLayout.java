/*
 * FlowLayout whose children come from a TagAdapter, one child per item, each with a 5 dip margin
 * on all sides and a click handler bound to its position. A click flips the view's selected state
 * and keeps mSelected in step. It then calls the click listener, then the select listener with a
 * copy of the selected positions.
 */
package cn.briroza.yuejian.framework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可多选的标签流式布局：点击标签切换选中状态（View.setSelected），并回调点击和当前选中集合。
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final Set<Integer> mSelected = new HashSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        // Rebuilding also clears the selection set, because positions now refer to the new views.
        removeAllViews();
        mSelected.clear();
        int margin = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own position.
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(v, position);
                }
            });
            addView(tag, lp);
        }
    }

    private void onTagClicked(View tag, int position) {
        // The selected state lives on the view, and mSelected mirrors it; selecting position 2,
        // then 4, then clicking 2 again leaves {4}.
        tag.setSelected(!tag.isSelected());
        if (tag.isSelected()) {
            mSelected.add(position);
        } else {
            mSelected.remove(position);
        }
        if (mOnTagClickListener != null) {
            // The boolean the click listener returns is ignored.
            mOnTagClickListener.onTagClick(tag, position, this);
        }
        if (mOnSelectListener != null) {
            // Passes a copy, so listeners cannot change the internal set.
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelected));
        }
    }
}
