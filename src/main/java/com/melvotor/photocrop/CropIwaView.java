/*
 * Displays a decoded image under a CropOverlayView and writes the part under the crop rect to a
 * file. imageMatrix maps bitmap pixels to view pixels, and every change to it goes through
 * onImageMoved, which zooms and shifts the image so it covers the whole crop rect. The new bounds
 * are then passed to the overlay. The overlay reports its crop rect back through the bounds
 * listener. crop inverts the same matrix to find bitmap pixels, then compresses and broadcasts the
 * result from a worker thread.
 */
package com.melvotor.photocrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvotor.photocrop.config.CropSaveConfig;
import com.melvotor.photocrop.config.CropSettings;
import com.melvotor.photocrop.gallery.GalleryPicker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows an image under a CropOverlayView; drag and pinch move and zoom the image under the crop rect.
 */
public class CropIwaView extends FrameLayout {
    /**
     * Broadcast action sent when a crop finishes, limited to this app's package; it carries
     * EXTRA_RESULT_URI on success or EXTRA_ERROR on failure.
     */
    public static final String ACTION_CROP_RESULT = "com.melvotor.photocrop.CROP_RESULT";
    public static final String EXTRA_RESULT_URI = "result_uri";
    public static final String EXTRA_ERROR = "error";

    public CropIwaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and the bitmap is painted in onDraw, so drawing must
        // be turned back on.
        setWillNotDraw(false);
        // Field initializers run before this constructor body even though they are declared at the
        // end of the class, so cropSettings is already set here.
        overlayView = new CropOverlayView(context, cropSettings);
        overlayView.setBoundsListener(newBounds -> {
            // Skips the work when the overlay reports the rect this view already holds. A new rect
            // re-runs the clamp so the image still covers it.
            if (!newBounds.equals(cropRect)) {
                cropRect.set(newBounds);
                onImageMoved();
            }
        });
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = detector.getScaleFactor();
                        // Scaling about the pinch focus keeps the point between the fingers still
                        // on screen. onImageMoved then undoes any zoom-out that would leave part
                        // of the crop rect uncovered.
                        imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                        onImageMoved();
                        return true;
                    }
                });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to make the image follow the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                onImageMoved();
                return true;
            }
        });
    }

    @NonNull
    public CropSettings getCropSettings() {
        return cropSettings;
    }

    public void setImageUri(@NonNull Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
        } catch (IOException e) {
            // Kept so that a later crop can report why no image is available.
            loadError = e;
        }
        // When decoding failed, resetImage returns early and the previous matrix is left
        // unchanged.
        resetImage();
    }

    /**
     * Writes the image's region under the crop rect on a worker thread, then broadcasts
     * ACTION_CROP_RESULT with EXTRA_RESULT_URI or EXTRA_ERROR, also kept by GalleryPicker.
     */
    public void crop(@NonNull CropSaveConfig config) {
        Matrix toImage = new Matrix();
        // The inverse matrix maps view coordinates to bitmap pixels. For example, with a display
        // scale of 0.5, a crop rect of (100,100,300,300) becomes (200,200,600,600) in the bitmap.
        imageMatrix.invert(toImage);
        RectF region = new RectF(cropRect);
        toImage.mapRect(region);
        // The region, bitmap and error are read on the UI thread before the worker starts, so
        // later gestures or a new image do not change what this crop writes.
        Bitmap source = bitmap;
        IOException error = loadError;
        Context context = getContext().getApplicationContext();
        Object mark = GalleryPicker.startCrop();
        new Thread(() -> {
            Intent result = new Intent(ACTION_CROP_RESULT).setPackage(context.getPackageName());
            try {
                if (source == null) {
                    throw error;
                }
                Rect area = new Rect();
                region.round(area);
                // Rounding can push the edges a pixel past the bitmap, so the area is clamped to
                // the bitmap's bounds before createBitmap.
                area.intersect(0, 0, source.getWidth(), source.getHeight());
                Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                try (OutputStream out = context.getContentResolver().openOutputStream(config.getDestination())) {
                    if (!cropped.compress(config.getCompressFormat(), config.getQuality(), out)) {
                        throw new IOException("Cannot write " + config.getDestination());
                    }
                }
                result.putExtra(EXTRA_RESULT_URI, config.getDestination());
            } catch (Exception e) {
                // Any failure is caught here, whether decoding, cropping or writing. The exception
                // goes into the broadcast in place of a URI.
                result.putExtra(EXTRA_ERROR, e);
            }
            GalleryPicker.keep(mark, result);
            context.sendBroadcast(result);
        }).start();
    }

    private void resetImage() {
        // Both a bitmap and a laid-out size are needed. onLayout calls this again once the view
        // has a size.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Fits the whole bitmap inside the view, keeping its aspect, and centres it. For example,
        // a 400x200 bitmap in an 800x800 view is scaled by 2 to 800x400 and placed 200 px from the
        // top.
        imageMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        onImageMoved();
        overlayView.setOverlayVisible(true);
    }

    private RectF mapImageBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Keeps the image under the whole crop rect (zooming in and shifting it as needed) and
     * hands changed image bounds to the overlay.
     */
    private void onImageMoved() {
        if (bitmap == null) {
            return;
        }
        RectF bounds = mapImageBounds();
        if (!cropRect.isEmpty()) {
            // The zoom factor needed for the image to reach the crop rect on both axes. For
            // example, a 200x200 crop over 100x150 bounds gives max(2, 1.33) = 2, and the zoom is
            // applied about the crop centre.
            float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
            if (scale > 1) {
                imageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
                bounds = mapImageBounds();
            }
            // Each term moves the image edge that leaves a gap back onto the crop edge. For
            // example, crop (0,0,200,200) over bounds (10,-50,210,250) gives dx = min(0,-10) +
            // max(0,-10) = -10 and dy = 0.
            imageMatrix.postTranslate(
                    Math.min(0, cropRect.left - bounds.left) + Math.max(0, cropRect.right - bounds.right),
                    Math.min(0, cropRect.top - bounds.top) + Math.max(0, cropRect.bottom - bounds.bottom));
            bounds = mapImageBounds();
        }
        invalidate();
        // The overlay is told only when the bounds really change. imageBounds keeps the last value
        // that was sent.
        if (!bounds.equals(imageBounds)) {
            imageBounds.set(bounds);
            overlayView.onImageBoundsChanged(bounds);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetImage();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The overlay consumes every touch, so drag and pinch are taken here first.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can act in the same gesture.
        // Returning true keeps the rest of the gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    private final CropSettings cropSettings = new CropSettings();
    private final CropOverlayView overlayView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private final Matrix imageMatrix = new Matrix();
    /**
     * Bitmap filtering smooths the image when the matrix scales it.
     */
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The image bounds last handed to the overlay, in view pixels.
     */
    private final RectF imageBounds = new RectF();
    /**
     * The overlay's crop rect in view pixels. It stays empty until the overlay first reports one,
     * and onImageMoved skips clamping while it is empty.
     */
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private IOException loadError;
}
