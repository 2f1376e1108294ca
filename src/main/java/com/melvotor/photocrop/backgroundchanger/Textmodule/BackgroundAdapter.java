package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;

import java.util.Arrays;

/**
 * Shows each preset background drawable as a square thumbnail, like the text screen's tiles.
 */
public class BackgroundAdapter extends DrawableListAdapter {

    public BackgroundAdapter(Context context, Integer[] drawableIds) {
        super(context, Arrays.stream(drawableIds).mapToInt(Integer::intValue).toArray());
    }
}
