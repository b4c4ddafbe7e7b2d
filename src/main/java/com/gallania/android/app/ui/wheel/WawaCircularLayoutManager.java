/*
 * Tunes the library's circular layout for the wheel. Vertical scroll steps are scaled by a
 * density-based factor and shrink as the first or last item moves past the center line. When
 * scrolling goes idle, the point nearest the center is kept and its extraInfo becomes the focus
 * index, and bounceBack then scrolls that point onto the center line. smoothScrollToPosition jumps
 * instead of animating and fires a one-shot listener. When views are placed, points are treated as
 * offsets from the circle center.
 */
package com.gallania.android.app.ui.wheel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitatix.android.circularlayoutmanager.CircularLayoutManager;
import com.mitatix.android.circularlayoutmanager.Point;
import com.gallania.android.app.utils.WawaUiUtil;

/**
 * This is a layout manager for circular RecyclerViews.
 */
public class WawaCircularLayoutManager extends CircularLayoutManager {

	/**
	 * Notified each time laying out children finishes; the constructor takes it from the Context
	 * when the Context implements it.
	 */
	public interface ReyclerViewListener {
		void onFinishedLayingChildren();
	}

	public interface OnSmoothScrollListener {
		void onSmoothScrollStopped();
	}

	private final float screenDensity;
	private RecyclerView.SmoothScroller smoothScroller;
	private Point closestPoint;
	private ReyclerViewListener layingListener;
	private boolean reversed;
	private int scrollRange;
	private int currentFocusIndex = 0;
	private OnSmoothScrollListener smoothScrollListener;

	public WawaCircularLayoutManager(Context context, int circleCenterX, int circleCenterY, int circleRadius, int startingCardinalPosition, boolean reversed) {
		super(circleCenterX, circleCenterY, circleRadius, startingCardinalPosition, reversed);
		if (context instanceof ReyclerViewListener) {
			layingListener = (ReyclerViewListener) context;
		}
		this.reversed = reversed;
		screenDensity = WawaUiUtil.getScreenDensity(context);
	}

	public WawaCircularLayoutManager(Context context) {
		// Placeholder geometry with center (0,0) and radius 0; WawaWheelRecyclerView sets the real
		// center and radius in onSizeChanged.
		this(context, 0, 0, 0, 3, false);
	}

	@Override
	public void onFinishedLayingChildren() {
		if (layingListener != null) {
			layingListener.onFinishedLayingChildren();
		}

		scrollRange = (getItemCount() + 1) * 50;
	}

	/**
	 * Applies a multiplier to the scroll distance and damps scrolling past the first or last item.
	 */
	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		// At density 2 the factor is 0.92, so a dy of 10 becomes (int) 9.2 = 9; moves of at most
		// the density in pixels pass unscaled.
		double mScrollFactor = .46 * screenDensity;
		int scrollDelta = dy;

		if (isSmoothScrolling() && smoothScroller != null && smoothScroller.getTargetPosition() >= 0) {
			View targetView = findViewByPosition(smoothScroller.getTargetPosition());
			Point targetPoint = getPointForView(targetView);
			scrollDelta = targetPoint.getY();
		} else if (Math.abs(dy) > screenDensity) {
			scrollDelta = (int) (dy * mScrollFactor);
		}

		/*
		 * Bounce back math
		 */
		Point edgePoint = null;
		// Edge case: scrolling forward while the last item is laid out and its point is above
		// center, or backward while the first item's point is below center.
		if (scrollDelta > 0 && getLastVisibleIndex() == getItemCount() - 1
				&& getPointForView(getChildAt(getChildCount() - 1)).getY() < 0) {
			edgePoint = getPointForView(getChildAt(getChildCount() - 1));

		} else if (scrollDelta < 0 && getFirstVisibleIndex() == 0 && getPointForView(getChildAt(0)).getY() > 0) {
			edgePoint = getPointForView(getChildAt(0));
		}

		if (edgePoint != null) {
			// Example at density 2 and height 1000: an edge point at y -50 gives edgeFactor 0.2
			// and bounceFactor 0.92 - 0.4 = 0.52, so a step of 20 becomes 10; at y -125 the factor
			// falls below 0 and is clamped, which stops the scroll.
			double edgeFactor = Math.abs(edgePoint.getY() * 4 / (double) this.getHeight());
			double bounceFactor = mScrollFactor - (2 * edgeFactor);

			bounceFactor = bounceFactor < 0 ? 0 : bounceFactor;
			scrollDelta *= bounceFactor;
		}
		super.scrollVerticallyBy(scrollDelta, recycler, state);
		return scrollDelta;
	}

	@Override
	public void onScrollStateChanged(int state) {
		switch (state) {
			case RecyclerView.SCROLL_STATE_IDLE:
				closestPoint = getPointClosestToCenter();
				if (closestPoint != null) {
					currentFocusIndex = Integer.valueOf(closestPoint.extraInfo);
				}
				smoothScrollListener = null;
				break;
			default:
				break;
		}
	}

	/**
	 * Called from WawaWheelRecyclerView's idle scroll listener; RecyclerView notifies the layout
	 * manager's onScrollStateChanged before its scroll listeners, so closestPoint is already set
	 * for this idle.
	 */
	public void bounceBack(RecyclerView recyclerView) {
		if (closestPoint == null || closestPoint.getY() == 0) {
			return;
		}

		recyclerView.smoothScrollBy(closestPoint.getX(), closestPoint.getY());
		closestPoint = null;
	}

	public int getCurrentFocusIndex() {
		return currentFocusIndex;
	}

	public void setOnSmoothScrollListener(OnSmoothScrollListener listener) {
		this.smoothScrollListener = listener;
	}

	@Override
	public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
		// Jumps straight to the position; the listener fires during this call and is cleared, so
		// it runs once.
		recyclerView.scrollToPosition(position);
		if (smoothScrollListener != null) {
			smoothScrollListener.onSmoothScrollStopped();
			smoothScrollListener = null;
		}
	}

	@Override
	public int getViewTopFromPoint(Point point, int viewHeight) {
		int xOffset = (viewHeight) / 2;
		// Example: a point at y -40, a view height of 100 and a center y of 500 give a top of 500
		// - 40 - 50 = 410, which centers the view on the point.
		return point.getY() - xOffset + getCircleCenterY();
	}

	@Override
	public int getViewLeftFromPoint(Point point, int viewWidth) {
		int yOffset = viewWidth / 2;
		return point.getX() - yOffset + getCircleCenterX();
	}

}
