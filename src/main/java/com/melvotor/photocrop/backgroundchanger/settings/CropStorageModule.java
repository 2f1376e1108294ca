package com.melvotor.photocrop.backgroundchanger.settings;

import android.graphics.Bitmap;

import com.melvotor.photocrop.AspectRatio;
import com.melvotor.photocrop.CropIwaView;
import com.melvotor.photocrop.backgroundchanger.storage.ImageFiles;
import com.melvotor.photocrop.config.CropSaveConfig;
import com.yarolegovich.mp.MaterialPreferenceScreen;
import com.yarolegovich.mp.io.StorageModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the crop screen's preference values and applies them to the crop view. The one setting is
 * the aspect ratio: "match" or "width:height".
 */
public class CropStorageModule implements StorageModule {
    private final CropIwaView cropView;
    private final Map<String, String> values = new HashMap<>();

    public CropStorageModule(CropIwaView cropView, MaterialPreferenceScreen preferenceScreen) {
        this.cropView = cropView;
    }

    @Override
    public void saveString(String key, String value) {
        values.put(key, value);
        String[] parts = value.split(":");
        cropView.getCropSettings().setAspectRatio(parts.length == 2
                ? new AspectRatio(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))
                : AspectRatio.MATCH_IMAGE);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // A value first read is applied too, so the crop view starts as the screen shows.
        if (!values.containsKey(key)) {
            saveString(key, defaultValue);
        }
        return values.get(key);
    }

    public CropSaveConfig getSaveConfig() {
        return new CropSaveConfig(ImageFiles.newImageUri(), Bitmap.CompressFormat.JPEG, 90);
    }
}
