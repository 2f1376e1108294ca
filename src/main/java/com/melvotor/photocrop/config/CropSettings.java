/*
 * Holds the crop view's settings. Only the aspect ratio can change; the other getters return fixed
 * values. setAspectRatio stores the ratio first and then runs each listener in the order it was
 * added, so listeners read the new value. The object also owns one OverlayRenderer, which takes
 * its border colour and width from here.
 */
package com.melvotor.photocrop.config;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.melvotor.photocrop.AspectRatio;
import com.melvotor.photocrop.overlay.OverlayRenderer;

import java.util.ArrayList;
import java.util.List;

public class CropSettings {
    private final List<CropChangeListener> listeners = new ArrayList<>();
    /**
     * Built while this object is still being constructed. The renderer's constructor reads only
     * getBorderColor and getBorderWidth, which return constants, so they are already valid.
     */
    private final OverlayRenderer overlayRenderer = new OverlayRenderer(this);
    private AspectRatio aspectRatio = AspectRatio.MATCH_IMAGE;

    public void addChangeListener(@NonNull CropChangeListener listener) {
        listeners.add(listener);
    }

    @NonNull
    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(@NonNull AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Runs even when the new ratio equals the old one.
        for (CropChangeListener listener : listeners) {
            listener.onSettingsChanged();
        }
    }

    /**
     * The crop rect spans this share of the overlay along its limiting side; a 400px square
     * overlay at 1:1 gives a 320px rect.
     */
    public float getFillFraction() {
        return 0.8f;
    }

    public int getOverlayColor() {
        return 0x99000000;
    }

    public int getMinWidth() {
        return 50;
    }

    public int getMinHeight() {
        return 50;
    }

    public int getBorderColor() {
        return Color.WHITE;
    }

    public float getBorderWidth() {
        return 3;
    }

    @NonNull
    public OverlayRenderer getOverlayRenderer() {
        return overlayRenderer;
    }
}
