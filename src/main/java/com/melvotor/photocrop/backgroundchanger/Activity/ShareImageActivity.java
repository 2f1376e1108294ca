/*
 * Decodes the file whose path arrives in the "uri" extra, shows it, and keeps the bitmap for
 * sharing. Of the two registered buttons, btn_share inserts the bitmap into the media store and
 * sends it with a promotional text through ACTION_SEND. Any other click opens CerationActivity
 * with a fade.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvotor.photocrop.backgroundchanger.R;

/**
 * Shows the image the editor just saved (extra "uri", its file path), shares it, and opens the
 * grid of saved images.
 */
public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    Bitmap savedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // The bitmap is decoded once here and reused by the share button, so sharing does not read
        // the file again.
        savedBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("uri"));
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(savedBitmap);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // Shared through the media store, as ActivityFullScreenImage shares.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), savedBitmap, "Title", null);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hello, Friend you can download this app and create best photo edit\n"
                    + "https://play.google.com/store/apps/details?id=" + getPackageName());
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            sharingIntent.setType("image/*");
            startActivity(sharingIntent);
        } else {
            // Only btn_share and btn_creation have this listener, so this branch handles
            // btn_creation.
            startActivity(new Intent(this, CerationActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
