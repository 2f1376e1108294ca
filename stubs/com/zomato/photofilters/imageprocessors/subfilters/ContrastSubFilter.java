// Stand-in for the photo filter library (not served): scales each channel's distance from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public int apply(int color) {
        return SubFilter.perChannel(color, c -> SubFilter.clamp((c - 128) * contrast + 128));
    }
}
