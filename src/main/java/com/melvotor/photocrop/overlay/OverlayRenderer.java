/*
 * Draws the crop window on the overlay canvas. It clears a hole over the crop rect and outlines it
 * with the border colour and width from CropSettings. The paint copies those values only in the
 * constructor and in updateFromSettings.
 */
package com.melvotor.photocrop.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.melvotor.photocrop.config.CropSettings;

public class OverlayRenderer {
    private final CropSettings settings;
    private final Paint clearPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayRenderer(@NonNull CropSettings settings) {
        this.settings = settings;
        // CLEAR turns the covered pixels fully transparent instead of painting over them, which is
        // what opens the hole.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        updateFromSettings();
    }

    public void updateFromSettings() {
        borderPaint.setColor(settings.getBorderColor());
        borderPaint.setStrokeWidth(settings.getBorderWidth());
    }

    /**
     * Clears the overlay's dim fill inside cropRect and outlines it.
     */
    public void draw(@NonNull Canvas canvas, @NonNull RectF cropRect) {
        // The hole is cleared before the stroke, so the border is not erased.
        canvas.drawRect(cropRect, clearPaint);
        canvas.drawRect(cropRect, borderPaint);
    }
}
