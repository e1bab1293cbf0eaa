/*
 * Shows a full-screen beginner-guide overlay that darkens the activity, cuts a highlight hole
 * around each registered target view and draws tip and icon bitmaps beside each one. Callers get
 * an instance from create, chain addTarget, addTipImage, addIconImage and the shape setter, then
 * call show to append it to the parent; the i-th target pairs with the i-th tip and icon by list
 * index. The constructor sizes an off-screen mask bitmap to the screen, and onDraw copies it and
 * cuts shapes into it. A touch release removes the overlay and notifies the dismiss listener.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;

import java.util.ArrayList;

/**
 * 新手指引图层页，用于引导用户使用应用中的一些功能
 */
@SuppressLint("ViewConstructor")
public class GuideView extends View {
    /**
     * Container the overlay is added to and removed from; set to the activity's content view
     * during construction unless setParentView replaces it.
     */
    private View parentView;
    private Paint paint;
    private Activity activity;
    /**
     * Targets in call order; index i is matched with tipBitmaps[i] and iconBitmaps[i] in onDraw.
     */
    private ArrayList<View> targetViews;
    /**
     * Decoded bitmaps; a list may be shorter than targetViews, in which case later targets get a
     * null bitmap.
     */
    private ArrayList<Bitmap> iconBitmaps;
    private ArrayList<Bitmap> tipBitmaps;
    /**
     * Reused for every target's shape bounds, so each loop pass overwrites the previous value.
     */
    private RectF highlightRect;
    /**
     * Bounds of the last shape drawn; with several targets, only the final one's area counts for
     * isInsideHighlight.
     */
    private RectF touchRect = new RectF();
    private OnDismissListener dismissListener;
    private OnHighlightClickListener clickListener;
    private int screenWidth;
    private int screenHeight;

    // 高亮形状：0 圆角矩形，1 圆形，2 椭圆
    private int highlightShape = 0;
    /**
     * Single style for the whole overlay: each addTarget call overwrites it, so the last call's
     * value selects the tip layout for every target.
     */
    private int tipStyle;
    /**
     * True by default and not changed in this class, so any release dismisses the overlay rather
     * than requiring a tap inside the highlight.
     */
    private boolean dismissAnywhere = true;
    /**
     * ARGB value filled into the whole mask bitmap once, in initMaskCanvas.
     */
    private int maskColor = 0xB303030D;
    /**
     * Screen-sized mask layer; highlight shapes are cut into it and it is copied to the view at
     * the start of each onDraw.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private int radius;
    /**
     * Extra inset in pixels added around the rounded-rectangle highlight only.
     */
    private int padding = 3;
    private int margin = 0;
    /**
     * Read only inside initMaskCanvas, which runs in the constructor, so assigning it after create
     * does not change the paint's blur.
     */
    public int blurMode = 0;

    /**
     * Screen size must be read before initMaskCanvas, because the mask bitmap is created with
     * screenWidth and screenHeight.
     */
    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.initScreenSize(activity);
        this.initMaskCanvas();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnHighlightClickListener {
        void onClick();
    }

    /**
     * 初始化图层页工的实例
     *
     * @param activity
     *            绑定图层页的 activity
     * @return GuideView
     */
    public static GuideView create(Activity activity) {
        // Nothing is added to the window here; show must be called after configuration.
        GuideView guideView = new GuideView(activity);
        return guideView;
    }

    private void initScreenSize(Context context) {
        // The cast needs an Activity context, which holds here because the only constructor takes
        // an Activity.
        int wh[] = GuideView.getScreenSize((Activity) context);
        this.screenWidth = wh[0];
        this.screenHeight = wh[1];
    }

    /**
     * 设置高亮形状，默认为圆角矩形 (0)
     * @param shape
     * @return GuideView
     */
    public GuideView setHighlightShape(int shape) {
        this.highlightShape = shape;
        return this;
    }

    /**
     * 添加高亮的目标控件和对应的提示图标页，需要多个高亮按顺序调用
     * @param targetView
     * @param tipStyle
     * @return GuideView
     */
    public GuideView addTarget(View targetView, int tipStyle) {
        try {
            // Catches any exception from the add; the style is stored before the list add is
            // attempted.
            this.tipStyle = tipStyle;
            targetViews.add(targetView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public GuideView setParentView(ViewGroup parentView) {
        // Replaces the content view chosen at construction; show and dismiss use whichever
        // container was set last.
        this.parentView = (ViewGroup) parentView;
        return this;
    }

    public GuideView setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public void show() {
        // Adding at index getChildCount places the overlay above every existing child, so it draws
        // on top and receives touches first; child 0 stays the layout onDraw measures targets
        // against.
        if (parentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) parentView).addView(this,
                    ((ViewGroup) parentView).getChildCount(), params);
        }
    }

    public GuideView addTipImage(int id) {
        // A zero id is skipped, so no list entry is added and later indexes shift toward earlier
        // targets.
        if (id!= 0) {
            try {
                tipBitmaps.add(BitmapFactory.decodeResource(this.getResources(),
                        id));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this;
    }

    public void dismiss() {
        // Hiding first stops drawing even when parentView is null and no removal happens; unlike a
        // release in onTouchEvent, this does not call the dismiss listener.
        this.setVisibility(View.GONE);
        if (parentView != null) {
            ((ViewGroup) parentView).removeView(this);
        }
    }

    /**
     * Same rules as addTipImage: a zero id adds nothing and shifts the index pairing with targets.
     */
    public GuideView addIconImage(int id) {
        if (id != 0) {
            try {
                iconBitmaps.add(BitmapFactory.decodeResource(this.getResources(),
                        id));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return this;
    }

    private void initMaskCanvas() {
        targetViews = new ArrayList<View>();
        iconBitmaps = new ArrayList<Bitmap>();
        tipBitmaps = new ArrayList<Bitmap>();
        // Default container is the activity's content frame; this uses getContext, which is the
        // activity passed to the constructor.
        parentView = ((Activity) this.getContext())
                .findViewById(android.R.id.content);
        highlightRect = new RectF();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DITHER_FLAG);
        // Alpha 0 combined with DST_IN multiplies the mask's alpha by 0 wherever a shape is drawn,
        // turning that area fully transparent so the app shows through.
        paint.setARGB(0, 255, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        BlurMaskFilter.Blur blurMode = null;
        switch (this.blurMode) {
            case 0:
                blurMode = BlurMaskFilter.Blur.SOLID;
                break;
            case 1:
                blurMode = BlurMaskFilter.Blur.NORMAL;
                break;
        }
        // A 15-pixel blur mask softens the hole's edge; blurMode is 0 at this point, so SOLID is
        // chosen.
        paint.setMaskFilter(new BlurMaskFilter(15, blurMode));
        // Bitmap creation needs positive sizes, which is why the screen size is set before this
        // method runs.
        cacheBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_4444);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(maskColor);
    }

    private boolean isInsideHighlight(float x, float y) {
        float tl = this.touchRect.left;
        float tr = this.touchRect.right;
        float tt = this.touchRect.top;
        float tb = this.touchRect.bottom;
        DebugLog.debug("guide","左:"+tl+"--右:"+tr+"--上:"+tt+"--下:"+tb);
        // Strict comparisons exclude points exactly on the edge; for a touch rectangle of 7..113
        // horizontally, x = 7 is outside and x = 8 is inside.
        if (x > tl && x < tr && y > tt && y < tb) {
            return true;
        }
        return false;
    }

    /**
     * 获得屏幕宽度、高度 参数：0 宽度，1 高度
     * @param this_activity
     * @return int[]
     */
    public static int[] getScreenSize (Activity this_activity) {
        DisplayMetrics dm = new DisplayMetrics();
        this_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Index 0 holds width and index 1 height, in pixels of the default display.
        int[] wh = new int[] { dm.widthPixels, dm.heightPixels };
        return wh;
    }

    /**
     * 计算子view相对于父View的坐标
     * @param parent
     * @param child
     * @return
     * Rect
     */
    public static Rect getRelativeRect(View parent, View child) {
        if (child == null || parent == null)
            throw new IllegalArgumentException(
                    "parent and child can not be null .");
        // Summing stops at the window's decor view when the child's context is an Activity;
        // otherwise root stays null and the walk ends only at parent or a null ancestor.
        View root = null;
        Context ctx = child.getContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            View view = activity.getWindow().getDecorView();
            root = view;
        }
        Rect rect = new Rect();
        Rect temprect = new Rect();
        // When both are the same view, its own hit rectangle in its parent's coordinates is
        // returned.
        if (child == parent) {
            child.getHitRect(rect);
        } else {
            View v = child;
            // Each step adds the view's offset within its own parent, climbing until parent is
            // reached; parent's own offset is not added. Example: a child at left 20 inside a
            // container at left 30 that sits directly in parent gives left 50.
            while (v != root && v != parent) {
                v.getHitRect(temprect);
                // Ancestors whose class simple name is NoSaveStateFrameLayout contribute no
                // offset.
                if (!v.getClass().getSimpleName()
                        .equals("NoSaveStateFrameLayout")) {
                    rect.left += temprect.left;
                    rect.top += temprect.top;
                }
                v = (View) v.getParent();
            }
            // Size comes from the child's measured width and height, added to the summed top-left
            // corner.
            rect.right = rect.left + child.getMeasuredWidth();
            rect.bottom = rect.top + child.getMeasuredHeight();
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask copy is drawn before this pass cuts shapes into cacheBitmap, so holes cut now
        // show from the next draw onward.
        if (targetViews != null || tipBitmaps != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            if (targetViews.size() > 0 && tipBitmaps.size() > 0) {
                for (int index = 0; index < targetViews.size(); index++) {
                    int w = targetViews.get(index).getWidth();
                    int h = targetViews.get(index).getHeight();
                    int l = 0;
                    int t = 0;
                    int r = 0;
                    int b = 0;
                    try {
                        // Positions are relative to the first child of the content frame; on any
                        // exception l, t, r and b stay 0, placing the highlight at the top-left
                        // corner.
                        Rect rect = getRelativeRect(
                                ((ViewGroup) parentView.findViewById(android.R.id.content))
                                        .getChildAt(0), targetViews.get(index));
                        l = rect.left;
                        t = rect.top;
                        r = rect.right;
                        b = rect.bottom;
                        Log.d("statusheightssleft", l + "");
                        Log.d("statusheightsstop", t + "");
                        Log.d("statusheightbottom", r + "");
                        Log.d("statusheightsbottom", b + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap icon = null;
                    // Missing bitmaps become null; only some tip styles below check for null
                    // before drawing.
                    if (index < iconBitmaps.size()) {
                        icon = iconBitmaps.get(index);
                    }
                    Bitmap tip = null;
                    if (index < tipBitmaps.size()) {
                        tip = tipBitmaps.get(index);
                    }
                    switch (highlightShape) {
                        case 0: // 圆角矩形
                            // Rounded rectangle grows by padding plus margin on each side; with
                            // padding 3 and margin 0, a target at 10..110 horizontally gives
                            // 7..113, corners of radius 16.
                            highlightRect
                                    .set((float) (l - padding - margin),
                                            (float) (t - padding - margin),
                                            (float) (r + padding + margin),
                                            (float) (b + padding + margin));
                            this.cacheCanvas.drawRoundRect(highlightRect, 16, 16,
                                    this.paint);
                            this.touchRect.set(highlightRect);
                            break;
                        case 1: // 圆形
                            // Radius is half the longer side plus half the margin; under 50 it
                            // becomes 100. A 200×80 target gives 100; a 60×40 target gives 30,
                            // raised to 100.
                            if (w > h) {
                                radius = (w / 2) + (margin / 2);
                            } else {
                                radius = (h / 2) + (margin / 2);
                            }
                            if (radius < 50) {
                                radius = 100;
                            }
                            // Circle is centred on the target; the touch area is the square
                            // enclosing that circle.
                            this.cacheCanvas.drawCircle((w / 2) + l,
                                    (h / 2) + t, radius, this.paint);
                            this.touchRect.set((w / 2) + l - radius,
                                    (h / 2) + t - radius,
                                    (w / 2) + l + radius,
                                    (h / 2) + t + radius);
                            break;
                        case 2: // 椭圆
                            // Oval fills the target bounds grown by margin only, without padding.
                            highlightRect.set((float) (l - margin),
                                    (float) (t - margin),
                                    (float) (r + margin),
                                    (float) (b + margin));
                            this.cacheCanvas.drawOval(highlightRect, this.paint);
                            this.touchRect.set(highlightRect);
                            break;
                    }
                    // Each style positions the tip and icon bitmaps relative to the target's l, t,
                    // r, b and size; all pixel offsets in dp are converted through
                    // CommonUtil.dpToPx.
                    switch (this.tipStyle) {
                        // Icon sits up and left of the target's corner by 16 and 13 dp; tip starts
                        // at the target's horizontal centre, its bottom 20 px above the target.
                        case 1:
                            if (icon != null) {
                                canvas.drawBitmap(
                                        icon,
                                        l
                                                - CommonUtil.dpToPx(activity,
                                                16f),
                                        t
                                                - CommonUtil.dpToPx(activity,
                                                13f), null);
                            }
                            if (tip != null) {
                                canvas.drawBitmap(tip, (w / 2) + l, t
                                        - tip.getHeight() - 20, null);
                            }
                            break;
                        // Icon offset by 9 and 10 dp; tip starts half the target's width left of
                        // it, bottom 20 px above.
                        case 2:
                            if (icon != null) {
                                canvas.drawBitmap(icon,
                                        l - CommonUtil.dpToPx(activity, 9f), t
                                                - CommonUtil.dpToPx(activity,
                                                10f), null);
                            }
                            if (tip != null) {
                                canvas.drawBitmap(tip, l - (w / 2), t
                                        - tip.getHeight() - 20, null);
                            }
                            break;
                        // Tip is shifted left by two thirds of its own width and sits 20 px above
                        // the target.
                        case 3:
                            if (tip != null) {
                                canvas.drawBitmap(tip,
                                        l
                                                - (tip.getWidth() * 2)
                                                / 3, t - tip.getHeight()
                                        - 20, null);
                            }
                            break;
                        // Tip is scaled to 90% of its size (600×200 becomes 540×180), placed one
                        // third into the target and 6 px above it; icon offset by 10 dp each way.
                        case 4:
                            Bitmap tipResize = Bitmap
                                    .createScaledBitmap(
                                            tip,
                                            (int) (tip.getWidth() * 0.9),
                                            (int) (tip.getHeight() * 0.9),
                                            false);
                            canvas.drawBitmap(
                                    icon,
                                    l
                                            - CommonUtil.dpToPx(activity,
                                            10f),
                                    t
                                            - CommonUtil.dpToPx(activity,
                                            10f), null);
                            canvas.drawBitmap(tipResize, w / 3 + l, t
                                    - tipResize.getHeight() - 6, null);
                            break;
                        case 5:
                            // Tip hangs from the target's bottom-left corner; icon offset by 7 dp
                            // each way.
                            canvas.drawBitmap(tip, l, b, null);
                            canvas.drawBitmap(
                                    icon,
                                    l
                                            - CommonUtil.dpToPx(activity,
                                            7f),
                                    t
                                            - CommonUtil.dpToPx(activity,
                                            7f), null);
                            break;
                        // Tip goes 10 dp below the target, shifted left by a third of its width;
                        // the icon's bottom-left sits at the target's right edge, above its top by
                        // the icon's width plus 5 px.
                        case 6:
                            canvas.drawBitmap(tip,
                                    l - (tip.getWidth() / 3), b
                                            + CommonUtil
                                            .dpToPx(activity, 10f), null);
                            if (icon != null) {
                                canvas.drawBitmap(
                                        icon,
                                        r,
                                        t
                                                - icon.getWidth() - 5, null);
                            }
                            break;
                        // Tip's x is half the target's width, measured from the overlay's left
                        // edge, and 5 dp below the target.
                        case 7:
                            canvas.drawBitmap(tip, (r - l) / 2, b
                                    + CommonUtil.dpToPx(activity, 5), null);
                            break;
                        // Icon and tip are both centred horizontally on the target; the icon
                        // overlaps its top edge, the tip ends 20 px above it.
                        case 8:
                            if (icon != null) {
                                canvas.drawBitmap(
                                        icon,
                                        (w / 2 + l) - (icon.getWidth() / 2),
                                        t
                                        , null);
                            }
                            if (tip != null) {
                                canvas.drawBitmap(
                                        tip,
                                        (w / 2 + l) - (tip.getWidth() / 2),
                                        t
                                                - tip.getHeight() - 20, null);
                            }
                            break;
                        // Tip's right edge meets the target's left edge, bottom 20 px above it.
                        case 9:
                            if (tip != null) {
                                canvas.drawBitmap(tip,
                                        l - tip.getWidth(), t
                                        - tip.getHeight() - 20, null);
                            }
                            break;
                    }
                }
            } else if (tipBitmaps.size() > 0) {
                // With no targets but at least one tip, only the first tip is drawn, centred on
                // screen: a 600 px tip on a 1080 px screen starts at x = 240.
                canvas.drawBitmap(
                        tipBitmaps.get(0),
                        (screenWidth - tipBitmaps.get(0).getWidth()) / 2,
                        (screenHeight - tipBitmaps.get(0).getHeight()) / 2, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP acts; returning true for every event consumes all touches, so views
        // beneath the overlay get none while it is shown.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Remove the overlay from the parent, then tell the dismiss listener, on any
                // release location.
                if (dismissAnywhere) {
                    this.setVisibility(View.GONE);
                    if (parentView != null) {
                        ((ViewGroup) parentView)
                                .removeView(GuideView.this);
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } else {
                    // Otherwise only a release inside the last highlight's touch area fires the
                    // click listener and then dismiss; releases elsewhere leave the overlay in
                    // place.
                    float eventX = event.getX();
                    float eventY = event.getY();
                    DebugLog.debug("guide","当前x:"+eventX+"--y:"+eventY);
                    if (isInsideHighlight(eventX, eventY)) {
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                        dismiss();
                    }
                }
                break;
        }
        return true;
    }
}
