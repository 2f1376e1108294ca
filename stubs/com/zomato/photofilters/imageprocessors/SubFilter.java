// Stand-in for the photo filter library (not served): one pixel operation of a Filter, done in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.function.IntUnaryOperator;

public interface SubFilter {
    /** Maps one ARGB colour to its filtered colour. */
    int apply(int color);

    /** Filters every pixel of the (mutable) bitmap in place and returns it. */
    default Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = apply(pixels[i]);
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }

    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Applies op to the red, green and blue channels; alpha is kept. */
    static int perChannel(int color, IntUnaryOperator op) {
        return (color & 0xff000000) | op.applyAsInt((color >> 16) & 255) << 16
                | op.applyAsInt((color >> 8) & 255) << 8 | op.applyAsInt(color & 255);
    }
}
