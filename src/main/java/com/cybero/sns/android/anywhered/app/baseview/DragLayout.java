/*
 * A frame layout that stacks a back container, a shadow strip and a front vertical container, and
 * slides the front container right to uncover the back one. The open distance is stored as the
 * front container's negative scrollX. performScroll moves the front and the shadow together and
 * reports the open fraction to the listener. Touches are intercepted once a horizontal move passes
 * the touch slop, either while already open more than 20 px or when the touch starts above
 * measuredHeight(); onTouchEvent then makes the front edge follow the finger. On release,
 * computeScroll snaps to closed or to SCREEN_WIDTH*RELATIVE, and open, close and openAll animate
 * through a Scroller.
 */
package com.cybero.sns.android.anywhered.app.baseview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.R;

public class DragLayout extends FrameLayoutWithSoftKeyboard{
	
    /**
     * onPageScrolled receives x/SCREEN_WIDTH, so the normal open position reports 0.8 and openAll
     * reports 1.0; setLayoutEnable is called on touch-down only when the open/closed state has
     * changed.
     */
    public interface OnPageChangeListener {
    	public void onPageScrolled(float percentOpen);
    	public void setLayoutEnable(boolean b);
    } 
    /**
     * Display density truncated to an int, so 1.5 becomes 1; it scales the shadow width and the
     * drag-start zone.
     */
    public int  DENSITY;
    private int SCREEN_WIDTH ;
    private OnPageChangeListener mOnPageChangeListener;
    private final Handler handler = new Handler(); 
    /**
     * Set through setButton; its bottom edge limits the area where a drag may start while the
     * layout is closed.
     */
    private View mRightTitleView;
    public interface OnCloseDragLayout{
    	public void openDraglayout();
    	public void closeDraglayout();
    	public void openDraglayoutAll();
    	public boolean isOpened();
    }
    
    /**
     * Quintic ease-out, (t-1)^5+1: at t=0.5 it returns 0.96875, so most of the movement happens
     * early.
     */
    private final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    
    /**
     * While true, computeScroll skips snapping, which keeps the full-width position reached by
     * openAll.
     */
    boolean mIsOnpenAll = false;
    
    /**
     * Fraction of the screen width that the normal open position uses; on a 1080 px screen it
     * opens to 864 px and snaps open past 432 px.
     */
    private float RELATIVE = 0.8f;
    
    private LinearLayout mFrontLayout;
    
    private FrameLayout mImageViewLayout;
    private FrameLayout mBaseLayout;
    private Scroller mScroller;
    private FrameLayout.LayoutParams mDefaultParams;
    
    /**
     * Position of the last motion event.
     */
    private int mLastMotionX;
    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId = INVALID_POINTER;

    /**
     * Sentinel value for no current active pointer. Used by
     * {@link #mActivePointerId}.
     */
    private static final int INVALID_POINTER = -1;
    
    /**
     * Starts at 20 and is multiplied by DENSITY in initBase; it gives both the strip's width and
     * its offset to the left of the front edge.
     */
    private int mShadow=20;
    
	/**
	 * Last state reported through setLayoutEnable: -1 before any report, 0 closed, 1 open.
	 */
	private int mIsOpen = -1;

    /**
     * True if the user is currently dragging this Slide to the right.
     */
    private boolean mIsBeingDragged;

    private int mTouchSlop;

    /**
     * Determines smooth scroll animation duration
     */
    private static final int MAX_SETTLE_DURATION = 1000; // ms


    /**
     * When false, onInterceptTouchEvent never starts a drag, although a tap on an open front still
     * closes it.
     */
    private boolean mAbleToDrag=true;
    
	public DragLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		initBase(context, false);
	}
	
	/**
	 * 默认层叠在菜单上面
	 * @param context
	 * @param b 指定是否展开菜单
	 */
	public DragLayout(Context context, boolean b) {
		super(context);
		initBase(context, b);
	}
	
	public DragLayout(Context context,AttributeSet attrs, int sytle) {
		super(context, attrs, sytle);
		initBase(context, false);
	}
	
	/**
	 * Returns the title view's bottom plus 10*DENSITY, or 80*DENSITY when there is no view or its
	 * bottom is not positive; a drag from the closed state must start at or above this y.
	 */
	private int measuredHeight(){
		int bottom = 0;
		if(mRightTitleView!=null)
			bottom = mRightTitleView.getBottom() + this.DENSITY*10;
		if(bottom<=0)
			bottom=DENSITY*80;
		return bottom;
	}
	
	private void initBase(Context context, boolean isOpen) {
		SCREEN_WIDTH  = context.getResources().getDisplayMetrics().widthPixels;
		DENSITY = (int) context.getResources().getDisplayMetrics().density;
		mShadow = mShadow*DENSITY;
		
		mScroller = new Scroller(context, sInterpolator);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
        
        mDefaultParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
		mBaseLayout = new FrameLayout(context);
		mBaseLayout.setId(R.id.DragLayoutBack);
		mFrontLayout = new LinearLayout(context);
		mFrontLayout.setId(R.id.DragLayoutFront);
		mFrontLayout.setOrientation(LinearLayout.VERTICAL);
	
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.drag_shadow_bg);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		mImageViewLayout = new FrameLayout(context);
		mImageViewLayout.setLayoutParams(mDefaultParams);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mShadow, LayoutParams.FILL_PARENT);
		mImageViewLayout.addView(imageView,lp);
		
		// The order of addView sets the draw order, so the front container sits above the shadow
		// and both sit above the back.
		addView(mBaseLayout, mDefaultParams);
		addView(mImageViewLayout, mDefaultParams);
		addView(mFrontLayout, mDefaultParams);
		
		// The 500 ms delay lets the view be laid out before the animated open starts.
		if(isOpen){
	    	handler.postDelayed(new Runnable() {   
	    	    public void run() {   
	    	    	open();   
	    	    }   
	    	}, 500);     
		}
	}
	
	/**
	 * The front is scrolled by a negative x, so the absolute value is how far it is open in
	 * pixels.
	 */
	private int getDistance(){
		return Math.abs(mFrontLayout.getScrollX());
	}
	
	/**
	 * The start is the current open distance, and the duration scales with the distance so that a
	 * full screen width takes 1000 ms; closing from 864 px on a 1080 px screen takes 800 ms.
	 */
	private void smoothScrollTo(int x) {
        int oldScrollX = -mFrontLayout.getScrollX();
        int dx = x - oldScrollX;
        int duration = Math.abs(dx * 1000 / SCREEN_WIDTH);
        if (AppConfig.logEnabled) Log.d("DragLayout", "smoothScrollTo(x) x="+x);
        if (AppConfig.logEnabled) Log.d("DragLayout.java", "smoothScrollTo() startX="+oldScrollX+"   dx="+dx);

        mScroller.startScroll(oldScrollX, 0, dx, 0, duration);
        invalidate();
    }
	
	/**
	 * Runs during drawing after invalidate. While the scroller runs, it applies the scroller's x;
	 * otherwise, when no drag is active, it snaps to the nearer rest position. performScroll skips
	 * positions already reached, which stops the redraw loop.
	 */
	public void computeScroll() {
        if (!mScroller.isFinished() 
        		&& mScroller.computeScrollOffset()) {
            performScroll(mScroller.getCurrX());
            if (AppConfig.logEnabled) Log.d("DragLayout", "computeScroll() "+mScroller.getCurrX());
        }else if(mIsBeingDragged==false && !mIsOnpenAll){
        	int distance=(int)(SCREEN_WIDTH*RELATIVE/2.0);
       	 	if(getDistance() >= distance){
       	 		performScroll((int)(SCREEN_WIDTH*RELATIVE));
       	 	}else{
       	 		performScroll(0);
       	 	}
        }
    }
	
	/**
	 * Like the idle branch of computeScroll, but it cancels any running animation first and jumps
	 * straight to the rest position with no animation.
	 */
	public void endScroll(){
		if (!mScroller.isFinished() 
        		&& mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        } 
		int distance=(int)(SCREEN_WIDTH*RELATIVE/2.0);
		if(getDistance() >= distance){
       	 	performScroll((int)(SCREEN_WIDTH*RELATIVE));
       	 }else{
       	 	performScroll(0);
       	 }
	}
	
	/**
	 * Negative positions are ignored. Offsetting the shadow container by mShadow places the strip
	 * just left of the front edge, and the listener is called only when the position actually
	 * changes.
	 */
	private void performScroll(int x){
		if( x >= 0 ){
			if (mFrontLayout.getScrollX() != -x) {
				mFrontLayout.scrollTo(-x, 0);
				mImageViewLayout.scrollTo(-x+mShadow, 0);
				invalidate();
				
				if (mOnPageChangeListener != null) { 
					mOnPageChangeListener.onPageScrolled(x/((float)SCREEN_WIDTH));
				}
				
			}
		}
	}
    
    /**
     * When the tracked finger lifts, tracking moves to the other pointer at index 0 or 1.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	
    	// The superclass's soft-keyboard handling runs first and can claim the event.
    	if(super.onInterceptTouchEvent(ev))
    		return true;
        
        // A touch on the still-visible part of an open front closes it and takes the event.
        if((isOpenOrNot() && ev.getX() > Math.abs(mFrontLayout.getScrollX())) )  {
        	close();
        	return true;
        } else {
	        if (!mAbleToDrag) {
	            return false;
	        } else {
		        /*
		         * Shortcut the most recurring case: the user is in the dragging state
		         * and he is moving his finger. We want to intercept this motion.
		         */
		        final int action = ev.getAction();
		        if (( action == MotionEvent.ACTION_MOVE) &&
		                (mIsBeingDragged)) {
		            return true;
		        }
		        
		        switch (action & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN: {
		            /*
		             * Remember location of down touch. ACTION_DOWN always refers
		             * to pointer index 0.
		             */
		            mActivePointerId = ev.getPointerId(0);
		
		            // This is the only place mLastMotionX is set, so later moves measure their
		            // distance from the first touch-down.
		            final int xDown = (int) ev.getX(ev.findPointerIndex(mActivePointerId));
		            mLastMotionX = xDown;
		
		            //Set the focus of the menu button false when open the drawer
		            clearState();
	                
	                // Any running animation is stopped and the layout is snapped to a rest
	                // position before a new gesture starts.
	                endScroll();
	                
	                mIsBeingDragged = false;
		                
	                if (mOnPageChangeListener != null) {
		        		// 20 px is the fixed open/closed line for reporting to the listener;
		        		// reports are sent only when mIsOpen changes.
		        		if (getDistance() >= 20){
		        			if(mIsOpen !=1){
		        				mOnPageChangeListener.setLayoutEnable(true);
		        				mIsOpen = 1;
		        			}
		        		} else { 
		        			if(mIsOpen !=0){
		        				mOnPageChangeListener.setLayoutEnable(false);
		        				mIsOpen = 0;
		        			}
		        		}	
		        	}
		            break;
		        }
		
		        case MotionEvent.ACTION_MOVE: {
		            final int activePointerId = mActivePointerId;
		            if (activePointerId == INVALID_POINTER) {
		                // If we don't have a valid id, the touch down wasn't on
		                // content.
		                break;
		            }
		
		            final int pointerIndex = ev.findPointerIndex(activePointerId);
		
		            final int yPos = (int) ev.getY(pointerIndex);
		            final int xPos = (int) ev.getX(pointerIndex);
		            final int xDiff = Math.abs(xPos - mLastMotionX);
		            final int distance = getDistance();
		            // The move must be over the visible front, to the right of its left edge, and
		            // no drag may already be active.
		            if(xPos >= distance && mIsBeingDragged==false){
			                if (xDiff >= mTouchSlop)  {
						        	 if(distance > 20){
						        		 mIsBeingDragged = true;
						        	 }else{
						        		 int bottom = measuredHeight();
										if( yPos <= bottom){
					    						mIsBeingDragged = true;
					    				    }
		
						        	 }
		            	
				                // The parent is told not to intercept once the slop is passed,
				                // even when the drag itself does not start.
				                final ViewParent parent = getParent();
				                if (parent != null) {
				                    parent.requestDisallowInterceptTouchEvent(true);
				                }
				            }
		            }
		
		            break;
		        }
		
		        case MotionEvent.ACTION_CANCEL:
		        case MotionEvent.ACTION_UP:
		            /* Release the drag */
		            if (mIsBeingDragged) {
		            	mIsBeingDragged = false;
		                mActivePointerId = INVALID_POINTER;
		                // Called directly so the layout snaps to open or closed at once.
		                computeScroll();
		            }
		            break;
		        case MotionEvent.ACTION_POINTER_UP:
		            onSecondaryPointerUp(ev);
		            break;
		    }
	
	        /*
	         * The only time we want to intercept motion events is if we are in the
	         * drag mode.
	         */
	        return mIsBeingDragged;
	        }
        }
    }

    /**
     * Always returns true, so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN: {
            /*
             * If being flinged and user touches, stop the fling. isFinished
             * will be false if being flinged.
             */
            if (getChildCount() == 0) {
                return false;
            }

            // A touch during a running animation counts as a drag right away.
            if(!mScroller.isFinished()){
            	mIsBeingDragged = true;
            }else{
            	mIsBeingDragged = false;
            }

            if (mIsBeingDragged) {
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            
            mActivePointerId = ev.getPointerId(0);
            
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            /*
             * Check whether the user has moved far enough from his original down touch.
             */
    	
        	final int pointerIndex = ev.findPointerIndex(mActivePointerId);
            final int yPos = (int) ev.getY(pointerIndex);
            final int xPos = (int) ev.getX(pointerIndex);
            final int xDiff = Math.abs(xPos - mLastMotionX);
            if(!mIsBeingDragged){
                if (xDiff >= mTouchSlop){
	                	ViewParent parent = getParent();
		                if(getDistance() > 20){
		                	mIsBeingDragged = true;
		                }else{
			                 int bottom = measuredHeight();
							if( yPos <= bottom){
								mIsBeingDragged = true;
		                    } 
		                }
	                    if (parent != null) {
	                        parent.requestDisallowInterceptTouchEvent(true);
	                    }
                }
            }
            if (mIsBeingDragged) {
                // Scroll to follow the motion event
            	performScroll(xPos);
                
            }
            break;
        }

        case MotionEvent.ACTION_UP:
            if (mIsBeingDragged) {
            	mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                computeScroll();
            }
            break;

        // Unlike ACTION_UP, a cancel snaps through endScroll and leaves the drag flag set.
        case MotionEvent.ACTION_CANCEL:
        	if (mIsBeingDragged) {
                mActivePointerId = INVALID_POINTER;
                endScroll();
            }
            break;
        // A second finger resets tracking to the pointer at index 0.
        case MotionEvent.ACTION_POINTER_DOWN: {
            mActivePointerId = ev.getPointerId(0);
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;
        }	
        return true;
    }
	
	/**
	 * 增加后者为背景
	 * @param view
	 */
	public void addBackLayout(View view) {
		mBaseLayout.addView(view, mDefaultParams);
	}
	
	/**
	 * 增加前置页面为菜单
	 * @param view
	 */
	public void addFrontLayout(View view) {
		mFrontLayout.addView(view, mDefaultParams);
	}
	
	/**
	 * 获取前置页面View属性
	 * @return
	 */
	public LinearLayout  findFrontLayout() {
		return mFrontLayout;
	}
	
	/**
	 * 获取前置页面View ID
	 * @return
	 */
	public int  findFrontLayoutId() {
		return R.id.DragLayoutFront;
	}
	/**
	 * 获取置页面View属性
	 * @return
	 */
	public FrameLayout  findBackLayout() {
		return mBaseLayout;
	}
	
	/**
	 * 获取置页面View ID
	 * @return
	 */
	public int  findBackLayoutId() {
		return R.id.DragLayoutBack;
	}
	
	/**
     * Open the drawer with animation.
     */
	public void open() {
		smoothScrollTo((int)(SCREEN_WIDTH*RELATIVE));
    }
	
	/**
	 * True when the layout is open more than half the normal open width, for example more than 432
	 * px on a 1080 px screen.
	 */
	public boolean isOpenOrNot() {
		return getDistance() > (SCREEN_WIDTH*RELATIVE/2);
	}
	
	/**
     * Close the drawer with animation.
     */
	public void close() {
		smoothScrollTo(0);
    }
	
	/**
	 * Opens to the full screen width and sets mIsOnpenAll, so computeScroll will not pull it back
	 * to 80%.
	 */
	public void openAll(){
		mIsOnpenAll = true;
		smoothScrollTo(SCREEN_WIDTH);
	}
	
	/**
	 * listener to wake when survey  scrolls 
	 */
	public void setPageChangeListener(OnPageChangeListener l) {
		mOnPageChangeListener = l;
    }
	
	/**
	 * A null argument is ignored, so the earlier title view is kept.
	 */
	public void setButton(View view){
		if(view!=null)
			mRightTitleView = view;
	}
	
	/**
	 * 清除 menu 焦点
	 */
	public void clearState(){
		if(mRightTitleView!=null){
			mRightTitleView.clearFocus();
			mRightTitleView.setPressed(false);
		}
	}
}
