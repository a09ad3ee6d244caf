/*
 * The detector is built with this view as its listener. The view keeps the touch points from down,
 * move and up, and adds scroll distances into a translation. It also forwards up, scroll and long
 * press to overridable onTouch hooks. The view holds one selection popup at a time, and that popup
 * reports clicks back to it.
 */
package com.fenvaro.note.doodle.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.note.doodle.data.enums.DoodleType;
import com.fenvaro.note.doodle.data.enums.SelectionActionModeItem;
import com.fenvaro.note.doodle.listener.OnTouchGestureListener;
import com.fenvaro.note.doodle.touch.TouchGestureDetector;
import com.fenvaro.note.doodle.weight.popup.DoodleSelectionPopupWindow;

import java.util.List;

/**
 * One layer of the doodle canvas. DoodleLayout hands every touch event to each layer through
 * onTouchEvent, so the views skip Android's own dispatch. The layer's gesture detector calls back
 * into this view, which keeps the current and previous touch point for the subclasses and shows
 * the selection menu.
 */
public abstract class BaseDoodleItemView extends View
        implements OnTouchGestureListener, DoodleSelectionPopupWindow.OnActionModeItemListener {

    private long itemId;

    /**
     * NONE until a caller sets the type.
     */
    private DoodleType itemType = DoodleType.NONE;

    private TouchGestureDetector touchGestureDetector;

    /**
     * touch is the latest point and lastTouch the one before; on down both are equal.
     */
    private float touchX, touchY, lastTouchX, lastTouchY;

    // Finger travel of the current scroll gesture
    private float touchTranslateX, touchTranslateY;

    private DoodleSelectionPopupWindow selectionPopupWindow;

    public BaseDoodleItemView(Context context) {
        super(context);
        // This view is the detector's listener; setTouchGestureDetector may replace the detector
        // or set it to null.
        touchGestureDetector = new TouchGestureDetector(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Not calling super means Android's own dispatch never reaches this view's listeners or
        // onTouchEvent.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no detector, every event is left unconsumed.
        if (touchGestureDetector == null) return false;
        return touchGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onTouchEventBefore(MotionEvent e) {
    }

    @Override
    public void onTouchEventAfter(MotionEvent e) {
    }

    @Override
    public void onTouchActionDown(MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();
        lastTouchX = touchX;
        lastTouchY = touchY;
        // Each gesture's translation starts again from zero.
        touchTranslateX = 0f;
        touchTranslateY = 0f;
    }

    @Override
    public void onTouchActionMove(MotionEvent e) {
        // The previous point shifts before the new one is read. After a down at (10,10), a move to
        // (14,13) gives last (10,10) and touch (14,13).
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e.getX();
        touchY = e.getY();
    }

    @Override
    public void onTouchActionUp(MotionEvent e) {
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e.getX();
        touchY = e.getY();
    }

    @Override
    public void onUp(MotionEvent e) {
        onTouchUp(e);
    }

    public void onTouchUp(MotionEvent e) {
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's onDown passes this true back to the GestureDetector.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector's distance is the previous position minus the current one, so
        // subtracting adds finger travel. A 5 px move right gives distanceX -5 and translation +5.
        touchTranslateX -= distanceX;
        touchTranslateY -= distanceY;
        // The totals are updated before the hook, so subclasses read the current values.
        return onTouchScroll(e1, e2, distanceX, distanceY);
    }

    public boolean onTouchScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onTouchLongPress(e);
    }

    public void onTouchLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onSelectionItemClick(SelectionActionModeItem item) {
    }

    public void showSelectionMenu(int x, int y, List<SelectionActionModeItem> horizontalItems,
                                  List<SelectionActionModeItem> verticalItems) {
        // Any menu on screen is dismissed first, so two popups never stack. The new popup gets
        // this view as its item listener.
        hideSelectionMenu();
        selectionPopupWindow = new DoodleSelectionPopupWindow(getContext(), this);
        selectionPopupWindow.show(x, y, horizontalItems, verticalItems);
    }

    public void hideSelectionMenu() {
        // The field keeps the old popup after dismiss; the next show replaces it.
        if (selectionPopupWindow != null && selectionPopupWindow.isShowing()) {
            selectionPopupWindow.dismiss();
        }
    }

    public void setTouch(boolean touch) {
        // Both setters do nothing while no detector is set.
        if (touchGestureDetector != null) touchGestureDetector.setTouch(touch);
    }

    public void setOnTouchGestureListener(OnTouchGestureListener onTouchGestureListener) {
        if (touchGestureDetector != null) {
            touchGestureDetector.setOnTouchGestureListener(onTouchGestureListener);
        }
    }

    public TouchGestureDetector getTouchGestureDetector() {
        return touchGestureDetector;
    }

    public void setTouchGestureDetector(TouchGestureDetector touchGestureDetector) {
        this.touchGestureDetector = touchGestureDetector;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public DoodleType getItemType() {
        return itemType;
    }

    public void setItemType(DoodleType itemType) {
        this.itemType = itemType;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public float getLastTouchY() {
        return lastTouchY;
    }

    public float getTouchTranslateX() {
        return touchTranslateX;
    }

    public void setTouchTranslateX(float touchTranslateX) {
        this.touchTranslateX = touchTranslateX;
    }

    public float getTouchTranslateY() {
        return touchTranslateY;
    }

    public void setTouchTranslateY(float touchTranslateY) {
        this.touchTranslateY = touchTranslateY;
    }
}
