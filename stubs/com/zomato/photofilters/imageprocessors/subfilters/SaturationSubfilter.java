// Stand-in for the photo filter library (not served): scales each channel's distance from the pixel's grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public int apply(int color) {
        float grey = 0.299f * ((color >> 16) & 255) + 0.587f * ((color >> 8) & 255) + 0.114f * (color & 255);
        return SubFilter.perChannel(color, c -> SubFilter.clamp(grey + (c - grey) * level));
    }
}
