package com.norbevan.seastorm.util;

import android.view.MotionEvent;

/**
 * Reads the action and pointer coordinates of a touch event.
 */
public class PointerAccessor {

    private final MotionEvent event;

    /**
     * Built only by wrap(). The event is held, not copied, so it must not be read after the event
     * is recycled.
     */
    private PointerAccessor(MotionEvent event) {
        this.event = event;
    }

    public static PointerAccessor wrap(MotionEvent event) {
        return new PointerAccessor(event);
    }

    public int getAction() {
        // For multi-touch events this includes the pointer index bits; mask with
        // MotionEvent.ACTION_MASK to get the action alone.
        return event.getAction();
    }

    /** X of the first pointer */
    public float getX() {
        return event.getX();
    }

    /** Y of the first pointer */
    public float getY() {
        return event.getY();
    }

    /**
     * pointerIndex must be below event.getPointerCount().
     */
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
