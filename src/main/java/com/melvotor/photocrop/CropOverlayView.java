/*
 * Tints the whole view and has the configured OverlayRenderer draw a crop rectangle centred in it.
 * The rectangle is sized as a fill fraction of the view and shaped by the target aspect ratio.
 * Settings changes and image-bounds updates each recompute the rect, push a copy to the optional
 * CropBoundsListener and request a redraw. Nothing is drawn until setOverlayVisible(true) is
 * called, because the visibility flag starts false.
 */
package com.melvotor.photocrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvotor.photocrop.config.CropChangeListener;
import com.melvotor.photocrop.config.CropSettings;
import com.melvotor.photocrop.overlay.OverlayRenderer;

/**
 * The only constructor takes a CropSettings, so the view is built in code rather than inflated
 * from XML; this is why the ViewConstructor lint is suppressed.
 */
@SuppressLint("ViewConstructor")
class CropOverlayView extends View implements CropChangeListener, ImageBoundsListener {
    public CropOverlayView(@NonNull Context context, @NonNull CropSettings cropSettings) {
        super(context);
        initialize(cropSettings);
    }

    /**
     * Caches the fill fraction, renderer and overlay colour, which are refreshed only in
     * onSettingsChanged. cropRect starts empty, so the first sizing skips the aspect shortcut in
     * updateCropRect and builds the rect from scratch.
     */
    protected void initialize(@NonNull CropSettings settings) {
        cropSettings = settings;
        settings.addChangeListener(this);
        viewBounds = new RectF();
        fillFraction = cropSettings.getFillFraction();
        overlayRenderer = settings.getOverlayRenderer();
        cropRect = new RectF();
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(settings.getOverlayColor());
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * MATCH_IMAGE (compared by reference) becomes the image bounds rounded to integers, e.g.
     * 1000.4 by 750.6 gives 1000:751. While those bounds are still empty it returns null, which
     * makes updateCropRect wait.
     */
    @Nullable
    private AspectRatio targetAspect() {
        AspectRatio aspect = cropSettings.getAspectRatio();
        if (aspect == AspectRatio.MATCH_IMAGE) {
            if (viewBounds.width() == 0 || viewBounds.height() == 0) {
                return null;
            }
            aspect = new AspectRatio(Math.round(viewBounds.width()), Math.round(viewBounds.height()));
        }
        return aspect;
    }

    /**
     * onDraw skips the renderer unless both sides reach the configured minimums, so a still-empty
     * rect shows only the tinted fill.
     */
    private boolean hasMinimumSize() {
        return cropRect.width() >= cropSettings.getMinWidth()
                && cropRect.height() >= cropSettings.getMinHeight();
    }

    /**
     * Returns without change before measurement, while the aspect is unknown, or when the rect's
     * width/height is already within 0.001 of the target ratio. A rect of the right shape
     * therefore keeps its size even if only the fill fraction changed.
     */
    private void updateCropRect() {
        float overlayWidth = getMeasuredWidth();
        float overlayHeight = getMeasuredHeight();
        if (overlayWidth == 0 || overlayHeight == 0) {
            return;
        }
        AspectRatio targetAspect = targetAspect();
        if (targetAspect == null) {
            return;
        }
        if (cropRect.width() != 0 && cropRect.height() != 0) {
            float currentAspect = cropRect.width() / cropRect.height();
            if (Math.abs(currentAspect - targetAspect.getRatio()) < 0.001) {
                return;
            }
        }
        float cx = 0.5f * overlayWidth;
        float cy = 0.5f * overlayHeight;
        float halfWidth;
        float halfHeight;

        // Portrait ratios, and square ones in a portrait view, are sized by width; all others are
        // sized by height. Example: a 1000x800 view with fill fraction 0.8 and a 16:9 target
        // (getRatio() about 1.78) starts height-bound. Since 0.8*800*1.78 = 1138 exceeds 1000,
        // width takes over: half width 400, half height 225, rect (100, 175, 900, 625).
        boolean widthConstrains =
                targetAspect.getWidth() < targetAspect.getHeight()
                        || (targetAspect.isSquare() && overlayWidth < overlayHeight);
        // A rect that would then stick out of the overlay is sized by its other side instead.
        if (widthConstrains
                ? fillFraction * overlayWidth / targetAspect.getRatio() > overlayHeight
                : fillFraction * overlayHeight * targetAspect.getRatio() > overlayWidth) {
            widthConstrains = !widthConstrains;
        }
        if (widthConstrains) {
            halfWidth = overlayWidth * fillFraction * 0.5f;
            halfHeight = halfWidth / targetAspect.getRatio();
        } else {
            halfHeight = overlayHeight * fillFraction * 0.5f;
            halfWidth = halfHeight * targetAspect.getRatio();
        }
        cropRect.set(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
    }

    /**
     * Stores the bounds before recomputing so targetAspect sees them, and recomputes before
     * notifying so the listener receives the updated rect.
     */
    @Override
    public void onImageBoundsChanged(@NonNull RectF newBounds) {
        viewBounds.set(newBounds);
        updateCropRect();
        notifyCropChanged();
        invalidate();
    }

    /**
     * Returns a copy so callers cannot change the rect the view draws.
     */
    @NonNull
    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean isVisible() {
        return overlayVisible;
    }

    @Override
    public void onSettingsChanged() {
        overlayPaint.setColor(cropSettings.getOverlayColor());
        overlayRenderer = cropSettings.getOverlayRenderer();
        fillFraction = cropSettings.getFillFraction();
        overlayRenderer.updateFromSettings();
        updateCropRect();
        notifyCropChanged();
        invalidate();
    }

    public boolean canRotate() {
        return false;
    }

    protected void notifyCropChanged() {
        if (boundsListener != null) {
            RectF newBounds = new RectF(cropRect);
            boundsListener.onCropRectChanged(newBounds);
        }
    }

    public void setOverlayVisible(boolean isVisible) {
        overlayVisible = isVisible;
        invalidate();
    }

    public void setBoundsListener(@Nullable CropBoundsListener listener) {
        boundsListener = listener;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (!overlayVisible) {
            return;
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        if (hasMinimumSize()) {
            overlayRenderer.draw(canvas, cropRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returning true consumes every touch, so none reach views beneath the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private RectF viewBounds;
    private CropBoundsListener boundsListener;
    private OverlayRenderer overlayRenderer;
    private float fillFraction;
    private Paint overlayPaint;
    protected boolean overlayVisible;
    protected RectF cropRect;
    protected CropSettings cropSettings;
}
