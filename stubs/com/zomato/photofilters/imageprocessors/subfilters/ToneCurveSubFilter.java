// Stand-in for the photo filter library (not served): maps channels through smooth curves that pass through
// the given points (the rgb curve first, then each channel's own); a null curve leaves values as they are.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter implements SubFilter {
    private final int[] rgb, red, green, blue;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = curve(rgbKnots);
        red = curve(redKnots);
        green = curve(greenKnots);
        blue = curve(blueKnots);
    }

    @Override
    public int apply(int color) {
        return (color & 0xff000000) | red[rgb[(color >> 16) & 255]] << 16
                | green[rgb[(color >> 8) & 255]] << 8 | blue[rgb[color & 255]];
    }

    /** A 256-entry table from a cubic Hermite spline through the points (sorted by x). */
    private static int[] curve(Point[] p) {
        int[] table = new int[256];
        int n = p == null ? 0 : p.length;
        for (int x = 0; x < 256; x++) {
            if (n == 0) {
                table[x] = x;
            } else if (x <= p[0].x) {
                table[x] = SubFilter.clamp(p[0].y);
            } else if (x >= p[n - 1].x) {
                table[x] = SubFilter.clamp(p[n - 1].y);
            } else {
                int k = 0;
                while (x > p[k + 1].x) {
                    k++;
                }
                float h = p[k + 1].x - p[k].x, t = (x - p[k].x) / h;
                float y = (2 * t * t * t - 3 * t * t + 1) * p[k].y + (t * t * t - 2 * t * t + t) * h * slope(p, k)
                        + (-2 * t * t * t + 3 * t * t) * p[k + 1].y + (t * t * t - t * t) * h * slope(p, k + 1);
                table[x] = SubFilter.clamp(y);
            }
        }
        return table;
    }

    /** Tangent at point k: the slope between its neighbours (one-sided at the ends). */
    private static float slope(Point[] p, int k) {
        Point a = p[Math.max(0, k - 1)], b = p[Math.min(p.length - 1, k + 1)];
        return (b.y - a.y) / (b.x - a.x);
    }
}
