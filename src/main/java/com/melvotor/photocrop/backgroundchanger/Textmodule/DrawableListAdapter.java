/*
 * Adapts an array of drawable resource ids into square tile views; getItem returns the id itself.
 * BackgroundAdapter converts its Integer ids into the int array this class takes.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Row of background tiles, one square image per drawable id.
 */
public class DrawableListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public DrawableListAdapter(Context context, int[] drawableIds) {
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
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            // 48 dp is converted to pixels, with a twelfth of that as padding. At density 2 this
            // gives 96 px and 8 px.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            view.setPadding(size / 12, size / 12, size / 12, size / 12);
            // FIT_XY stretches each drawable to fill the square, whatever its own aspect.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        view.setImageResource(drawableIds[position]);
        return view;
    }
}
