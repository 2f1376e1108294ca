package com.melvotor.photocrop.helper;

import android.app.Activity;
import android.net.Uri;

import com.melvotor.photocrop.gallery.GalleryPicker;

/**
 * Hands the latest crop result to an activity's listener, once, whether the crop finished before or
 * after the activity was created: a written crop as a picked image, a failed one as an error.
 */
public class ActivityHelper implements GalleryPicker.Listener {

    public interface ActivityHelperListener {
        void onImagePicked(Uri imageUri);

        void onError(Throwable error);

        void onCancel();

        void onDone();
    }

    private final GalleryPicker picker = new GalleryPicker();
    private ActivityHelperListener listener;

    public void attach(Activity activity) {
        picker.setListener(this);
        picker.register(activity);
        picker.takeKept();
    }

    public void register(ActivityHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public void onImageCropped(Uri resultUri) {
        listener.onImagePicked(resultUri);
    }

    @Override
    public void onCropFailed(Throwable e) {
        listener.onError(e);
    }
}
