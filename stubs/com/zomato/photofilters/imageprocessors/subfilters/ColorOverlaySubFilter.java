// Stand-in for the photo filter library (not served): adds depth times each factor (0..1) to its channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int apply(int color) {
        return (color & 0xff000000) | SubFilter.clamp(((color >> 16) & 255) + depth * red) << 16
                | SubFilter.clamp(((color >> 8) & 255) + depth * green) << 8 | SubFilter.clamp((color & 255) + depth * blue);
    }
}
