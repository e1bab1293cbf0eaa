/*
 * Draws a single quadratic Bézier curve as a thin, light-coloured stroke. onSizeChanged places the
 * start at the left edge and the end at the right edge, with the control point at a fixed dp
 * offset. onDraw rebuilds the path from these three points on every draw. The getters return the
 * live PointF objects, so changes a caller makes to them show up on the next draw.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.cybero.sns.android.anywhered.util.CommonUtil;

public class BezierLine extends View {
	private PointF startPoint,endPoint,controlPoint;
	private Path path;
	private Paint paint;
	private int width,height;
	
	
	public BezierLine(Context context) {
		super(context, null);
		initPaint();
		initPoints();
	}

	public BezierLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initPoints();
	}
	
	private void initPoints(){
		startPoint=new PointF();
		endPoint=new PointF();
		controlPoint=new PointF(); 
		path=new Path();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1F);
	}
	
	public PointF getControlPoint() {
		return controlPoint;
	}

	public PointF getEndPoint() {
		return endPoint;
	}

	public PointF getStartPoint() {
		return startPoint;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The path is reset so that each draw does not add another curve onto the previous ones.
		path.reset();
		paint.setStyle(Paint.Style.STROKE);
		// This colour, set on each draw, replaces the black chosen in initPaint.
		paint.setColor(Color.parseColor("#d4e1ed"));
		path.moveTo(startPoint.x, startPoint.y);
		path.quadTo(controlPoint.x,controlPoint.y, endPoint.x, endPoint.y);
		canvas.drawPath(path, paint);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height = h;
		// Integer division sets the heights, so with h = 300 the start sits at y = 200 and the end
		// at y = 100, making the curve rise from left to right.
		startPoint.x=0;startPoint.y=height*2/3;
		endPoint.x=width;endPoint.y=height/3;
		// The control point depends only on screen density, not on the view's size.
		controlPoint.x=CommonUtil.dpToPx(getContext(), 70);controlPoint.y=CommonUtil.dpToPx(getContext(), 170);
	}
}
