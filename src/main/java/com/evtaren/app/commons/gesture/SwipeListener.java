package com.evtaren.app.commons.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.evtaren.app.commons.DisplayUtil;

/**
 * Touch listener that turns a finished swipe into one of four callbacks, named by the direction
 * the finger moved. The longer axis decides the direction; a move shorter than
 * SWIPE_MIN_DISTANCE_DP on that axis is a tap, passed on as a click on the view.
 */
public abstract class SwipeListener implements View.OnTouchListener {

    public static final int SWIPE_MIN_DISTANCE_DP = 50;

    public float downX;
    public float downY;

    public abstract void onDownToUp();

    public abstract void onLeftToRight();

    public abstract void onRightToLeft();

    public abstract void onUpToDown();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!onSwipe(event.getX() - downX, event.getY() - downY)) {
                    v.performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Returns false when the move is too short to count as a swipe.
     */
    public final boolean onSwipe(float dx, float dy) {
        int minDistance = DisplayUtil.dpToPx(SWIPE_MIN_DISTANCE_DP);
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < minDistance) {
                return false;
            }
            if (dx > 0) {
                onLeftToRight();
            } else {
                onRightToLeft();
            }
        } else {
            if (Math.abs(dy) < minDistance) {
                return false;
            }
            if (dy > 0) {
                onUpToDown();
            } else {
                onDownToUp();
            }
        }
        return true;
    }
}
