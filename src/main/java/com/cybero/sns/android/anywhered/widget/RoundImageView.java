/*
 * Draws its image clipped to an oval the size of the view, then strokes a circular border over it.
 * onDraw renders the normal image into an offscreen layer and blends a cached oval mask onto it
 * with DST_IN so only pixels under the oval survive. It draws the border after the layer is
 * restored, so the border is not clipped. The mask is built on first draw and reused until
 * recycled through recycleMask or replaced through setMask.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.util.CommonUtil;

/**
 * 圆角图像
 * 
 */
public class RoundImageView extends ImageView {

	static PorterDuff.Mode xfermodeMode = PorterDuff.Mode.DST_IN;
	/**
	 * DST_IN keeps the image drawn beneath and scales its alpha by the mask's, so it shows only
	 * inside the opaque oval.
	 */
	private static final Xfermode xfermode = new PorterDuffXfermode(xfermodeMode);

	private Paint maskPaint;
	private Bitmap mask;
	/**
	 * Starts as 3 raw pixels, while setBorderWidth stores its argument converted from dp to
	 * pixels.
	 */
	private int borderWidth = 3;
	private int borderColor = Color.parseColor("#f2f2f2");
	private Context context;

	public RoundImageView(Context context) {
		super(context);
		this.context = context;
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * 绘制边框
	 */
	private void drawBorder(Canvas canvas, int width, int height) {
		if (borderWidth != 0) {
			Paint paint = new Paint();// 创建画笔
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);// 抗锯齿
			paint.setColor(borderColor);// 设置画笔的颜色
			paint.setStrokeWidth(borderWidth);// 设置画笔描边宽度
			// Centers a circle with radius (width - 2 * borderWidth) / 2, using width alone; a 100
			// px wide view with a 3 px border gets a circle at (50, 50) with radius 47.
			canvas.drawCircle(width >> 1, height >> 1, (width - borderWidth * 2) >> 1, paint);
		}
	}

	/**
	 * 绘制遮罩，影响绘制出的图形的形状
	 */
	public Bitmap createMask(int width, int height) {
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint();
		int borderOffset = 0;
		if (borderWidth != 0) {
			// The oval is inset one pixel less than the border, so for a 3 px border on a 100 px
			// view it spans 2 to 98 and its edge lies under the stroke.
			borderOffset = borderWidth - 1;
		}
		canvas.drawOval(new RectF(borderOffset, borderOffset, width - borderOffset, height
				- borderOffset), paint);
		return mask;
	}

	/**
	 * 回收Bitmap资源
	 */
	public void recycleMask() {
		if (mask != null && !mask.isRecycled()) {
			mask.recycle();
		}
	}

	public Bitmap getMask() {
		return mask;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		// Nine-patch drawables skip all drawing, the image and the border alike.
		if (drawable instanceof NinePatchDrawable)
			return;
		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setAntiAlias(true);
			maskPaint.setXfermode(xfermode);
		}
		int width = getWidth();
		int height = getHeight();
		// The offscreen layer limits the DST_IN blend to the image just drawn, so the mask does
		// not erase what lies behind the view; restoreToCount then composites the clipped result
		// back.
		int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		super.onDraw(canvas);
		// SRC_IN:取两层绘制交集，显示上层
		// DST_IN:取两层绘制交集，显示下层
		if (mask == null || mask.isRecycled()) {
			mask = createMask(width, height);
		}
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		canvas.restoreToCount(sc);

		// 绘制边框
		drawBorder(canvas, width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize;
		int heightSize;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST
				&& widthMode != MeasureSpec.UNSPECIFIED) {
			widthSize = 0;
		}

		if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST
				&& heightMode != MeasureSpec.UNSPECIFIED) {
			heightSize = 0;
		}

		setMeasuredDimension(widthSize, heightSize);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = Color.parseColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = CommonUtil.dpToPx(context, borderWidth);
		invalidate();
	}

	public void setMask(Bitmap mask) {
		this.mask = mask;
	}

}
