/*
 * Turns raw touch events on a view into swipe, tap, double-tap and long-press calls. onTouch hands
 * every MotionEvent to one GestureDetector, and the detector drives the inner GestureCallback. The
 * callback sorts each fling by its dominant axis into one of four swipe methods, and it forwards
 * taps and long presses to the matching handle method.
 */
package com.lorlavio.example.student.view.activity.test;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureCallback());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer becomes the touch result. Because onDown returns true, the down
        // event counts as consumed, so the view keeps receiving the move and up events that fling
        // and tap detection need.
        return gestureDetector.onTouchEvent(event);
    }

    public void swipeRight() {

    }

    public void swipeLeft() {

    }



    private void swipeDown() {

    }

    private void swipeUp() {

    }

    private void handleSingleTap() {

    }

    private void handleDoubleTap() {

    }

    private void handleLongPress() {

    }

    private final class GestureCallback extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            handleDoubleTap();
            return super.onDoubleTap(event);

        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

            try {
                float swipeDistanceY = event2.getY() - event1.getY();
                float swipeDistanceX = event2.getX() - event1.getX();
                // The longer axis picks the direction, then both distance and speed on that axis
                // must exceed 100. For example dx = 150, dy = -40 and velocityX = 300 gives
                // swipeRight, while dx = 80 gives nothing.
                if (Math.abs(swipeDistanceX) > Math.abs(swipeDistanceY)) {
                    if (Math.abs(swipeDistanceX) > 100 && Math.abs(velocityX) > 100) {
                        if (swipeDistanceX > 0) {
                            swipeRight();
                        } else {
                            swipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(swipeDistanceY) > 100 && Math.abs(velocityY) > 100) {
                        if (swipeDistanceY > 0) {
                            swipeDown();
                        } else {
                            swipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                // An exception while classifying is only printed, and the fling still returns
                // false.
                exception.printStackTrace();
            }
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e) {
            handleLongPress();
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            handleSingleTap();
            return super.onSingleTapUp(ev);
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            return true;
        }
    }
}
