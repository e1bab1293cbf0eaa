/*
 * Makes links in a TextView clickable only on a quick tap. A press over a ClickableSpan selects
 * that span and records the time; the matching release fires the span's onClick only if it comes
 * within 500 ms. Touches off any link clear the selection and go to LinkMovementMethod's normal
 * handling. One lazily created instance is shared, so the recorded time is shared by every
 * TextView using it.
 */
package com.cybero.sns.android.anywhered.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class TimedLinkMovementMethod extends LinkMovementMethod{
	 // 记录按下时间
	private long lastClickTime;

	/**
	 * Created on first getInstance call and reused after that.
	 */
	private static TimedLinkMovementMethod instance;
	public static TimedLinkMovementMethod getInstance(){
		if(instance == null){
			instance = new TimedLinkMovementMethod();
		}
		return instance;
	}
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
            MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll: a touch at x = 120 with 20 px left padding and no scroll maps to x = 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Finds spans covering the character under the touch; only the first one is used.
            ClickableSpan[] links = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // 只有按下后 500ms 内抬起才算点击
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    
                    lastClickTime = System.currentTimeMillis();
                }
                // Both press and release over a link are consumed here and never reach the
                // superclass.
                return true;
            } else {
                // Touches off any link clear the selection, then fall through to the superclass
                // along with every other action.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
