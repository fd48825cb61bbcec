/*
 * ImageView that lets normal ImageView drawing render into an off-screen bitmap the size of the
 * view, then paints that bitmap onto the real canvas as a circle through a BitmapShader. The
 * bitmap, its canvas and the shader are cached and rebuilt only when the view size changes. The
 * shader points at that same bitmap, so redrawing into it updates what the circle shows.
 */
package cn.briroza.yuejian.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：先按 CENTER_CROP 把图片铺满画到离屏位图，再用 BitmapShader 画成圆，任何比例的图片都是整圆。
 * 对 Glide 的 into(imageView)、setImageResource 等任何 Drawable 都适用。
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;

    {
        // The instance initializer runs after the superclass constructor, so it overrides any
        // scaleType given in XML, and the image always fills the view before being cut.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn without a drawable or before layout has given the view a size.
        if (getDrawable() == null || w <= 0 || h <= 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clears first so that transparent parts of the new frame do not show the previous one.
        mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(mBitmapCanvas);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        float cw = w - left - getPaddingRight();
        float ch = h - top - getPaddingBottom();
        // The circle fits the padded content area; for example, a 100x80 view with 10 px padding
        // has an 80x60 area, a radius of 30 and a centre at (50, 40).
        canvas.drawCircle(left + cw / 2f, top + ch / 2f, Math.min(cw, ch) / 2f, mPaint);
    }
}
