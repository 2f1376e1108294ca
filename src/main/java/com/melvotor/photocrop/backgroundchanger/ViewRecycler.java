package com.melvotor.photocrop.backgroundchanger;

import android.view.View;
import android.view.ViewGroup;

import com.melvotor.photocrop.backgroundchanger.view.StickerView;

/**
 * Clears the editor's stickers from a view tree.
 */
public class ViewRecycler {
    /**
     * Walks every view under root and removes each StickerView from its parent.
     */
    public static void recycleViews(ViewGroup root) {
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child instanceof StickerView) {
                root.removeView(child);
            } else if (child instanceof ViewGroup) {
                recycleViews((ViewGroup) child);
            }
        }
    }
}
