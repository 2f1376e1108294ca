/*
 * Callback that CropSettings runs after each aspect ratio change.
 */
package com.melvotor.photocrop.config;

public interface CropChangeListener {

    void onSettingsChanged();
}
