/*
 * Feeds touches outside a dialog's content to Dialog.onTouchEvent; touches inside return false and
 * are left to the touched view.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogOutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;
    public final int touchSlop;

    public DialogOutsideTouchListener(Dialog dialog, Rect insets) {
        this.dialog = dialog;
        this.insetLeft = insets.left;
        this.insetTop = insets.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        final View decorView = view.findViewById(android.R.id.content);
        // Bounds are the content view's frame shifted by the insets: left 0, inset 24 and width
        // 600 give x from 24 to 624.
        final int x0 = decorView.getLeft() + insetLeft;
        final int x1 = x0 + decorView.getWidth();
        final int y0 = decorView.getTop() + insetTop;
        final int y1 = y0 + decorView.getHeight();
        if (new RectF(x0, y0, x1, y1).contains(ev.getX(), ev.getY())) {
            return false;
        }

        // A copy is changed, so the caller's event stays untouched.
        final MotionEvent newEvent = MotionEvent.obtain(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            newEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Before API 28 any outside touch, including one already set to ACTION_OUTSIDE, becomes an
        // ACTION_DOWN one pixel past the window touch slop above and left, so it counts as out of
        // bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            newEvent.setAction(MotionEvent.ACTION_DOWN);
            newEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        view.performClick();
        return dialog.onTouchEvent(newEvent);
    }
}
