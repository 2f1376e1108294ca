/*
 * Shows an image through a matrix rebuilt from scratch whenever the drawable, the size or the zoom
 * changes. The image is fitted centred into the view, then scaled by zoom about the view's centre.
 * Zoom comes only through setZoom; the view handles no touches itself.
 */
package com.melvotor.photocrop.backgroundchanger.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image fitted to the view, then scaled by the zoom factor about the view's centre.
 */
public class TouchImageView extends ImageView {
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setZoom(float scale) {
        zoom = scale;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        // Before layout the width is 0, so the matrix waits until onSizeChanged calls again.
        if (d == null || getWidth() == 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Example: a 100x100 image in a 1000x500 view fits at 5x, spanning x 250..750 and y
        // 0..500. Zoom 2 about (500, 250) stretches that to x 0..1000 and y -250..750.
        m.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(m);
    }
}
