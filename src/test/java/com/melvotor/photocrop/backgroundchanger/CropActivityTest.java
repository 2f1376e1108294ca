/*
 * Robolectric tests for CropActivity's aspect ratio choice and its done action, reusing image,
 * grid and idle from CropGalleryActivityTest. open crops a blank 300x200 JPEG, so the overlay
 * starts at ratio 1.5, and pickRatio drives the aspect ratio dialog by list position. The second
 * test follows a crop through to the gallery grid, the stored file and the editor that done
 * starts.
 */
package com.melvotor.photocrop.backgroundchanger;

import static com.melvotor.photocrop.backgroundchanger.CropGalleryActivityTest.grid;
import static com.melvotor.photocrop.backgroundchanger.CropGalleryActivityTest.idle;
import static com.melvotor.photocrop.backgroundchanger.CropGalleryActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvotor.photocrop.CropIwaView;
import com.melvotor.photocrop.backgroundchanger.Activity.ImageEditActivity;
import com.melvotor.photocrop.backgroundchanger.storage.ImageFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * createIntent builds the launch intent from the source uri. idle lets posted loading work run
     * before tests read the overlay.
     */
    static CropActivity open() throws Exception {
        Uri source = Uri.fromFile(image(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg", 300, 200));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                CropActivity.createIntent(RuntimeEnvironment.getApplication(), source)).setup().get();
        idle();
        return crop;
    }

    static void pickRatio(CropActivity crop, int index) {
        crop.findViewById(R.id.aspect_ratio).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /**
     * The overlay is the crop view's first child. getMethod finds only public methods, and
     * setAccessible lets the call through even if the declaring class is not accessible from this
     * package.
     */
    static RectF overlayRect(CropActivity crop) throws Exception {
        View overlay = ((CropIwaView) crop.findViewById(R.id.crop_view)).getChildAt(0);
        Method getCropRect = overlay.getClass().getMethod("getCropRect");
        getCropRect.setAccessible(true);
        return (RectF) getCropRect.invoke(overlay);
    }

    @Test
    public void choosingOneToOneSquaresOverlay() throws Exception {
        CropActivity crop = open();
        TextView preference = crop.findViewById(R.id.aspect_ratio);
        assertEquals("Aspect ratio: Match image", preference.getText().toString());
        RectF before = overlayRect(crop);
        // 300 / 200 = 1.5, so Match image keeps the photo's shape.
        assertEquals(1.5f, before.width() / before.height(), 0.01f);

        pickRatio(crop, 1);

        RectF after = overlayRect(crop);
        // A tolerance of half a pixel allows for float rounding in the squared rect.
        assertEquals(after.width(), after.height(), 0.5f);
        assertEquals("Aspect ratio: 1:1", preference.getText().toString());
        assertEquals(1, ((CropIwaView) crop.findViewById(R.id.crop_view)).getCropSettings().getAspectRatio().getWidth());
    }

    @Test
    public void cropReachesGalleryAndEditor() throws Exception {
        // Set up first so the gallery is live when the crop is saved and its grid can be seen to
        // update.
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);
        CropActivity crop = open();
        pickRatio(crop, 1);

        shadowOf(crop).clickMenuItem(R.id.done);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // Saving runs asynchronously. Waits up to about 4 s (200 x 20 ms) for the grid to reach
        // two items: the new crop and the add tile.
        for (int i = 0; i < 200 && grid(gallery).getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        // The editor that done opens, created after the crop is written, as on a device.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        idle();

        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        // Index 0 of listImageUris is the new crop, and the 1:1 ratio makes it square.
        Bitmap written = BitmapFactory.decodeFile(ImageFiles.listImageUris().get(0).getPath());
        assertEquals(written.getWidth(), written.getHeight());
        // The editor's top image should hold the crop at its stored size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.top_image)).getDrawable()).getBitmap();
        assertEquals(written.getWidth(), shown.getWidth());
        assertEquals(written.getHeight(), shown.getHeight());
    }
}
