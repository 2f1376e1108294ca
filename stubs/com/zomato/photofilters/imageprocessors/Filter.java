// Stand-in for the photo filter library (not served): runs its sub-filters in order over a bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Works in place, like the library: the input must be mutable; it is returned filtered. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap output = inputImage;
        for (SubFilter subFilter : subFilters) {
            output = subFilter.process(output);
        }
        return output;
    }
}
