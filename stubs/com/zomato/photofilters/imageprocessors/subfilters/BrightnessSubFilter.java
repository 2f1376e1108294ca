// Stand-in for the photo filter library (not served): adds the brightness to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public int apply(int color) {
        return SubFilter.perChannel(color, c -> SubFilter.clamp(c + brightness));
    }
}
