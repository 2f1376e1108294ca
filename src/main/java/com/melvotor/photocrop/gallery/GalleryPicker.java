package com.melvotor.photocrop.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.melvotor.photocrop.CropIwaView;

/**
 * Receives the crop result that CropIwaView broadcasts when a crop is written or fails.
 */
public class GalleryPicker {

    public interface Listener {
        void onImageCropped(Uri resultUri);

        void onCropFailed(Throwable e);
    }

    private Listener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Throwable error = (Throwable) intent.getSerializableExtra(CropIwaView.EXTRA_ERROR);
            if (error != null) {
                listener.onCropFailed(error);
            } else {
                listener.onImageCropped((Uri) intent.getParcelableExtra(CropIwaView.EXTRA_RESULT_URI));
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(CropIwaView.ACTION_CROP_RESULT));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }
}
