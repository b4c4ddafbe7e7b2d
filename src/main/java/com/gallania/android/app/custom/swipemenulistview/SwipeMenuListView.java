/*
 * Wraps the caller's adapter in a SwipeMenuAdapter whose rows are SwipeMenuLayouts, and turns
 * sideways drags into row drags. ACTION_DOWN records the point and the row under it, closing any
 * other open row. Once a move passes the touch slop more horizontally than vertically, the row
 * starts dragging, the list's own handling of the gesture is cancelled and parents are told not to
 * intercept. Later moves feed the row its distance and the release lets it settle open or shut.
 * Rows report back through onMenuOpened and onMenuClosed, which keep openLayout current, and read
 * the list's lock through isLocked.
 */
package com.gallania.android.app.custom.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows hide a menu of buttons on their right. A horizontal drag on a row opens or
 * closes its menu; the menus come from the SwipeMenuCreator. Only one menu is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * index is the item's place in the menu, or a quantity control's tag (see SwipeMenuView).
         * The return value is not used.
         */
        boolean onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    public interface OnMenuOpenedListener {
        void onMenuOpen(SwipeMenuLayout target, int position);
    }

    /**
     * Gesture state: NONE until the direction is decided, X while a row follows the finger, Y once
     * vertical movement past the slop makes it a list scroll; it returns to NONE only on the next
     * down, up or cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    /**
     * Scaled distance in pixels a finger must move before a gesture counts as a drag.
     */
    private final int touchSlop;
    private final Interpolator openInterpolator = new DecelerateInterpolator();
    private final Interpolator closeInterpolator = new AccelerateDecelerateInterpolator();

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuOpenedListener onMenuOpenedListener;
    private boolean locked = false;

    /**
     * openLayout is the row with an open menu, set by onMenuOpened; touchLayout is the row under
     * the last down, or null over a header, a footer or empty space.
     */
    private SwipeMenuLayout openLayout;
    private SwipeMenuLayout touchLayout;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Wraps the adapter so each row gets a swipe menu built by the menu creator.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of a previous adapter are no longer tracked.
        openLayout = null;
        touchLayout = null;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // The wrapper reads menuCreator and onMenuItemClickListener at each call, so their setters
        // work before or after setAdapter.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void createMenu(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(view, menu, index);
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuOpenedListener(OnMenuOpenedListener onMenuOpenedListener) {
        this.onMenuOpenedListener = onMenuOpenedListener;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * No menu opens while locked; an open one is closed.
     */
    public void lockMenu() {
        locked = true;
        SwipeMenuAdapter adapter = getSwipeMenuAdapter();
        if (adapter != null) {
            adapter.lockMenu();
        }
        // closeMenu is immediate; through the row's callback to onMenuClosed it also clears
        // openLayout.
        if (openLayout != null) {
            openLayout.closeMenu();
        }
    }

    public void unlockMenu() {
        locked = false;
        SwipeMenuAdapter adapter = getSwipeMenuAdapter();
        if (adapter != null) {
            adapter.unlockMenu();
        }
    }

    /**
     * Opens the menu of the row at the adapter position, if that row is on screen.
     */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout layout = getLayoutAt(position);
        if (layout != null && !layout.isOpen()) {
            layout.smoothOpenMenu();
        }
    }

    /**
     * Closes the menu of the row at the adapter position, if that row is on screen.
     */
    public void smoothCloseMenu(int position) {
        SwipeMenuLayout layout = getLayoutAt(position);
        if (layout != null && layout.isOpen()) {
            layout.smoothCloseMenu();
        }
    }

    void onMenuOpened(SwipeMenuLayout layout) {
        // The old row is closed first; its callback clears openLayout, which is then set to the
        // new row.
        if (openLayout != null && openLayout != layout && openLayout.isOpen()) {
            openLayout.smoothCloseMenu();
        }
        openLayout = layout;
        if (onMenuOpenedListener != null) {
            onMenuOpenedListener.onMenuOpen(layout, layout.getPosition());
        }
    }

    void onMenuClosed(SwipeMenuLayout layout) {
        // A close from a row that is not the recorded one leaves openLayout unchanged.
        if (openLayout == layout) {
            openLayout = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is only recorded, not intercepted, so the row's own views still receive
                // it.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A sideways drag is taken from the row's own views, so buttons in the row don't
                // keep it.
                if (touchState == TOUCH_NONE && isHorizontalDrag(ev)) {
                    beginHorizontalDrag();
                    cancelListTouch(ev);
                    // Returning true sends the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE) {
                    if (isHorizontalDrag(ev)) {
                        beginHorizontalDrag();
                        cancelListTouch(ev);
                    } else if (Math.abs(ev.getY() - downY) > touchSlop) {
                        // Once vertical, no horizontal drag can begin in this gesture, since the
                        // state is no longer NONE.
                        touchState = TOUCH_Y;
                    }
                }
                if (touchState == TOUCH_X) {
                    // Down at x=300 and now at x=220 gives drag(80), moving the content 80 px
                    // left; the row clamps it to between 0 and its menu width, and a rightward
                    // move gives a negative distance.
                    touchLayout.drag((int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X) {
                    touchState = TOUCH_NONE;
                    // The row decides whether to open or close; returning true keeps the release
                    // from also becoming an item click.
                    touchLayout.endDrag();
                    return true;
                }
                // Scrolls and taps reset the state and go on to the ListView's usual handling.
                touchState = TOUCH_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        // pointToPosition counts headers, and the child index is relative to the first visible
        // position: position 12 with 10 first visible gives child 2.
        int position = pointToPosition((int) downX, (int) downY);
        View child = position != INVALID_POSITION ? getChildAt(position - getFirstVisiblePosition()) : null;
        touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching any other row closes the open menu.
        if (openLayout != null && openLayout != touchLayout && openLayout.isOpen()) {
            openLayout.smoothCloseMenu();
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        // Nothing drags while locked or away from a swipe row.
        if (locked || touchLayout == null) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // dx 20 and dy 25 is not horizontal even past the slop; the larger axis wins.
        return dx > touchSlop && dx > dy;
    }

    private void beginHorizontalDrag() {
        touchState = TOUCH_X;
        touchLayout.startDrag();
        // Parents such as the drawer must not take the drag over.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Stops the row showing its pressed state while it is being dragged.
        touchLayout.setPressed(false);
    }

    /**
     * Ends the list's own handling of the gesture (press, long press, item click).
     */
    private void cancelListTouch(MotionEvent ev) {
        // A copy is changed to ACTION_CANCEL so the original event is left as it is; recycle
        // returns the copy to the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeMenuLayout getLayoutAt(int position) {
        // Takes an adapter position: position 5 with one header and 3 first visible gives child 3.
        // getChildAt returns null for rows off screen, and so does this method.
        View child = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private SwipeMenuAdapter getSwipeMenuAdapter() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter when headers or footers are added,
        // so the SwipeMenuAdapter may sit one level down.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SwipeMenuAdapter ? (SwipeMenuAdapter) adapter : null;
    }
}
