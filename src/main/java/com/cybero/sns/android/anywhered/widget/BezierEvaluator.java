/*
 * Evaluates a quadratic Bezier curve for PointF animations: evaluate casts the animator's start
 * and end values, and interpolate combines them with the control point given at construction.
 */
package com.cybero.sns.android.anywhered.widget;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

/**
 * 贝塞尔动画估算器
 */
@SuppressLint("NewApi")
public class BezierEvaluator implements TypeEvaluator {
	/**
	 * Shared result object, so each call overwrites and returns this same instance; copy it if an
	 * earlier value must be kept.
	 */
	PointF tempPoint = new PointF();
	PointF controlPoint;
	
	public BezierEvaluator(PointF controlPoint) { 
		this.controlPoint = controlPoint;
	}
	
	private PointF quadraticBezier(PointF start, PointF end, PointF control, float fraction) {
		// At fraction 0.5 with start x 0, control x 100 and end x 200, the result is 0.25·0 +
		// 0.5·100 + 0.25·200 = 100.
		tempPoint.x = (1 - fraction) * (1 - fraction) * start.x + 2 * fraction * (1 - fraction) * control.x + fraction * fraction * end.x;
		tempPoint.y = (1 - fraction) * (1 - fraction) * start.y + 2 * fraction * (1 - fraction) * control.y + fraction * fraction * end.y;
		return tempPoint;
    }
	
	public PointF interpolate(float fraction, PointF startValue, PointF endValue) {
		return quadraticBezier(startValue, endValue, controlPoint, fraction); 
	}

	@Override 
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return this.interpolate(fraction, (PointF)startValue, (PointF)endValue); 
	} 
	
}
