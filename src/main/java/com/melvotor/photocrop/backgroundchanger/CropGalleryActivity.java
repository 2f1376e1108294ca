/*
 * Shows cropped images from ImageFiles in a three-column grid and keeps the adapter and storage in
 * step. A GalleryPicker, registered in onCreate and unregistered in onDestroy, reports crop
 * results, which are appended, and failures, which show a snackbar. Add opens ChooseImageFragment.
 * Delete opens a ConfirmDeleteFragment targeted at this activity, whose DeleteListener callback is
 * onDelete.
 */
package com.melvotor.photocrop.backgroundchanger;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melvotor.photocrop.backgroundchanger.adapter.CropImageAdapter;
import com.melvotor.photocrop.backgroundchanger.fragment.ChooseImageFragment;
import com.melvotor.photocrop.backgroundchanger.fragment.ConfirmDeleteFragment;
import com.melvotor.photocrop.backgroundchanger.storage.ImageFiles;
import com.melvotor.photocrop.gallery.GalleryPicker;

public class CropGalleryActivity extends AppCompatActivity implements GalleryPicker.Listener, CropImageAdapter.Listener, ConfirmDeleteFragment.DeleteListener {
    private View container;
    private CropImageAdapter imageAdapter;
    private GalleryPicker galleryPicker;

    @Override
    public void onImageCropped(Uri resultUri) {
        imageAdapter.addImage(resultUri);
    }

    /**
     * Drops the URI from the grid, then deletes the file it names through ImageFiles.
     */
    @Override
    public void onDelete(@NonNull Uri imageUri) {
        imageAdapter.removeImage(imageUri);
        ImageFiles.deleteFile(imageUri);
    }

    @Override
    public void onDeleteClicked(@NonNull Uri imageUri) {
        // The dialog receives this activity as its DeleteListener, together with the URI to
        // delete.
        ConfirmDeleteFragment dialog = new ConfirmDeleteFragment();
        dialog.setTarget(this, imageUri);
        dialog.show(getSupportFragmentManager(), "confirm_delete");
    }

    @Override
    public void onAddImageClicked() {
        new ChooseImageFragment().show(getSupportFragmentManager(), "choose_image");
    }

    @Override
    public void onCropFailed(@NonNull Throwable e) {
        // The failure's message is formatted into msg_crop_failed and shown in a long snackbar on
        // the root container.
        Snackbar.make(container, getString(R.string.msg_crop_failed, e.getMessage()), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_gallery);
        container = findViewById(R.id.container);

        imageAdapter = new CropImageAdapter();
        imageAdapter.setListener(this);
        // The grid starts from the URIs ImageFiles lists at creation; later changes arrive only
        // through the add and delete callbacks.
        imageAdapter.setImages(ImageFiles.listImageUris());

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(imageAdapter);

        galleryPicker = new GalleryPicker();
        galleryPicker.setListener(this);
        // This registration is paired with unregister in onDestroy.
        galleryPicker.register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_crop_gallery);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        galleryPicker.unregister(this);
    }
}
