/*
 * Adapts an array of colour strings into square swatch views for a list such as
 * HorizontalListView. getItem parses the string at each call, and getView paints the parsed colour
 * into a recycled or new ImageView.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Row of colour swatches. Each item is a "#rrggbb" string; getItem gives it parsed, as an Integer.
 */
public class ColorListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] colors;

    public ColorListAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so every
        // entry must be a valid colour string.
        return Color.parseColor(colors[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // 48 dp is converted to pixels. At density 2 this gives 96 px with 8 px of padding on
            // each side.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setPadding(size / 12, size / 12, size / 12, size / 12);
        }
        // Only the colour is reset on reuse; size and padding were fixed when the view was first
        // made.
        view.setImageDrawable(new ColorDrawable((Integer) getItem(position)));
        return view;
    }
}
