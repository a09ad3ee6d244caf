/*
 * Lays its children out left to right as tabs, scrolls the row by drag, fling or selection, and
 * draws a rounded indicator under the selected tab. Taps and setupViewPager go through
 * setCurrentItem, which recolours the tabs through DslSelector and animates the indicator once it
 * has been placed. It also centres the tab and, for taps, moves the pager. onMeasure records the
 * content width that bounds every scroll. onLayout places the indicator the first time after
 * construction or updateTabLayout.
 */
package com.fenvaro.tools.tabs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvaro.tools.tabs.viewpager.ViewPagerDelegate;

/**
 * A row of tabs, one per child view, that scrolls sideways when they do not fit. Tapping a tab
 * selects it; the selected tab is marked by an indicator line under it, and the first text view
 * in each tab takes the select or deselect colour of tabLayoutConfig. With a ViewPagerDelegate the
 * selection follows the pager and moves it.
 */
public class TabLayout extends ViewGroup {

    /**
     * The colours of the tabs; dslSelector.updateStyle applies changes to them.
     */
    public class TabLayoutConfig {
        /**
         * Set in the constructor from the theme's accent colour, or to black when the accent is
         * not a plain colour.
         */
        private int tabSelectColor;
        private int tabDeselectColor = Color.parseColor("#999999");

        public int getTabSelectColor() {
            return tabSelectColor;
        }

        public void setTabSelectColor(int tabSelectColor) {
            this.tabSelectColor = tabSelectColor;
        }

        public int getTabDeselectColor() {
            return tabDeselectColor;
        }

        public void setTabDeselectColor(int tabDeselectColor) {
            this.tabDeselectColor = tabDeselectColor;
        }
    }

    /**
     * Marks the selected tab.
     */
    public class DslSelector {
        /**
         * Gives every tab the colour of its selection state and moves the indicator.
         */
        public void updateStyle() {
            for (int i = 0; i < getChildCount(); i++) {
                // Only the child at currentItem gets the select colour; invalidate just redraws,
                // while animateIndicator and onLayout move the indicator.
                applyStyle(getChildAt(i), i == currentItem);
            }
            invalidate();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    private final TabLayoutConfig tabLayoutConfig = new TabLayoutConfig();
    private final DslSelector dslSelector = new DslSelector();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Layout and animation set left and right; top and bottom are recomputed on each draw.
     */
    private final RectF indicatorRect = new RectF();
    /**
     * 3 dp in pixels, rounded: at density 2.0 that is 6 px, and measure and layout reserve the
     * same height below the tabs.
     */
    private final int indicatorHeight;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private ViewPagerDelegate viewPagerDelegate;
    private ValueAnimator indicatorAnimator;
    private int currentItem = 0;
    /**
     * Total width of the visible tabs with margins and padding from the last measure, not clipped
     * to the view; maxScroll derives the scroll range from it.
     */
    private int contentWidth = 0;
    /**
     * False until onLayout first places the indicator; until then, selection changes skip the
     * animation.
     */
    private boolean isIndicatorPlaced = false;

    public TabLayout(@NonNull Context context) {
        this(context, null);
    }

    public TabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                getResources().getDisplayMetrics()));
        TypedValue accent = new TypedValue();
        // Uses the accent only if it resolves to a colour int type; any other resolved type gives
        // black.
        tabLayoutConfig.setTabSelectColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.BLACK);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                // Stops a running fling or scroll on touch; returning true lets the detector see
                // the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the old position minus the new, so dragging left gives a positive
                // value and raises scrollX.
                scrollTo(clampScroll(getScrollX() + Math.round(distanceX)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has a negative velocityX but
                // must raise scrollX; the range is 0 to maxScroll.
                scroller.fling(getScrollX(), 0, -Math.round(velocityX), 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Converts the tap into the coordinates of the child bounds: a tap at x 50 with
                // scrollX 200 is tested at 250.
                int x = Math.round(e.getX()) + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE && x >= child.getLeft() && x < child.getRight()) {
                        setCurrentItem(i, true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public TabLayoutConfig getTabLayoutConfig() {
        return tabLayoutConfig;
    }

    public DslSelector getDslSelector() {
        return dslSelector;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setupViewPager(ViewPagerDelegate delegate) {
        viewPagerDelegate = delegate;
        // fromUser is false, so the pager is not sent back to its own page; a null delegate only
        // detaches.
        if (delegate != null) setCurrentItem(delegate.onGetCurrentItem(), false);
    }

    /**
     * Selects the tab at index; fromUser also moves the pager to it.
     */
    public void setCurrentItem(int index, boolean fromUser) {
        // Out-of-range indexes are ignored, including any index while there are no tabs.
        if (index < 0 || index >= getChildCount()) return;
        currentItem = index;
        dslSelector.updateStyle();
        // Before the first layout there is no position to animate from, so onLayout places the
        // indicator directly.
        if (isIndicatorPlaced) animateIndicator();
        scrollToTab(index);
        if (fromUser && viewPagerDelegate != null) {
            viewPagerDelegate.onSetCurrentItem(index, 0, true, true);
        }
    }

    /**
     * Takes the pager's page again, reapplies the tab colours and lays the tabs out anew.
     */
    public void updateTabLayout() {
        if (viewPagerDelegate != null) currentItem = viewPagerDelegate.onGetCurrentItem();
        // Clamps into range: with no children the min gives -1, and the max brings it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, getChildCount() - 1));
        // The next onLayout then jumps the indicator to the tab instead of animating it.
        isIndicatorPlaced = false;
        dslSelector.updateStyle();
        requestLayout();
    }

    private void applyStyle(View tab, boolean isSelected) {
        // Only the first text view found depth-first is coloured; a tab without one is left as it
        // is.
        TextView textView = findTextView(tab);
        if (textView != null) {
            textView.setTextColor(isSelected ? tabLayoutConfig.getTabSelectColor() : tabLayoutConfig.getTabDeselectColor());
        }
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) return textView;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Colours only the new child; the other tabs keep their colours until the next
        // updateStyle, even when their indexes shifted.
        applyStyle(child, indexOfChild(child) == currentItem);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int verticalUsed = getPaddingTop() + getPaddingBottom() + indicatorHeight;
        int width = getPaddingLeft() + getPaddingRight();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // The cast holds because checkLayoutParams and the generate methods give every child
            // this type.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int childWidthSpec;
            // A fixed width is used exactly, and MATCH_PARENT takes the inner width less margins.
            // WRAP_CONTENT is measured unbounded, so a tab keeps its natural width and the row
            // scrolls instead.
            if (params.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft()
                        - getPaddingRight() - params.getMarginStart() - params.getMarginEnd()), MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            // Padding, the indicator and the margins count as used space, so a MATCH_PARENT tab
            // ends above the indicator.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    verticalUsed + params.topMargin + params.bottomMargin, params.height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth() + params.getMarginStart() + params.getMarginEnd();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        // Example: three 120 px tabs with no padding or margins give 360, while an AT_MOST spec of
        // 300 makes the view 300 wide, so maxScroll is 60.
        contentWidth = width;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(maxChildHeight + verticalUsed, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom() - indicatorHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            x += params.leftMargin;
            // Centres the child within its margins: with contentHeight 100, a 40 px child and no
            // margins, top is the top padding plus 30.
            int top = getPaddingTop() + params.topMargin
                    + (contentHeight - params.topMargin - params.bottomMargin - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + params.rightMargin;
        }
        // Pulls the offset back in when the content has become narrower than the current scroll
        // allows.
        if (getScrollX() > maxScroll()) scrollTo(maxScroll(), 0);
        // Skipped when there are no tabs; otherwise the indicator takes the tab's bounds without
        // animation.
        if (!isIndicatorPlaced && currentItem < getChildCount()) {
            isIndicatorPlaced = true;
            View tab = getChildAt(currentItem);
            indicatorRect.left = tab.getLeft();
            indicatorRect.right = tab.getRight();
            scrollToTab(currentItem);
        }
    }

    private void animateIndicator() {
        View tab = getChildAt(currentItem);
        if (tab == null) return;
        // Cancelling leaves the rect where it stopped, so the new animation starts from that
        // point.
        if (indicatorAnimator != null) indicatorAnimator.cancel();
        float fromLeft = indicatorRect.left;
        float fromRight = indicatorRect.right;
        indicatorAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(240L);
        indicatorAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The tab bounds are read on every frame, so a layout pass during the 240 ms is
            // followed: at fraction 0.5, moving from left 0 to left 120 gives left 60.
            indicatorRect.left = fromLeft + (tab.getLeft() - fromLeft) * fraction;
            indicatorRect.right = fromRight + (tab.getRight() - fromRight) * fraction;
            invalidate();
        });
        indicatorAnimator.start();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so it sits over them, at the bottom inside the padding; half
        // the height as the radius rounds its ends.
        if (getChildCount() == 0 || !isIndicatorPlaced) return;
        indicatorPaint.setColor(tabLayoutConfig.getTabSelectColor());
        indicatorRect.bottom = getHeight() - getPaddingBottom();
        indicatorRect.top = indicatorRect.bottom - indicatorHeight;
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint);
    }

    private int maxScroll() {
        // Never negative, so a row narrower than the view does not scroll.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clampScroll(int scrollX) {
        return Math.max(0, Math.min(scrollX, maxScroll()));
    }

    /**
     * Scrolls so that the tab sits in the middle, as far as the row allows.
     */
    private void scrollToTab(int index) {
        View tab = getChildAt(index);
        // Before the first layout the width is 0 and nothing scrolls; onLayout calls this again
        // when it places the indicator.
        if (tab == null || getWidth() == 0) return;
        // Aims the tab's centre at the view's centre: a tab at left 240 with width 120 in a 300 px
        // view gives 150, clamped to 60 when maxScroll is 60.
        int target = clampScroll(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2);
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Runs from the draw pass while the scroller is active; clamping keeps the offset in
            // range if the content width changed mid-scroll.
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the view keeps receiving the whole gesture even over empty
        // space.
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them through generateLayoutParams first.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source already carries them.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }
}
