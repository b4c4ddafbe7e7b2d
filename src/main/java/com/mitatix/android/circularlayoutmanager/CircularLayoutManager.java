/*
 * Lays RecyclerView children out along a circle instead of a line. invalidate has CircleUtil build
 * an ordered ring of points around (0,0). layoutView then centers each child on a ring point,
 * offset by the circle center, and tags the child with that point. A vertical scroll moves every
 * child a number of ring indices, then recycles at most one child that left the screen and adds at
 * most one at the other end. firstVisibleIndex and lastVisibleIndex follow the adapter positions
 * of the first and last child throughout.
 */
package com.mitatix.android.circularlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashMap;

public class CircularLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Two-way mapping between ring index and point, replaced by invalidate. Index order is the
     * order around the circle.
     */
    private LinkedHashMap<Integer, Point> pointsByIndex;
    private LinkedHashMap<Point, Integer> indexByPoint;

    private int circleCenterX = 0;
    private int circleCenterY = 0;
    private int circleRadius = 0;

    /**
     * Adapter positions of the first and last child. A first of 0 with a last of -1 means nothing
     * is laid out.
     */
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = -1;

    private boolean trimEnabled = true;
    /**
     * Number of ring indices between neighbouring children. It is -1 until layoutView measures it
     * from the first pair of views, and is reset whenever a layout starts without a previous
     * point.
     */
    private int pointStep = -1;

    private int startingCardinal;
    /**
     * Adapter position requested by scrollToPosition, applied in the next onLayoutChildren and
     * then cleared to -1.
     */
    private int pendingScrollPosition = -1;
    /**
     * Point picked during the last scroll as nearest the horizontal axis on the wheel's side; null
     * before any scroll.
     */
    private Point pointClosestToCenter;
    private boolean wheelOnLeftSide;

    public CircularLayoutManager(int circleRadius, int circleCenterX, int circleCenterY, int startingCardinal, boolean wheelOnLeftSide) {
        pointsByIndex = new LinkedHashMap<>();
        indexByPoint = new LinkedHashMap<>();

        this.circleRadius = circleRadius;
        this.circleCenterX = circleCenterX;
        this.circleCenterY = circleCenterY;
        // Set before the starting cardinal, which depends on it
        this.wheelOnLeftSide = wheelOnLeftSide;

        setStartingCardinalPosition(startingCardinal);

        // Builds the ring now so the first layout pass has points to place children on.
        invalidate();
    }

    public CircularLayoutManager setStartingCardinalPosition(@CircleUtil.Cardinal int cardinal) {
        // The starting cardinal is inverted when the wheel is on the right side:
        // with the wheel on the left it is taken as is (subtract 0), otherwise it is subtracted from 4,
        // and the result is brought back into 0..3 with modulo 4
        int targetCardinal = wheelOnLeftSide ? 0 : 4;
        // For example, on the right side east (1) becomes |1 - 4| % 4 = 3, which is west, and west
        // becomes east, while north and south keep their values.
        startingCardinal = Math.abs(cardinal - targetCardinal) % 4;
        return this;
    }

    /**
     * The center is added to each point when a view is positioned, so a new value applies from the
     * next layout without rebuilding the ring.
     */
    public CircularLayoutManager setCircleCenterX(int circleCenterX) {
        this.circleCenterX = circleCenterX;
        return this;
    }

    public CircularLayoutManager setCircleCenterY(int circleCenterY) {
        this.circleCenterY = circleCenterY;
        return this;
    }

    /**
     * The ring is rebuilt for a new radius only when invalidate is called.
     */
    public CircularLayoutManager setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        return this;
    }

    public CircularLayoutManager setIsWheelOnLeftSide(boolean wheelOnLeftSide) {
        // Undoes the current side's conversion to recover the caller's cardinal. The right-side
        // mapping is its own inverse, so a stored 3 on the right gives back the caller's 1. The
        // ring keeps its old turning direction until invalidate runs.
        int cardinal = this.wheelOnLeftSide ? startingCardinal : Math.abs(startingCardinal - 4) % 4;
        this.wheelOnLeftSide = wheelOnLeftSide;
        this.setStartingCardinalPosition(cardinal);
        return this;
    }

    public void invalidate() {
        // Fresh maps are created rather than cleared. A radius of 0 leaves them empty and removes
        // every child.
        pointsByIndex = new LinkedHashMap<>();
        indexByPoint = new LinkedHashMap<>();
        if (circleRadius == 0) {
            removeAllViews();
        } else {

            // The ring is always built around (0,0) starting north. The center is added per view,
            // and the starting cardinal only chooses the first index in layoutView.
            CircleUtil.fillCircle(circleRadius, 0, 0, CircleUtil.CARDINAL_NORTH, wheelOnLeftSide, pointsByIndex, indexByPoint);

            requestLayout();
        }
    }

    // ============== SCROLLING LOGIC ================== //

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        removeAllViews();
        if (getItemCount() == 0) return;

        // For a pending position p > 0, first is p and last is p - 1, so the forward pass places
        // item p at the starting point and then later items; p = 5 places 5, 6 and so on until one
        // leaves the screen. With no pending position, or 0, both indices sit just before item 0.
        firstVisibleIndex = pendingScrollPosition > 0 ? pendingScrollPosition : 0;
        lastVisibleIndex = pendingScrollPosition >= 0 ? pendingScrollPosition - 1 : -1;

        layoutViewsFrom(recycler, null, lastVisibleIndex, true);
        // The backward pass starts from the point of the first child, item p, and fills items p -
        // 1 down toward 0 in the other direction around the ring.
        if (pendingScrollPosition > 0) {
            layoutViewsFrom(recycler, getPointForView(getChildAt(0)), firstVisibleIndex, false);
        }

        onFinishedLayingChildren();
        pendingScrollPosition = -1;
    }

    private void layoutViewsFrom(RecyclerView.Recycler recycler, Point lastPlacedPoint, int scrollPos, boolean scrollingForward) {
        // The walk ends after the first child that is not visible, when no ring point fits, or
        // when the adapter has no item at the next position.
        while (scrollingForward && scrollPos < getItemCount() - 1 || scrollPos >= 0) {
            if (scrollingForward) {
                incrementLastVisibleIndex();
                scrollPos++;
            } else {
                decrementFirstVisibleIndex();
                scrollPos--;
            }

            View nextView;
            // Positions past either end of the adapter throw here. Undoing the index step keeps
            // first and last on children that were actually added.
            try {
                nextView = recycler.getViewForPosition(scrollPos);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();

                // Return to last good index;
                if (scrollingForward) {
                    decrementLastVisibleIndex();
                } else {
                    incrementFirstVisibleIndex();
                }
                return;
            }

            // Measures with no extra used space, so the view's own size decides which ring point
            // clears its neighbour.
            measureChild(nextView, 0, 0);

            lastPlacedPoint = layoutView(nextView, lastPlacedPoint, scrollingForward, nextView.getMeasuredHeight(), nextView.getMeasuredWidth());

            // Null means no ring point clears the previous view, so the index step is undone and
            // the walk ends.
            if (lastPlacedPoint == null) {
                if (scrollingForward) {
                    decrementLastVisibleIndex();
                } else {
                    incrementFirstVisibleIndex();
                }

                break;
            }

            // Stopping after the first invisible child leaves exactly one child past the visible
            // edge.
            if (!isViewVisible(nextView)) break;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) return 0;
        // The circle moves by -dy point indices, not pixels, and dy is returned as
        // consumed: dy 3 moves every child back 3 points.
        int delta = -dy;

        // ============= SCROLLING THE CIRCLE =============//
        pointClosestToCenter = null;

        // Each child moves delta indices along the ring from its tagged point, and the view is
        // offset by the pixel difference between the two points. Going from (3,-1) to (3,1), for
        // example, moves the child 2 px down.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Point oldPoint = getPointForView(child);
            // wrapIndex wraps only once, so a delta larger than the ring size gives an index with
            // no point, and that child is not moved.
            Point newPoint = pointsByIndex.get(wrapIndex(indexByPoint.get(oldPoint), delta));

            if (newPoint == null)
                continue;

            if (pointClosestToCenter != null) {
                // A point on the x-axis at the radius on the wheel's side wins over any other point.
                // Otherwise a point closer to the x-axis on the wheel's side replaces the current one.
                if ((newPoint.getY() == 0 && newPoint.getX() == (wheelOnLeftSide ? 1 : -1) * circleRadius) || (Math.abs(pointClosestToCenter.getY()) > Math.abs(newPoint.getY()) && ((wheelOnLeftSide ? 1 : -1) * newPoint.getX()) >= 0)) {
                    pointClosestToCenter = newPoint;
                }
            } else {
                pointClosestToCenter = newPoint;
            }

            int dx = newPoint.getX() - oldPoint.getX();
            int dy2 = newPoint.getY() - oldPoint.getY();

            child.offsetTopAndBottom(dy2);
            child.offsetLeftAndRight(dx);

            // The position label is stored on the shared ring point, so whichever child lands on
            // that point next overwrites it.
            newPoint.extraInfo = String.valueOf(firstVisibleIndex + i);
            child.setTag(R.id.wheel_view_tag_id, newPoint);
        }

        // ============= SCROLLING THE CHILD VIEWS ==============//
        boolean scrollingUp = delta < 0;

        // A positive dy gives a negative delta: children move to lower ring indices, and new items
        // are taken from after the last child.
        if (scrollingUp) {
            // Recycle the top view if it is no longer visible.
            recycleOffscreenView(recycler, getChildAt(0), true);

            // A bottom child is added only while the current last child is still visible and items
            // remain, and at most one is added per call.
            boolean shouldLayoutNewViewOnBottom = isViewVisible(getChildAt(getChildCount() - 1)) && lastVisibleIndex < getItemCount() - 1;

            if (shouldLayoutNewViewOnBottom) {
                // Append new view
                incrementLastVisibleIndex();
                View bottomView = recycler.getViewForPosition(lastVisibleIndex);
                // The new view is placed relative to the last child's point. A null result undoes
                // the increment so the index still matches the children.
                Point lastPointLaidOut = layoutNextView(bottomView, true);

                if (lastPointLaidOut == null) {
                    decrementLastVisibleIndex();
                }
            }
        } else { // Scrolling Down
            // Recycle the bottom view if it is no longer visible.
            recycleOffscreenView(recycler, getChildAt(getChildCount() - 1), false);

            // The mirror of the bottom case: a top child is added only while the first child is
            // visible and earlier items exist.
            boolean shouldLayOutPreviousViewOnTop = isViewVisible(getChildAt(0)) && firstVisibleIndex > 0;

            if (shouldLayOutPreviousViewOnTop) {
                decrementFirstVisibleIndex();
                // Add new view.
                View topView = recycler.getViewForPosition(firstVisibleIndex);
                Point firstPointLaidOut = layoutNextView(topView, false);
                if (firstPointLaidOut == null) {
                    incrementFirstVisibleIndex();
                }
            }
        }

        return -delta;
    }

    /**
     * Returns the ring point tagged on the view by layoutView or scrollVerticallyBy. A null view,
     * as getChildAt returns when there are no children, gives null through the caught exception.
     */
    public Point getPointForView(View view) {
        Point pointForView = null;
        try {
            pointForView = (Point) view.getTag(R.id.wheel_view_tag_id);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return pointForView;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    /**
     * With the wheel on the left, a child counts as visible while its top is not above the parent.
     * On the right, it counts while its left edge is not past the parent's width. A null view is
     * never visible.
     */
    public boolean isViewVisible(View view) {
        if (view == null) return false;
        if (wheelOnLeftSide) {
            return view.getY() >= 0;
        } else {
            return view.getX() <= getWidth();
        }
    }

    public int getCircleCenterX() {
        return circleCenterX;
    }

    public int getCircleCenterY() {
        return circleCenterY;
    }

    public Point getPointClosestToCenter() {
        return pointClosestToCenter;
    }

    public void onFinishedLayingChildren() {
        // Hook for subclasses, called after the children have been laid out.
    }

    @Override
    public void scrollToPosition(int position) {
        // Only stores the position; the jump happens in the layout pass that requestLayout
        // triggers.
        pendingScrollPosition = position;
        requestLayout();
    }

    // ================ PLACING VIEWS ================== //

    private Point layoutView(View toPlace, Point lastPoint, boolean addBelow, int height, int width) {
        // Picks the ring point for a view next to lastPoint and lays the view out there, returning
        // null when no point fits.
        Point nextPoint = null;
        // Without a previous point, the ring is entered at the starting cardinal, and pointStep is
        // cleared so it is measured again. Each cardinal owns a quarter of the indices, so with 16
        // points east starts at 4, south at 8 and west at 12. Once pointStep is known, later views
        // jump that many indices forward or back.
        if (lastPoint == null) {
            pointStep = -1;
            if (startingCardinal == CircleUtil.CARDINAL_NORTH) {
                nextPoint = pointsByIndex.get(0);
            } else {
                int startIndex = (indexByPoint.size() / 4) * startingCardinal;
                nextPoint = pointsByIndex.get(startIndex);
            }
        } else if (pointStep != -1) {
            // We have a point with which we can use the steps from
            nextPoint = pointsByIndex.get(wrapIndex(indexByPoint.get(lastPoint), addBelow ? pointStep : -pointStep));
        } else {
            // Scan all points until we find one that does not overlap the lastPoint
            Point currentPoint = lastPoint;
            // Scans neighbours one index at a time in the direction of travel until a point's view
            // rectangle no longer overlaps the previous one. The distance found becomes pointStep
            // for every later view, whatever its size.
            do {
                currentPoint = pointsByIndex.get(wrapIndex(indexByPoint.get(currentPoint), addBelow ? 1 : -1));

                // If we hit the last point and never found one to work, return null
                if (currentPoint == null || lastPoint.equals(currentPoint)) {
                    // Coming back round to lastPoint means every point on the ring was tried
                    // without a fit.
                    nextPoint = null;
                    break;
                } else if (doesNextPointSuffice(lastPoint, currentPoint, height, width)) {
                    nextPoint = currentPoint;
                    pointStep = Math.abs(indexByPoint.get(nextPoint) - indexByPoint.get(lastPoint));
                    break;
                }
            }
            while (true);
        }

        if (nextPoint != null) {
            // New views go after all children when added below and before them otherwise, so child
            // order matches adapter order.
            addView(toPlace, addBelow ? getChildCount() : 0);
            // The caller has already moved firstVisibleIndex or lastVisibleIndex to this view's
            // position, so that value is the label recorded here.
            nextPoint.extraInfo = String.valueOf(addBelow ? lastVisibleIndex : firstVisibleIndex);
            toPlace.setTag(R.id.wheel_view_tag_id, nextPoint);
            int viewLeft, viewTop;
            // Centers the view on the point. With point (3,-1), a 40 by 20 view and center (100,
            // 200), left is 3 - 20 + 100 = 83 and top is -1 - 10 + 200 = 189.
            viewLeft = getViewLeftFromPoint(nextPoint, width);
            viewTop = getViewTopFromPoint(nextPoint, height);
            layoutDecorated(toPlace, viewLeft,
                    viewTop,
                    viewLeft + width,
                    viewTop + height);

        }

        return nextPoint;
    }

    public int getViewLeftFromPoint(Point point, int width) {
        return point.getX() - (width / 2) + circleCenterX;
    }

    public int getViewTopFromPoint(Point point, int height) {
        return point.getY() - (height / 2) + circleCenterY;
    }

    /**
     * Two equal-size rectangles centered on the points do not overlap when one lies wholly above,
     * below, left or right of the other. Touching edges count as no overlap, so with height 20,
     * tops 20 px apart suffice. Subclasses can override this spacing test.
     */
    protected boolean doesNextPointSuffice(Point endPoint, Point nextPoint, int height, int width) {
        int lastY = getViewTopFromPoint(endPoint, height);
        int lastX = getViewLeftFromPoint(endPoint, width);

        int nextY = getViewTopFromPoint(nextPoint, height);
        int nextX = getViewLeftFromPoint(nextPoint, width);

        return nextY >= lastY + height || nextY + height <= lastY ||
                nextX + width <= lastX || nextX >= lastX + width;
    }

    /**
     * Skips trimming when exactly two children remain, when trimming is off, or when every item
     * already has a child.
     */
    private void recycleOffscreenView(RecyclerView.Recycler recycler, View view, boolean recycleFirst) {
        if (getChildCount() - 1 == 1 ||
                !trimEnabled ||
                getItemCount() == getChildCount()) {
            return;
        }

        boolean shouldTrim;
        // On the left side, a view is trimmed once its right edge is left of the parent and its
        // left edge lies more than one view width out. On the right side the same test is made
        // past the parent's width.
        if (wheelOnLeftSide) {
            shouldTrim = view.getRight() < 0 && Math.abs(view.getLeft()) > view.getWidth();
        } else {
            shouldTrim = view.getLeft() > getWidth() && Math.abs(view.getRight()) > view.getWidth();
        }

        if (shouldTrim) {
            // The view is detached before it is recycled, and the first or last index moves past
            // it so the indices still match the remaining children.
            removeView(view);

            if (recycleFirst) {
                incrementFirstVisibleIndex();
            } else {
                decrementLastVisibleIndex();
            }

            recycler.recycleView(view);
        }
    }

    private Point layoutNextView(View child, boolean lastViewIsBelowUs) {
        measureChild(child, 0, 0);
        int height = child.getMeasuredHeight();
        int width = child.getMeasuredWidth();
        // The neighbour is the last child when adding below and the first child when adding on
        // top; its tagged point anchors the new view.
        Point lastPoint = getPointForView(getChildAt(lastViewIsBelowUs ? getChildCount() - 1 : 0));

        return layoutView(child, lastPoint, lastViewIsBelowUs, height, width);
    }

    // Wraps an index that runs past either end of the point map once
    private int wrapIndex(int position, int offset) {
        // With 16 points, 15 + 3 gives 2 and 1 - 3 gives 14. An offset of more than one lap stays
        // out of range.
        int size = pointsByIndex.size();
        int newPosition = position + offset;
        if (newPosition >= size) {
            newPosition -= size;
        } else if (newPosition < 0) {
            newPosition += size;
        }
        return newPosition;
    }

    private void incrementFirstVisibleIndex() {
        firstVisibleIndex++;
    }

    private void decrementFirstVisibleIndex() {
        firstVisibleIndex--;
    }

    private void incrementLastVisibleIndex() {
        lastVisibleIndex++;
    }

    private void decrementLastVisibleIndex() {
        lastVisibleIndex--;
    }

}
