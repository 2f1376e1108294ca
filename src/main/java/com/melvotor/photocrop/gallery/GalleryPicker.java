package com.melvotor.photocrop.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melvotor.photocrop.CropIwaView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Receives the crop result that CropIwaView broadcasts when a crop is written or fails. The latest
 * result is also kept until a picker that takes kept results takes it, so that a screen created
 * after the crop finished still gets it.
 */
public class GalleryPicker {

    public interface Listener {
        void onImageCropped(Uri resultUri);

        void onCropFailed(Throwable e);
    }

    private static final AtomicReference<Object> kept = new AtomicReference<>();

    private Listener listener;
    private boolean takesKept;
    private boolean taken;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (takesKept) {
                takeOne();
            } else {
                deliver(intent);
            }
        }
    };

    /**
     * Called as a crop starts: drops the result kept before. Returns the crop's mark for keep.
     */
    public static Object startCrop() {
        Object mark = new Object();
        kept.set(mark);
        return mark;
    }

    /**
     * Keeps a crop's result, unless a later crop has started since.
     */
    public static void keep(Object mark, Intent result) {
        kept.compareAndSet(mark, result);
    }

    /**
     * Makes this picker hand on one result only: the one kept now, or else the next one kept. A
     * result taken is kept no longer, so no other picker gets it. Handed on from the main looper,
     * after the caller's onCreate.
     */
    public void takeKept() {
        takesKept = true;
        new Handler(Looper.getMainLooper()).post(this::takeOne);
    }

    private void takeOne() {
        Object result = kept.get();
        if (!taken && result instanceof Intent && kept.compareAndSet(result, null)) {
            taken = true;
            deliver((Intent) result);
        }
    }

    private void deliver(Intent intent) {
        Throwable error = (Throwable) intent.getSerializableExtra(CropIwaView.EXTRA_ERROR);
        if (error != null) {
            listener.onCropFailed(error);
        } else {
            listener.onImageCropped((Uri) intent.getParcelableExtra(CropIwaView.EXTRA_RESULT_URI));
        }
    }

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
