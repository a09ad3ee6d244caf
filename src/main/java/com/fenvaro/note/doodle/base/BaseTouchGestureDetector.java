/*
 * Wraps an Android GestureDetector whose callbacks forward to a replaceable
 * OnTouchGestureListener. With no listener set, they answer false or do nothing. One flag makes
 * the listener's onScrollBegin fire once, just before the first onScroll after each down.
 * Subclasses choose in onTouchEvent how raw events reach gestureDetector.
 */
package com.fenvaro.note.doodle.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenvaro.note.doodle.listener.OnTouchGestureListener;

/**
 * Holds the gesture listener and a GestureDetector that reports taps, scrolls, flings and long
 * presses to it; onScrollBegin comes before the first scroll of each gesture. Subclasses hand the
 * raw events over in onTouchEvent.
 */
public abstract class BaseTouchGestureDetector {
    protected OnTouchGestureListener onTouchGestureListener;

    protected GestureDetector gestureDetector;

    /**
     * Cleared on every down and set by the first scroll of the gesture.
     */
    private boolean isScrolling = false;

    public BaseTouchGestureDetector(Context context, OnTouchGestureListener onTouchGestureListener) {
        this.onTouchGestureListener = onTouchGestureListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each down clears the flag, so the next gesture starts with a fresh
                // onScrollBegin.
                isScrolling = false;
                // The field is read at each callback, so a listener set through
                // setOnTouchGestureListener takes effect at the next callback.
                return BaseTouchGestureDetector.this.onTouchGestureListener != null
                        && BaseTouchGestureDetector.this.onTouchGestureListener.onDown(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (BaseTouchGestureDetector.this.onTouchGestureListener != null) {
                    BaseTouchGestureDetector.this.onTouchGestureListener.onShowPress(e);
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return BaseTouchGestureDetector.this.onTouchGestureListener != null
                        && BaseTouchGestureDetector.this.onTouchGestureListener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                OnTouchGestureListener listener = BaseTouchGestureDetector.this.onTouchGestureListener;
                // With no listener the flag stays false, so a listener set mid-gesture still gets
                // onScrollBegin before its first onScroll.
                if (listener == null) return false;
                if (!isScrolling) {
                    isScrolling = true;
                    // onScrollBegin gets e2, the current move event, not the down event.
                    listener.onScrollBegin(e2);
                }
                // The first scroll is still delivered after onScrollBegin.
                return listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (BaseTouchGestureDetector.this.onTouchGestureListener != null) {
                    BaseTouchGestureDetector.this.onTouchGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return BaseTouchGestureDetector.this.onTouchGestureListener != null
                        && BaseTouchGestureDetector.this.onTouchGestureListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public abstract boolean onTouchEvent(MotionEvent e);

    public void setOnTouchGestureListener(OnTouchGestureListener onTouchGestureListener) {
        this.onTouchGestureListener = onTouchGestureListener;
    }

    public boolean isLongPressEnabled() {
        return gestureDetector.isLongpressEnabled();
    }

    public void setLongPressEnabled(boolean isLongPressEnabled) {
        // Turning this off stops the GestureDetector from reporting onLongPress.
        gestureDetector.setIsLongpressEnabled(isLongPressEnabled);
    }
}
