/*
 * Holds a fixed integer coordinate used both as a ring position and as a map key. Equality and
 * hashing use only x and y, so the mutable extraInfo label can change without disturbing the maps
 * that hold the point.
 */
package com.mitatix.android.circularlayoutmanager;

public class Point {
    private int x;
    private int y;

    public String extraInfo;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    @Override
    public int hashCode() {
        // Points with the same x + y, such as (1,2) and (2,1), share a hash; equals tells them
        // apart.
        return x + y;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Point) {
            Point point = (Point) o;
            return point.x == this.x && point.y == this.y;
        }
        return false;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "{" +
                "x=" + x +
                ", y=" + y +
                ", extra=" + extraInfo +
                '}';
    }
}
