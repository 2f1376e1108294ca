/*
 * Crops the image whose URI arrives in the intent: a crop view shows it, and a preference screen
 * edits crop options through a CropStorageModule tied to that view. Choosing Done crops with the
 * module's save configuration, opens ImageEditActivity and closes this screen.
 */
package com.melvotor.photocrop.backgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvotor.photocrop.CropIwaView;
import com.melvotor.photocrop.backgroundchanger.Activity.ImageEditActivity;
import com.melvotor.photocrop.backgroundchanger.settings.CropStorageModule;
import com.yarolegovich.mp.MaterialPreferenceScreen;

public class CropActivity extends AppCompatActivity {

    private CropStorageModule storageModule;
    private CropIwaView cropView;

    /**
     * Use this to start the screen, since the extra key set here must match the one onCreate
     * reads.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull Uri sourceUri) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("", sourceUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_crop);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Uri imageUri = getIntent().getParcelableExtra("");
        cropView = findViewById(R.id.crop_view);
        cropView.setImageUri(imageUri);

        MaterialPreferenceScreen root =
                findViewById(R.id.crop_preference_screen);

        // The module gets both the crop view and the screen, then is installed as the screen's
        // storage so preference values pass through it.
        storageModule = new CropStorageModule(cropView, root);
        root.setStorageModule(storageModule);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            cropView.crop(storageModule.getSaveConfig());
            startActivity(new Intent(this, ImageEditActivity.class));
            finish();
        }
        // Other items, including home/up, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
