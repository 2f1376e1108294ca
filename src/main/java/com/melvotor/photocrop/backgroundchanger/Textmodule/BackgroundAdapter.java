package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvotor.photocrop.backgroundchanger.utils.DimensionUtils;

/**
 * Shows each preset background drawable as a square thumbnail.
 */
public class BackgroundAdapter extends BaseAdapter {
    private final Context context;
    private final Integer[] drawableIds;

    public BackgroundAdapter(Context context, Integer[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        int size = DimensionUtils.dpToPx(context, 56);
        int padding = DimensionUtils.dpToPx(context, 4);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
