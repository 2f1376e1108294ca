// Stand-in for the photo filter library (not served): a point on a tone curve, x input, y output, 0..255.
package com.zomato.photofilters.geometry;

public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
