/*
 * Shows the crop image URIs in order, each with a delete control, followed by one extra add tile.
 * Positions below images.size() are images, and the position equal to it is the add tile.
 * getItemCount, getItemViewType and onBindViewHolder all follow that rule. Clicks go to the
 * Listener, which must be set before any click.
 */
package com.melvotor.photocrop.backgroundchanger.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvotor.photocrop.backgroundchanger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The crops, each with a delete control, followed by the add tile.
 */
public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.Holder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    public interface Listener {
        void onDeleteClicked(@NonNull Uri imageUri);

        void onAddImageClicked();
    }

    /**
     * Holds only the image URIs; the add tile is not stored and is always counted as one extra
     * item.
     */
    private final List<Uri> images = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setImages(List<Uri> uris) {
        images.clear();
        images.addAll(uris);
        // The whole list is replaced, so every item, including the add tile, is redrawn.
        notifyDataSetChanged();
    }

    public void addImage(Uri uri) {
        images.add(uri);
        // The new image goes in just before the add tile, at the old image count.
        notifyItemInserted(images.size() - 1);
    }

    public void removeImage(Uri uri) {
        // Only the first matching URI is removed. A URI that is not in the list is ignored without
        // notifying.
        int index = images.indexOf(uri);
        if (index != -1) {
            images.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile, so an empty list still shows one item.
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. Only the image layout is expected to contain
        // image and delete views.
        int layout = viewType == TYPE_IMAGE ? R.layout.item_crop_image : R.layout.item_crop_add;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The last position is the add tile; it gets only a click listener.
        if (position == images.size()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddImageClicked();
                }
            });
            return;
        }
        // The URI is captured per bind, so a delete click reports the image shown at that moment.
        final Uri uri = images.get(position);
        holder.image.setImageURI(uri);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClicked(uri);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            // For an add-tile row, findViewById can return null for both views, and
            // onBindViewHolder does not touch them for that row.
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
