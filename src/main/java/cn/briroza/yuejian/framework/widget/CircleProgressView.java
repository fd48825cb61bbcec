/*
 * Draws a circular progress ring with a percentage label in the middle of the view. setCircle
 * sizes the ring, and either setProgress overload stores the value and calls invalidate so that
 * onDraw repaints. The ring and the text share one Paint, so onDraw sets the style and color
 * before each use, while the stroke width from setCircle stays on the Paint.
 */
package cn.briroza.yuejian.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.briroza.yuejian.utils.DisplayUtil;

public class CircleProgressView extends View {
    private float mInnerRadius;
    private float mRingWidth;
    private float mProgress;
    private Paint mPaint;
    private boolean mIsDrawProgressText = true;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Until setCircle runs, both sizes are 0, so the arc radius in onDraw is just 1 pixel.
     */
    public void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mInnerRadius = 0;
        mRingWidth = 0;
        mProgress = 0;
    }

    public void setCircle(float innerRadius, float ringWidth, float strokeWidth) {
        mInnerRadius = innerRadius;
        mRingWidth = ringWidth;
        mPaint.setStrokeWidth(strokeWidth);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        mIsDrawProgressText = true;
        invalidate();
    }

    public void setProgress(float progress, boolean isDrawText) {
        mProgress = progress;
        mIsDrawProgressText = isDrawText;
        invalidate();
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int center = getWidth() / 2;
        // The arc radius is taken at the middle of the ring: inner radius 40 and ring width 10
        // give 40 + 1 + 5 = 46, a bounding square of center ± 46 on both axes.
        float delta = mInnerRadius + 1.0f + mRingWidth / 2;
        RectF rect = new RectF(center - delta,
                center - delta, center + delta, center + delta);

        // progress arc from 12 o'clock, then the remaining part in grey
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setARGB(255, 228, 8, 83);
        // Progress counts as a percentage: 25 gives a 90° sweep from -90° (12 o'clock), leaving
        // 270° for the grey arc.
        float progress = mProgress * 360 / 100;
        canvas.drawArc(rect, -90.0f, progress, false, mPaint);
        mPaint.setARGB(255, 107, 107, 107);
        canvas.drawArc(rect, -90.0f + progress, 360 - progress, false, mPaint);

        float textSize = DisplayUtil.dp2px(getContext(), 16);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        mPaint.setARGB(255, 255, 255, 255);

        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;

        // baseline that centers the text vertically
        float textBaseY = getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;
        if (mIsDrawProgressText) {
            // The cast truncates, so 37.9 prints as " 37%".
            canvas.drawText(String.format(" %d%%", (int) mProgress), getWidth() / 2, textBaseY, mPaint);
        }
    }
}
