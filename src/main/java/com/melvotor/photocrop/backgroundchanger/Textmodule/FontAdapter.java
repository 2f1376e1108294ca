/*
 * A grid adapter that shows one cell per font asset path, with each cell's label drawn in its own
 * font. It builds or reuses a row view from the text_grid layout and caches the label in a
 * FontViewHolder stored as the view tag. getItem returns the asset path, which the caller loads as
 * the chosen typeface.
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvotor.photocrop.backgroundchanger.R;

public class FontAdapter extends BaseAdapter {

	private Context context;
	private final String[] fontNames;

	public FontAdapter(Context context, String fontNames[]) {
		this.context = context;
		this.fontNames = fontNames;
	}

	@Override
	public int getCount() {
		return fontNames.length;
	}

	@Override
	public Object getItem(int position) {
		return fontNames[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FontViewHolder holder;
		View itemView = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(R.layout.text_grid, null);

			holder = new FontViewHolder();
			holder.label = itemView.findViewById(R.id.grid_text);
			itemView.setTag(holder);
		} else {
			holder = (FontViewHolder) itemView.getTag();
		}

		holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(),
				fontNames[position]));
		
		return itemView;
	}

	/**
	 * Held in the row view's tag so findViewById runs once per inflated view.
	 */
	public class FontViewHolder {
		TextView label;
	}
}
