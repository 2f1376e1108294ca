/*
 * Callback that CropOverlayView implements to receive new image bounds, used for MATCH_IMAGE
 * sizing.
 */
package com.melvotor.photocrop;

import android.graphics.RectF;

import androidx.annotation.NonNull;

interface ImageBoundsListener {

    void onImageBoundsChanged(@NonNull RectF newBounds);
}
