/*
 * A dialog whose title, content text, image or custom view, and up to two buttons are stored by
 * chainable setters and applied to the inflated basic_dialog layout only in onCreate. The setters
 * must therefore be called before the dialog is first shown; later calls only change fields. The
 * button row's layout depends on which listeners are non-null. Button clicks go through onClick to
 * the matching listener, which receives the dialog itself.
 */
package cn.briroza.yuejian.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briroza.yuejian.R;

/**
 * 自定义dialog
 */
public class BasicDialog extends Dialog implements View.OnClickListener {


    /**
     * Receives the dialog so a handler can dismiss it or read its texts.
     */
    public interface DialogOnClickListener {
        void onClick(BasicDialog dialog);
    }

    private View mDialogView;

    /**
     * Image painted as the background of the frame that holds the content text.
     */
    private Drawable mDrawable;
    private CharSequence mContentText;
    private CharSequence mTitleText;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    /**
     * Custom view added to the content area in place of the text view.
     */
    private View mContentView;
    
    private DialogOnClickListener mPositiveListener;
    private DialogOnClickListener mNegativeListener;

    private View mBkgView;
    private LinearLayout mContentLayout;
    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private View mBtnGroupView;

    private int mResId;
    private int mBackgroundColor;
    private int mTitleTextColor;
    private int mContentTextColor;

    private AnimationSet mAnimIn;// 入场动画
    private AnimationSet mAnimOut;// 出场动画
    private boolean mIsShowAnim = false;// 是否进行动画


    /**
     * Uses the basic_dialog theme when none is given.
     */
    public BasicDialog(Context context) {
        super(context, R.style.basic_dialog);
    }

    public BasicDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.basic_dialog, null);
        setContentView(contentView);

        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mBkgView = contentView.findViewById(R.id.llBkg);
        mContentLayout = (LinearLayout) contentView.findViewById(R.id.llContent);

        Log.e("--" , "mContentLayout:---"+mContentLayout);

        mTitleTv = (TextView) contentView.findViewById(R.id.tvTitle);
        mContentTv = (TextView) contentView.findViewById(R.id.tvContent);
        mPositiveBtn = (TextView) contentView.findViewById(R.id.btnPositive);
        mNegativeBtn = (TextView) contentView.findViewById(R.id.btnNegative);
        mBtnGroupView = contentView.findViewById(R.id.llBtnGroup);

        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        // Only null hides the title and its divider; an empty string still shows an empty title
        // bar.
        if (mTitleText == null) {
            mTitleTv.setVisibility(View.GONE);
            findViewById(R.id.title_split).setVisibility(View.GONE);

        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitleText);

        }


        // The text is hidden here, but setContentMode runs later and shows it again when content
        // text is non-empty. For example, setView(v) plus setContentText("hi") displays both.
        if(mContentView != null){
            mContentTv.setVisibility(View.GONE);
            mContentLayout.addView(mContentView);
        }


        // Assigned even when null, which leaves the view empty.
        mContentTv.setText(mContentText);

        mPositiveBtn.setText(mPositiveText);
        mNegativeBtn.setText(mNegativeText);


        // For example, with only a negative listener the positive button is hidden and the lone
        // negative button gets the btn_bg background. With both listeners set, both buttons keep
        // their layout backgrounds.
        if (mPositiveListener == null && mNegativeListener == null) {
            mBtnGroupView.setVisibility(View.GONE);
        } else if (mPositiveListener == null && mNegativeListener != null) {
            mPositiveBtn.setVisibility(View.GONE);
            mNegativeBtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_bg));

        } else if (mPositiveListener != null && mNegativeListener == null) {
            mNegativeBtn.setVisibility(View.GONE);
            mPositiveBtn.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.btn_bg));

        }

        // Must run after the views are bound above, since both helpers write to them.
        setTextColor();
        setContentMode();

        // Outside taps no longer cancel the dialog, but the back key still does because cancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
    }

 /**
  * Only stores the text for onCreate, so it has no effect once the dialog has been created, and
  * the window's own title is never set.
  */
 @Override
    public void setTitle(CharSequence title) {
        mTitleText = title;
    }

    /**
     * Set a arbitrary content view for Dialog.
     *
     * @param customView
     * @return
     */
    public BasicDialog setView(View customView) {
        mContentView = customView;
        return this;
    }

    /**
     * Set text color
     */
    private void setTextColor() {
        // Zero means keep the layout's colour, so a fully transparent colour (0x00000000) cannot
        // be applied.
        if (mTitleTextColor != 0) {
            mTitleTv.setTextColor(mTitleTextColor);
        }
        if (mContentTextColor != 0) {
            mContentTv.setTextColor(mContentTextColor);
        }
    }

    /**
     * Set content mode
     */
    private void setContentMode() {
        // Image mode needs either a drawable or a non-zero resource id.
        boolean isImageMode = (mDrawable != null | mResId != 0 ? true : false);
        // TextUtils.isEmpty treats both null and "" as no text.
        boolean isTextMode = (!TextUtils.isEmpty(mContentText) ? true : false);
        // The image fills the frame that holds the content text.
        if (mDrawable != null) {
            ((View) mContentTv.getParent()).setBackgroundDrawable(mDrawable);
        }
        // Image and text
        if (isImageMode && isTextMode) {
            // The cast requires the text view's parent to be a FrameLayout; any other parent
            // throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentTv.getLayoutParams();
            params.gravity = Gravity.BOTTOM;
            mContentTv.setLayoutParams(params);
            // Text sits along the bottom of the image on black at alpha 40 of 255 (about 16%
            // opacity), which keeps the image visible through the strip.
            mContentTv.setBackgroundColor(Color.BLACK);
            mContentTv.getBackground().setAlpha(40);
            mContentTv.setVisibility(View.VISIBLE);

        } else if (isTextMode) {

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentTv.getLayoutParams();
            // With text alone, NO_GRAVITY returns the text to the frame's top-left default.
            params.gravity = Gravity.NO_GRAVITY;
            mContentTv.setLayoutParams(params);
            mContentTv.setVisibility(View.VISIBLE);

        } else if (isImageMode) {
            // image only
            mContentTv.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener makes onCreate hide this button.
     */
    public BasicDialog setPositiveListener(CharSequence text, DialogOnClickListener l) {
        mPositiveText = text;
        mPositiveListener = l;
        return this;
    }
    
    /**
     * Set positive button's text and listener.
     *
     * @param textId
     * @param listener
     * @return
     */
    public BasicDialog setPositiveListener(int textId, DialogOnClickListener listener) {
        // The resource is resolved immediately with the dialog's context.
        return setPositiveListener(getContext().getText(textId), listener);
    }

    //set btnNegative
    public BasicDialog setNegativeListener(CharSequence text, DialogOnClickListener l) {
        mNegativeText = text;
        mNegativeListener = l;
        return this;
    }
    
    /**
     * Set negative button's text and listener.
     *
     * @param textId
     * @param listener
     * @return
     */
    public BasicDialog setNegativeListener(int textId, DialogOnClickListener listener) {
        return setNegativeListener(getContext().getText(textId), listener);
    }

    /**
     * Set content's Text.
     *
     * @param text
     * @return
     */
    public BasicDialog setContentText(CharSequence text) {
        mContentText = text;
        return this;
    }
    
    /**
     * Set content's Text.
     *
     * @param stringId String resource id.
     * @return
     */
    public BasicDialog setContentText(int stringId) {
        return setContentText(getContext().getText(stringId));
    }

    /**
     * Set content's Image.
     *
     * @param drawable
     * @return
     */
    public BasicDialog setContentImage(Drawable drawable) {
        mDrawable = drawable;
        return this;
    }

    public CharSequence getContentText() {
        return mContentText;
    }

    public CharSequence getTitleText() {
        return mTitleText;
    }

    public CharSequence getPositiveText() {
        return mPositiveText;
    }

    public CharSequence getNegativeText() {
        return mNegativeText;
    }

    /**
     * onCreate shows a button only when its listener was non-null, so each branch reaches the
     * listener that was stored before the dialog was created.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btnPositive == id) {
            mPositiveListener.onClick(this);
        } else if (R.id.btnNegative == id) {
            mNegativeListener.onClick(this);
        }

    }

}
