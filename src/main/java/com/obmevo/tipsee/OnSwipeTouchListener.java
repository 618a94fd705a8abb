/*
 * Turns a finished fling on a view into a left or right swipe callback. onTouch passes every event
 * to a GestureDetector, and its inner listener measures the fling. onSwipeRight or onSwipeLeft
 * fires only when the movement is mostly horizontal and beats distance and speed thresholds taken
 * from the device's ViewConfiguration, so both scale with screen density. Subclasses override the
 * two empty hooks.
 */
package com.obmevo.tipsee;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that turns horizontal flings on a view into
 * {@link #onSwipeLeft()} / {@link #onSwipeRight()} calls; subclasses override them.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private final int swipeMinDistance;
    private final int swipeMinVelocity;

    public OnSwipeTouchListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The distance threshold is four times the touch slop, so a fling that barely leaves the
        // slop zone is not a swipe; a slop of 16 px, for example, needs more than 64 px of
        // horizontal travel.
        swipeMinDistance = configuration.getScaledTouchSlop() * 4;
        swipeMinVelocity = configuration.getScaledMinimumFlingVelocity();
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer tells the view whether the event was consumed; here it is true for
        // the down event and for a recognised swipe.
        return gestureDetector.onTouchEvent(event);
    }

    /** Finger moved from right to left. */
    public void onSwipeLeft() {
    }

    /** Finger moved from left to right. */
    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Without this the detector never reports the fling
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can report a fling without a start event, and then there is nothing to
            // measure.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // All three tests must pass: dx -120 with dy 30 qualifies on direction, while dx 40
            // with dy 90 does not.
            if (Math.abs(diffX) > Math.abs(diffY)
                    && Math.abs(diffX) > swipeMinDistance
                    && Math.abs(velocityX) > swipeMinVelocity) {
                // A positive diffX means the finger ended to the right of where it started, which
                // is a right swipe.
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
            return false;
        }
    }
}
