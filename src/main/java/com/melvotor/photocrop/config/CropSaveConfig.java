/*
 * Immutable crop output options: the Uri to write to, the bitmap compression format and its
 * quality, each read back through a getter. The callers shown pass 90 with JPEG and 100 with PNG.
 */
package com.melvotor.photocrop.config;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

public class CropSaveConfig {
    private final Uri destination;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    public CropSaveConfig(@NonNull Uri destination, @NonNull Bitmap.CompressFormat compressFormat,
                          int quality) {
        this.destination = destination;
        this.compressFormat = compressFormat;
        this.quality = quality;
    }

    public Uri getDestination() {
        return destination;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }
}
