/*
 * Callback interface through which the crop overlay reports each recalculated crop rectangle.
 */
package com.melvotor.photocrop;

import android.graphics.RectF;

import androidx.annotation.NonNull;

interface CropBoundsListener {

    void onCropRectChanged(@NonNull RectF newBounds);
}
