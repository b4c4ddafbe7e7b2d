package com.gallania.android.app.custom.swipemenulistview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * One list row: the adapter's own row view with its swipe menu to the right of it, out of view.
 * Opening slides the content left by the menu's width so the menu shows; closing slides it back.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Implemented by the hosting activity when changes made through an open menu are kept locally
     * and sent when the menu closes.
     */
    public interface UpdateOrderCallback {
        void updateCallback();
    }

    private static final int ANIMATION_MS = 350;

    private final View contentView;
    private final SwipeMenuView menuView;
    private final Activity activity;
    private final Scroller openScroller;
    private final Scroller closeScroller;
    private Scroller activeScroller;
    private final boolean locked;
    private boolean open = false;
    private boolean dragging = false;
    private int position;
    /**
     * How far, in pixels, the content is moved left: 0 closed, the menu width open.
     */
    private int offset = 0;
    private int dragStartOffset = 0;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator, boolean locked, Activity activity) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        this.locked = locked;
        this.activity = activity;
        this.openScroller = openInterpolator != null ? new Scroller(getContext(), openInterpolator) : new Scroller(getContext());
        this.closeScroller = closeInterpolator != null ? new Scroller(getContext(), closeInterpolator) : new Scroller(getContext());

        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        int contentHeight = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A row moved to another position (the list recycled it) loses its open menu at once.
     */
    public void setPosition(int position) {
        if (this.position != position && (open || offset > 0)) {
            closeMenu();
        }
        this.position = position;
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The list's current lock wins over the state the row was created with.
     */
    private boolean isLocked() {
        SwipeMenuListView listView = menuView.getListView();
        return listView != null ? listView.isLocked() : locked;
    }

    public void smoothOpenMenu() {
        if (isLocked()) {
            return;
        }
        dragging = false;
        open = true;
        startScroll(openScroller, getMenuWidth());
        SwipeMenuListView listView = menuView.getListView();
        if (listView != null) {
            listView.onMenuOpened(this);
        }
    }

    public void smoothCloseMenu() {
        dragging = false;
        boolean wasOpen = open;
        open = false;
        startScroll(closeScroller, 0);
        if (wasOpen) {
            onMenuClosed();
        }
    }

    /**
     * Closes without animation.
     */
    public void closeMenu() {
        dragging = false;
        boolean wasOpen = open;
        open = false;
        openScroller.abortAnimation();
        closeScroller.abortAnimation();
        activeScroller = null;
        offset = 0;
        layoutChildren();
        if (wasOpen) {
            onMenuClosed();
        }
    }

    /**
     * Starts following a horizontal drag.
     */
    void startDrag() {
        if (activeScroller != null) {
            activeScroller.abortAnimation();
            activeScroller = null;
        }
        dragging = true;
        dragStartOffset = offset;
    }

    /**
     * distance: how far the finger has moved left since startDrag, in pixels.
     */
    void drag(int distance) {
        if (!dragging || isLocked()) {
            return;
        }
        offset = Math.max(0, Math.min(getMenuWidth(), dragStartOffset + distance));
        layoutChildren();
    }

    /**
     * Ends a drag: opens when more than half the menu shows, closes otherwise.
     */
    void endDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        if (!isLocked() && getMenuWidth() > 0 && offset > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    private void onMenuClosed() {
        SwipeMenuListView listView = menuView.getListView();
        if (listView != null) {
            listView.onMenuClosed(this);
        }
        if (activity instanceof UpdateOrderCallback) {
            ((UpdateOrderCallback) activity).updateCallback();
        }
    }

    private int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    private void startScroll(Scroller scroller, int target) {
        openScroller.abortAnimation();
        closeScroller.abortAnimation();
        activeScroller = scroller;
        scroller.startScroll(offset, 0, target - offset, 0, ANIMATION_MS);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (activeScroller != null) {
            if (activeScroller.computeScrollOffset()) {
                offset = activeScroller.getCurrX();
                layoutChildren();
                postInvalidateOnAnimation();
            } else {
                activeScroller = null;
                offset = open ? getMenuWidth() : 0;
                layoutChildren();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams contentParams = (LayoutParams) contentView.getLayoutParams();
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, contentParams.height));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // At rest the offset follows the state, so a menu opened before the first layout shows
        // open once the menu width is known.
        if (activeScroller == null && !dragging) {
            offset = open ? getMenuWidth() : 0;
        }
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(-offset, 0, width - offset, height);
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
    }
}
