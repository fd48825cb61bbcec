/*
 * Dot indicator bound to a ViewPager that draws one dot per adapter page, spaced one radius apart,
 * with the current page in the darker paint. setViewPager registers this view as a page-change
 * listener and as an observer on the pager's current adapter. Page selections then repaint it, and
 * adapter changes make it measure again. Scroll, selection and state callbacks are forwarded to
 * the one optional listener. mCurrentPage is the only page state and is updated by setViewPager,
 * setCurrentItem and onPageSelected.
 */
package cn.briroza.yuejian.framework.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个点，当前页为深灰实心点，其它页为浅灰点。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels: 4 dip converted once, in the constructor.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    /**
     * Registered on the pager's adapter, so a change in page count triggers a new measure and
     * redraw.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintFill.setColor(Color.parseColor("#666666"));
        mPaintPage.setColor(Color.parseColor("#CCCCCC"));
    }

    private int getCount() {
        // Zero until a pager with an adapter is attached, in which case nothing is drawn.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is count dots of 2r, plus count-1 gaps of r, plus padding and 1 px; for
        // example, 3 pages at r = 8 px give 48 + 16 + 1 = 65 px before padding.
        int w = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mRadius + 1);
        // Exactly one dot tall, plus padding and 1 px.
        int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dot centres are 3r apart: a 2r dot plus an r gap.
        float step = 3 * mRadius;
        float total = count * 2 * mRadius + (count - 1) * mRadius;
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row is centred in the content width, and the first centre sits one radius in from
        // the row's start.
        float x = getPaddingLeft() + (contentW - total) / 2f + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again returns early, so the listener and observer are not added
        // twice.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the previous pager and its adapter before switching.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            if (mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().unregisterDataSetObserver(mObserver);
            }
        }
        mViewPager = view;
        // view must be non-null unless it equals the current pager.
        mViewPager.addOnPageChangeListener(this);
        // Only the adapter the pager has at this moment is observed.
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().registerDataSetObserver(mObserver);
        }
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires setViewPager to have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed because the dot count decides the measured width.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored and repainted before the call is forwarded to the listener.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
