package com.melvotor.photocrop.backgroundchanger.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Fits the image to the view; two fingers zoom it (1x to 4x) around their focus, one finger
 * moves it while zoomed.
 */
public class TouchFullImageView extends ImageView {

    Matrix zoom = new Matrix();
    float scale = 1, lastX, lastY;
    ScaleGestureDetector detector;

    public TouchFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1, Math.min(4, scale * d.getScaleFactor())) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                if (scale == 1) {
                    zoom.reset();
                }
                fitImage();
                return true;
            }
        });
    }

    void fitImage() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        setImageMatrix(m);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        if (scale > 1 && e.getPointerCount() == 1 && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            zoom.postTranslate(e.getX() - lastX, e.getY() - lastY);
            fitImage();
        }
        // After a finger lifts, the one left on the screen is the one to follow.
        int i = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
        lastX = e.getX(i);
        lastY = e.getY(i);
        // While zoomed the pager must not take the drag as a page turn.
        getParent().requestDisallowInterceptTouchEvent(scale > 1);
        return true;
    }
}
