/*
 * Shows a window of visibleItems rows, rebuilt from the adapter on every change, with currentItem
 * in the middle row. All touch input goes through a GestureDetector and becomes moveBy steps,
 * which clamp into range and pass through setCurrentItem; that call rebuilds the rows and notifies
 * each changing listener. The foreground drawable is painted over the middle row after the
 * children draw. The view intercepts every touch from its children and asks its parent not to
 * intercept, so the wheel keeps each gesture.
 */
package com.fenvolin.payment.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import payment.wheel.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: it shows visibleItems rows with the current item in the middle. Dragging
 * moves one item per row height, a fling moves several, and a tap on a row selects it.
 */
public class WheelView extends LinearLayout {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private Drawable foreground;
    /**
     * Vertical drag distance in px not yet turned into whole steps; reset at each touch down.
     */
    private float scrollRest;
    /**
     * Last positive row height in px; stays 0 until a row has been laid out.
     */
    private int itemHeight;
    /**
     * setCurrentItem iterates over a copy, so a listener may add listeners while it is being
     * notified.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts with no leftover; returning true is what makes the detector
                // deliver the rest of the gesture.
                scrollRest = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging up by one row height brings the next item to the middle.
                scrollRest += distanceY;
                int height = getItemHeight();
                // Truncation keeps partial rows for later; e.g. with 40 px rows and scrollRest 95,
                // steps is 2 and 15 px carry over.
                int steps = (int) (scrollRest / height);
                if (steps != 0) {
                    scrollRest -= steps * height;
                    moveBy(steps);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is px per second and is divided by five row heights; e.g. velocityY
                // -2000 with 40 px rows gives 10 steps toward later items, the sign flipped
                // because an upward fling is negative.
                moveBy((int) (-velocityY / (getItemHeight() * 5)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Row from the tap's y: with 5 rows of 40 px, a tap at y=130 is row 3, so the
                // wheel moves by 3-2=1.
                int row = (int) (e.getY() / getItemHeight());
                moveBy(row - visibleItems / 2);
                // Lets accessibility and any click listener see taps as clicks.
                performClick();
                return true;
            }
        });
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * The foreground is drawn over the middle row and marks the selection.
     */
    public void setWheelForeground(int resId) {
        foreground = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Odd counts centre the current item; with an even count, half=count/2 puts it just below
        // the middle, and 0 or less leaves no rows.
        visibleItems = count;
        rebuildRows();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        // If the new adapter is shorter, currentItem is pulled to its last index, or to 0 when
        // empty, without telling listeners.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's range is ignored.
     */
    public void setCurrentItem(int index) {
        // An equal index also returns early, so listeners only hear real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Rows are rebuilt before the listeners run, so they see the new window.
        rebuildRows();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void moveBy(int steps) {
        if (adapter == null || adapter.getItemsCount() == 0 || steps == 0) {
            return;
        }
        // Clamped, so a fling past either end stops on the first or last item; e.g. 10 items at
        // index 8 plus 5 steps lands on 9.
        int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
        setCurrentItem(target);
    }

    /**
     * Rows rebuilt during a drag are not laid out yet, so the last known row height is kept.
     */
    private int getItemHeight() {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            itemHeight = first.getHeight();
        }
        // Before any layout, falls back to the view height split among the visible rows; the floor
        // of 1 keeps callers that divide by it away from zero.
        int height = itemHeight > 0 ? itemHeight : getHeight() / Math.max(1, visibleItems);
        return Math.max(1, height);
    }

    /**
     * Rows above the first item and below the last stay empty but keep their height.
     */
    private void rebuildRows() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Row half holds currentItem; e.g. 5 rows at item 1 cover indexes -1..3, so row 0 is out
        // of range.
        int half = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem - half + row;
            boolean inRange = index >= 0 && index < adapter.getItemsCount();
            // Out-of-range rows use item 0 as a placeholder view, so they measure like real rows
            // while hidden.
            View item = adapter.getItem(inRange ? index : 0, null, this);
            item.setVisibility(inRange ? VISIBLE : INVISIBLE);
            // Only the middle row is fully opaque.
            item.setAlpha(row == half ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over a drag that starts here.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches; a tap selects a row through the row arithmetic in
        // onSingleTapUp instead.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The child at visibleItems / 2 is the row rebuildRows filled with currentItem, so the
        // foreground covers the selection.
        View middle = getChildAt(visibleItems / 2);
        if (foreground != null && middle != null) {
            foreground.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
            foreground.draw(canvas);
        }
    }
}
