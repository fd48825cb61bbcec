/*
 * Small white-on-red text badge placed in the top end corner of a FrameLayout. setTargetView takes
 * the target out of its parent and puts a new FrameLayout in the same slot with the target's
 * layout params. The target then fills that frame, and the badge sits on top of it. Visibility
 * follows the text: with hide-on-null set, empty text makes the badge GONE, and every setText and
 * setHideOnNull applies that rule again.
 */
package cn.briroza.yuejian.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：setTargetView 后挂在目标 View 上方（目标被包进一个 FrameLayout）。
 */
public class BadgeView extends TextView {

    private boolean mHideOnNull = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout params are set here because setBadgeGravity and setBadgeMargin cast
        // getLayoutParams to FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Horizontal padding only; for example, 5 dip at density 2 gives 10 px.
        int p = dip2Px(5);
        setPadding(p, 0, p, 0);
        // The default background has 9 dip corners.
        setBackground(9, Color.parseColor("#d3321b"));
        // 构造时 mHideOnNull 还没赋值，这里按当前文字重新判断一次
        applyVisibility();
    }

    /**
     * 圆角矩形背景，radiusDip 为圆角（dip）。
     */
    public void setBackground(int radiusDip, int color) {
        // Builds a new GradientDrawable on each call, replacing the current background.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip2Px(radiusDip));
        bg.setColor(color);
        setBackground(bg);
    }

    /**
     * 为 true 时文字为空就隐藏。
     */
    public void setHideOnNull(boolean hideOnNull) {
        mHideOnNull = hideOnNull;
        applyVisibility();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        applyVisibility();
    }

    private void applyVisibility() {
        setVisibility(mHideOnNull && TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
    }

    public void setBadgeGravity(int gravity) {
        // Relies on the layout params still being FrameLayout params, as set in the constructor;
        // params of another type would fail this cast.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /**
     * 外边距，单位像素。
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        setLayoutParams(lp);
    }

    /**
     * 把目标 View 换成一个同位置、同 LayoutParams 的 FrameLayout，里面放目标和角标。
     */
    public void setTargetView(View target) {
        // Removes the badge from its current parent first, so one badge is attached to at most one
        // target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one without a ViewGroup parent, leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        // The frame takes the target's index and params, so the surrounding layout treats it as
        // the target did.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so it draws above the target.
        container.addView(this);
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel; for example, 5 dip at density 1.5 gives 7.5 + 0.5,
        // truncated to 8 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
