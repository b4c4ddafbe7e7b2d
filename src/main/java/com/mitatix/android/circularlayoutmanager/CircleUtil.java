/*
 * Builds an ordered ring of integer points around a center for CircularLayoutManager. fillCircle
 * first stores its arguments in static fields that addPoint reads. It then walks one octant with
 * the midpoint error steps and extends that arc with three mirroring passes. Every pass appends to
 * the same two maps, so map index order follows the circle. Because the state is static, each call
 * replaces the maps and settings left by the previous call.
 */
package com.mitatix.android.circularlayoutmanager;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Creates an unsorted list of points on a circle.
 * Uses Bresenham's circle algorithm modified to return proper incremental x and y points.
 */
public class CircleUtil {

    private static final String TAG = CircleUtil.class.getSimpleName();

    /**
     * Settings of the current fillCircle call, kept in static fields so the mirroring passes and
     * addPoint can read them.
     */
    private static int centerX;
    private static int centerY;
    private static int radius;
    @Cardinal
    public static final int CARDINAL_NORTH = 0;
    public static final int CARDINAL_EAST = 1;
    public static final int CARDINAL_SOUTH = 2;
    public static final int CARDINAL_WEST = 3;
    private static int cardinal;
    private static boolean wheelOnLeftSide;
    /**
     * Index-to-point and point-to-index views of the same ring. addPoint keeps them in step and
     * uses the current map size as the next index.
     */
    private static Map<Integer, Point> pointsByIndex;
    private static Map<Point, Integer> indexByPoint;

    /**
     * Use Bresenham's algorithm to find points; the remaining axes of symmetry are filled
     * by mirroring the x and y values of the points already found.
     */
    public static void fillCircle(int circleRadius, int circleCenterX, int circleCenterY, @Cardinal int direction, boolean useVerticalScrolling, Map<Integer, Point> initializedPointsByIndex, Map<Point, Integer> initializedIndexByPoint) {

        radius = circleRadius;
        centerX = circleCenterX;
        centerY = circleCenterY;
        cardinal = direction;
        wheelOnLeftSide = useVerticalScrolling;
        pointsByIndex = initializedPointsByIndex;
        indexByPoint = initializedIndexByPoint;

        // Starts at (radius, 0) with the midpoint error term. For radius 3 the octant loop yields
        // (3,0), (3,1) and (2,2) before y passes x.
        int x = radius;
        int y = 0;
        int rError = 1 - x;

        while (y <= x) {
            boolean changeSides;

            int finalX = x;
            int finalY = y;

            // Rotates each octant point so the ring begins at the chosen cardinal. With north and
            // the wheel on the left, (3,0), (3,1) and (2,2) become (0,-3), (1,-3) and (2,-2),
            // heading right from the top.
            switch (cardinal) {
                case CARDINAL_NORTH:
                    finalX *= -1;
                    if (!wheelOnLeftSide) finalY *= -1;
                    changeSides = true;
                    break;
                case CARDINAL_EAST:
                    changeSides = false;
                    if (!wheelOnLeftSide) finalY *= -1;
                    break;
                case CARDINAL_SOUTH:
                    if (wheelOnLeftSide) finalY *= -1;
                    changeSides = true;
                    break;
                case CARDINAL_WEST:
                    finalX *= -1;
                    changeSides = false;
                    if (wheelOnLeftSide) finalY *= -1;
                    break;
                default:
                    changeSides = false;
                    break;
            }

            // Output based on current cardinal
            if (changeSides) {
                addPoint(finalY + centerX, finalX + centerY);
            } else {
                addPoint(finalX + centerX, finalY + centerY);
            }

            // y advances on every step, but x steps inward only when the error term has turned
            // positive.
            y++;
            if (rError <= 0) {
                rError += 2 * y + 1;
            } else {
                x--;
                rError += 2 * (y - x) + 1;
            }
        }

        // Fill the adjacent octant by swapping each point's distances from the center
        for (int i = indexByPoint.size() - 1; i >= 0; i--) {
            // The start index is read once, so points added inside this loop are not revisited.
            // Walking backwards keeps the ring ordered, and diagonal points are skipped because
            // swapping them would repeat them. For radius 3 this appends (3,-1) and (3,0), closing
            // a quarter from north to east.
            Point point = pointsByIndex.get(i);

            int distanceFromCenterX = point.getX() - centerX;
            int distanceFromCenterY = point.getY() - centerY;

            int mirror;
            // The sign keeps the swapped offsets turning the same way as the first octant. North
            // with the wheel on the left gives -1.
            if (wheelOnLeftSide != (cardinal == CARDINAL_EAST || cardinal == CARDINAL_WEST)) {
                mirror = -1;
            } else {
                mirror = 1;
            }

            if (Math.abs(distanceFromCenterX) == Math.abs(distanceFromCenterY)) continue;

            int alternateX = centerX + distanceFromCenterY * mirror;
            int alternateY = centerY + distanceFromCenterX * mirror;

            addPoint(alternateX, alternateY);
        }

        // Mirror the existing points according to the starting cardinal direction
        for (int i = indexByPoint.size() - 1 - 1; i >= 0; i--) {
            // Starts one before the last point, because that point lies on the mirror axis and
            // would map onto itself. For north the reflection is across the horizontal line
            // through the center, turning (3,-1) into (3,1) and continuing down to (0,3).
            Point point = pointsByIndex.get(i);

            switch (cardinal) {
                case CARDINAL_NORTH:
                    addPoint(point.getX(), -point.getY() + centerY * 2);
                    break;
                case CARDINAL_EAST:
                    addPoint(-point.getX() + centerX * 2, point.getY());
                    break;
                case CARDINAL_SOUTH:
                    addPoint(point.getX(), -point.getY() + centerY * 2);
                    break;
                case CARDINAL_WEST:
                    addPoint(-point.getX() + centerX * 2, point.getY());
                    break;
            }
        }

        // Finally, mirror the existing points across the other axis to close the circle
        for (int i = indexByPoint.size() - 2; i > 0; i--) {
            // Both end points lie on this axis and are skipped. For radius 3 this adds seven
            // points, 16 in all, so a quarter of the map size lands on each cardinal.
            Point point = pointsByIndex.get(i);

            if (cardinal == CARDINAL_EAST || cardinal == CARDINAL_WEST) {
                addPoint(point.getX(), -point.getY() + centerY * 2);
            } else {
                addPoint(-point.getX() + centerX * 2, point.getY());
            }
        }
    }

    /**
     * A repeated point would overwrite its entry in indexByPoint but still get a new entry in
     * pointsByIndex, so the two maps agree only while each added point is new.
     */
    private static void addPoint(int x, int y) {
        int key = pointsByIndex.size();
        Point point = new Point(x, y);

        pointsByIndex.put(key, point);
        indexByPoint.put(point, key);
    }

    /**
     * Restricts int parameters to the four cardinal constants for source-level checks only, since
     * the annotation is not retained past compilation.
     */
    @IntDef({CARDINAL_NORTH, CARDINAL_EAST, CARDINAL_SOUTH, CARDINAL_WEST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Cardinal {
    }
}
