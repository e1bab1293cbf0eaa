package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroller with two modes. A scroll runs for a given duration through an interpolator. A fling
 * derives its duration and distance from the velocity and follows the spline table.
 */
public class FlingScroller {
	private static final int SCROLL_MODE = 0;
	private static final int FLING_MODE = 1;

	/*
	 * 动画
	 */
	private int mode;

	private int startX;
	private int startY;
	private int finalX;
	private int finalY;

	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

	/*
	 * 当前坐标
	 */
	private int currX;
	private int currY;

	private long startTime;

	private int duration;// 动画时长

	private float durationReciprocal;

	private float deltaX;
	private float deltaY;

	private boolean finished;

	private Interpolator interpolator;
	private final float physicalCoeff;

	private float deceleration;

	/**
	 * This is ln(0.75)/ln(0.9), about 2.73. It is the exponent that couples fling distance to
	 * duration.
	 */
	private static float DECELERATION_RATE = (float) (Math.log(0.75) / Math.log(0.9));// 减速率

	/**
	 * Serves as both the velocity scale and the distance scale of a fling.
	 */
	private static float INFLEXION = 800.0f;

	private static float START_TENSION = 0.4f;
	/**
	 * The two tensions sum to 1, so the curve's x coordinate runs from 0 to 1.
	 */
	private static float END_TENSION = 1.0f - START_TENSION;

	private float currVelocity;

	private static final int NB_SAMPLES = 100;
	/**
	 * Holds NB_SAMPLES + 1 entries, so a lookup of index + 1 stays inside the array when index is
	 * 99.
	 */
	private static final float[] SPLINE_POSITION = new float[NB_SAMPLES + 1];

	private static float VISCOUS_FLUID_SCALE = 8.0f;
	private static float VISCOUS_FLUID_NORMALIZE;

	private boolean flywheel;

	/**
	 * For each sample x from 0 to 1, bisect the curve parameter until the cubic's x coordinate is
	 * within 1e-5 of x, then store its position. x_min is not reset between samples, which works
	 * because x only grows.
	 */
	private static void fitTo3dPosition() {
		float x_min = 0f;
		for (int i = 0; i <= NB_SAMPLES; i++) {
			final float x = (float) i / NB_SAMPLES;
			float x_max = 1f;
			// bisect for the curve parameter whose x coordinate matches x
			while (true) {
				final float x_mid = (x_max - x_min) / 2f + x_min;
				final float coef1 = 3.0f * x_mid * (1.0f - x_mid);
				final float x_est = ((1.0f - x_mid) * START_TENSION + END_TENSION * x_mid) * coef1 + x_mid * x_mid * x_mid;// xcoord
				if (Math.abs(x_est - x) < 1e-5) {
					SPLINE_POSITION[i] = x_mid * x_mid * x_mid + coef1;
					break;
				}
				if (x_est > x) {
					x_max = x_mid;
				} else {
					x_min = x_mid;
				}
			}
		}
		// Pins the end to exactly 1 so a completed fling reaches its final offset.
		SPLINE_POSITION[NB_SAMPLES] = 1.0f;
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator is
	 * null, the default (viscous) interpolator will be used.
	 * 
	 */
	public FlingScroller(Context context, Interpolator interpolator) {
		// Fling momentum accumulation (flywheel) is on only for apps targeting Honeycomb or later.
		this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB);
	}

	static {
		// Order matters. NORMALIZE must be 1 while viscousFluid(1) is measured; its reciprocal
		// then makes viscousFluid(1) return exactly 1.
		fitTo3dPosition();
		// initialize the values for viscous fluid mode
		VISCOUS_FLUID_SCALE = 8.0f;
		// must be set to 1.0 (used in viscousFluid())
		VISCOUS_FLUID_NORMALIZE = 1.0f;
		VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(1.0f);
	}

	/**
	 * Maps 0..1 onto 0..1. Below x*8 = 1 it ramps up exponentially, and above that it approaches
	 * 1. Both branches give 1/e at the joint, so the curve is continuous.
	 */
	static float viscousFluid(float x) {
		x *= VISCOUS_FLUID_SCALE;
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787944117f; // 1/e == exp(-1)
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}
		x *= VISCOUS_FLUID_NORMALIZE;
		return x;
	}

	public FlingScroller(Context context, Interpolator scroller, boolean flywheel) {
		this.finished = true;
		this.interpolator = scroller;
		// dots per inch of the screen
		this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
		// Deceleration in px/s²: g of 386.0878 in/s², times pixels per inch, times the platform
		// scroll friction.
		deceleration = getDeceleration(ViewConfiguration.getScrollFriction());
		this.flywheel = flywheel;
	}

	private float getDeceleration(float friction) {
		// g (m/s^2) converted to inches per second squared
		return 386.0878f * this.physicalCoeff * friction;
	}

	/**
	 * 
	 * Start scrolling by providing a starting point and the distance to travel.
	 * 
	 * 
	 * @param startX
	 *            Starting horizontal scroll offset in pixels. Positive numbers
	 *            will scroll the content to the left.
	 * @param startY
	 *            Starting vertical scroll offset in pixels. Positive numbers
	 *            will scroll the content up.
	 * @param dx
	 *            Horizontal distance to travel. Positive numbers will scroll the
	 *            content to the left.
	 * @param dy
	 *            Vertical distance to travel. Positive numbers will scroll the
	 *            content up.
	 * @param duration
	 *            Duration of the scroll in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		this.mode = SCROLL_MODE;
		this.finished = false;
		this.duration = duration;
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		this.finalX = startX + dx;
		this.finalY = startY + dy;
		this.deltaX = dx;
		this.deltaY = dy;
		this.durationReciprocal = 1.0f / this.duration;
	}

	/**
	 * Start scrolling based on a fling gesture. The distance travelled will
	 * depend on the initial velocity of the fling.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param velocityX
	 *            Initial velocity of the fling (X) measured in pixels per
	 *            second.
	 * @param velocityY
	 *            Initial velocity of the fling (Y) measured in pixels per
	 *            second
	 * @param minX
	 *            Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *            Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *            Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *            Maximum Y value. The scroller will not scroll past this point.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		// Continue a scroll or fling in progress
		if (this.flywheel && !this.finished) {
			// A new fling in the same direction on both axes adds the remaining velocity of the
			// running one, split along its direction.
			float oldVel = getCurrVelocity();
			float dx = (float) (this.finalX - this.startX);
			float dy = (float) (this.finalY - this.startY);
			float hyp = (float) Math.sqrt(dx * dx + dy * dy);
			float ndx = dx / hyp;
			float ndy = dy / hyp;
			float oldVelocityX = ndx * oldVel;
			float oldVelocityY = oldVel * ndy;
			if (Math.signum((float) velocityX) == Math.signum(oldVelocityX) && Math.signum((float) velocityY) == Math.signum(oldVelocityY)) {
				velocityX += oldVelocityX;
				velocityY += oldVelocityY;
			}
		}
		this.mode = FLING_MODE;
		this.finished = false;
		float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		this.currVelocity = velocity;
		// Example: a speed of 2000 px/s gives 0.4*2000/800 = 1, so l = 0, duration = 1000 ms and
		// distance = 800 px. A speed of 0 gives l = -infinity, so duration and distance are both 0
		// and the next computeScrollOffset lands on the start.
		final double l = Math.log(START_TENSION * velocity / INFLEXION);
		this.duration = (int) (1000.0 * Math.exp(l / (DECELERATION_RATE - 1.0)));
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		// The 1.0 fallback avoids 0/0 when the speed is zero. Its distance is 0 anyway.
		float coeffX = velocity == 0 ? 1.0f : (float) velocityX / velocity;
		float coeffY = velocity == 0 ? 1.0f : (float) velocityY / velocity;
		int totalDistance = (int) (INFLEXION * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l));
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.finalX = startX + Math.round(coeffX * totalDistance);
		// Pin to minX <= finalX <= maxX
		this.finalX = Math.min(this.finalX, this.maxX);
		this.finalX = Math.max(this.finalX, this.minX);
		this.finalY = startY + Math.round(coeffY * totalDistance);
		// Pin to minY <= finalY <= maxY
		this.finalY = Math.min(this.finalY, this.maxY);
		this.finalY = Math.max(this.finalY, this.minY);
	}

	/**
	 * 
	 * Force the finished field to a particular value.
	 * 
	 * @param finished
	 *            The new finished value.
	 */
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 * 
	 * @return True if the scroller has finished scrolling, false otherwise.
	 */
	public final boolean isFinished() {
		return this.finished;
	}

	/**
	 * Returns the current Y offset in the scroll.
	 * 
	 * @return The new Y offset as an absolute distance from the origin.
	 */
	public final int getCurrY() {
		return this.currY;
	}

	/**
	 * Returns the current velocity.
	 * 
	 * @return The original velocity less the deceleration. Result may be
	 * 
	 * negative.
	 */
	public float getCurrVelocity() {
		return this.currVelocity - this.deceleration * timePassed() / 2000.0f;
	}

	/**
	 * Returns the start Y offset in the scroll.
	 * 
	 * @return The start Y offset as an absolute distance from the origin.
	 */
	public final int getStartY() {
		return this.startY;
	}

	/**
	 * Returns the final Y offset in the scroll.
	 * 
	 * @return The final Y offset as an absolute distance from the origin.
	 */
	public final int getFinalY() {
		return this.finalY;
	}

	/**
	 * 
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished and the current position has been updated.
	 */
	public boolean computeScrollOffset() {
		if (this.finished) {
			return false;
		}
		// Elapsed milliseconds since startScroll or fling.
		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
		if (timePassed < this.duration) {
			float sc, x;
			switch (this.mode) {
			case SCROLL_MODE:
				sc = (timePassed * this.durationReciprocal);
				if (this.interpolator == null)
					sc = viscousFluid(sc);
				else
					sc = this.interpolator.getInterpolation(sc);
				x = sc;
				this.currX = this.startX + Math.round(x * this.deltaX);
				this.currY = this.startY + Math.round(x * this.deltaY);

				break;
			case FLING_MODE:
				x = (float) timePassed / this.duration;
				// x < 1 here, so index is at most 99. The code interpolates linearly between two
				// table samples; x = 0.255 uses samples 25 and 26 at a fraction of 0.5.
				final int index = (int) (NB_SAMPLES * x);
				final float x_inf = (float) index / NB_SAMPLES;
				final float x_sup = (float) (index + 1) / NB_SAMPLES;
				final float d_inf = SPLINE_POSITION[index];
				final float d_sup = SPLINE_POSITION[index + 1];
				final float distanceCoef = (x - x_inf) / (x_sup - x_inf) * (d_sup - d_inf) + d_inf;
				this.currX = this.startX + Math.round((this.finalX - this.startX) * distanceCoef);
				// Pin to minX <= currX <= maxX
				this.currX = Math.min(this.currX, this.maxX);
				this.currX = Math.max(this.currX, this.minX);
				this.currY = this.startY + Math.round(distanceCoef * (finalY - this.startY));
				// Pin to minY <= currY <= maxY
				this.currY = Math.min(this.currY, this.maxY);
				this.currY = Math.max(this.currY, this.minY);
				// A fling can end before its duration once clamping holds both axes on the final
				// offset.
				if (this.currX == this.finalX && this.currY == this.finalY) {
					this.finished = true;
				}

				break;
			default:
				break;
			}
		} else {
			// Past the duration, snap to the final offset. This call still returns true, and the
			// next one returns false.
			this.currX = this.finalX;
			this.currY = this.finalY;
			this.finished = true;
		}
		return true;
	}

	/**
	 * 
	 * The amount of time that has passed since the startScroll or the fling.
	 */
	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
	}
}
