/*
 * Robolectric tests for CropGalleryActivity, a grid of stored crops followed by an add tile, plus
 * static helpers shared with CropActivityTest. Crops are seeded as blank JPEGs in the folder
 * ImageFiles writes to, and then the activity is set up and its looper drained so the grid has
 * bound. Tests cover listing, the add flow from chooser to image pick to CropActivity, deletion
 * through the confirm dialog, deletion of a uri that is not listed, and the message shown when a
 * crop fails.
 */
package com.melvotor.photocrop.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvotor.photocrop.backgroundchanger.storage.ImageFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropGalleryActivityTest {

    /**
     * Creates dir if needed and writes a blank width x height bitmap as a JPEG at quality 90. Only
     * the file and its size matter to these tests.
     */
    static File image(File dir, String name, int width, int height) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File cropsDir() {
        // The folder is taken as the parent of a fresh uri's path, so seeded files land where
        // ImageFiles lists them. The uri's path is read as a file path.
        return new File(ImageFiles.newImageUri().getPath()).getParentFile();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView grid(Activity gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    static View item(Activity gallery, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // call idle first.
        return grid(gallery).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsCropsThenAddTile() throws Exception {
        // Two crops of different shapes. The add tile is expected after them, at position 2.
        image(cropsDir(), "crop_1.jpg", 30, 20);
        image(cropsDir(), "crop_2.jpg", 20, 30);
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);
        idle();

        assertEquals(3, grid(gallery).getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) item(gallery, i).findViewById(R.id.image)).getDrawable());
        }
        assertEquals(gallery.getString(R.string.crop_add), ((TextView) item(gallery, 2)).getText().toString());
    }

    @Test
    public void addPicksImageThenOpensCropScreen() throws Exception {
        Uri source = Uri.fromFile(image(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg", 30, 20));
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);
        idle();

        // With no crops, position 0 is the add tile.
        item(gallery, 0).performClick();
        idle();
        // Found by its tag choose_image. Clicking its root view is expected to start the
        // GET_CONTENT pick.
        DialogFragment chooser = (DialogFragment) gallery.getSupportFragmentManager().findFragmentByTag("choose_image");
        chooser.getView().performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Feeds the pick result back as if the user had chosen source.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(source));
        idle();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The source uri is expected under the empty-string extra key.
        assertEquals(source, crop.getParcelableExtra(""));
        assertFalse(chooser.isAdded());
    }

    @Test
    public void deleteAsksThenRemovesItemAndFile() throws Exception {
        File kept = image(cropsDir(), "crop_1.jpg", 30, 20);
        File deleted = image(cropsDir(), "crop_2.jpg", 30, 20);
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);
        idle();

        // Deletes the crop at position 1, then confirms with the positive button.
        item(gallery, 1).findViewById(R.id.delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // One crop and the add tile remain.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void deletingUriNotInGridKeepsGrid() throws Exception {
        image(cropsDir(), "crop_1.jpg", 30, 20);
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);

        // This uri names a file that was never written and is not in the grid. The grid must keep
        // its one crop plus the add tile.
        gallery.onDelete(Uri.fromFile(new File(cropsDir(), "other.jpg")));
        idle();

        assertEquals(2, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void failedCropShowsSnackbarWithMessage() throws Exception {
        CropGalleryActivity gallery = Robolectric.setupActivity(CropGalleryActivity.class);
        // The source file does not exist, so done is expected to fail, and the gallery, which is
        // still alive, shows the error in a snackbar.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.jpg"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                CropActivity.createIntent(gallery, missing)).setup().get();

        shadowOf(crop).clickMenuItem(R.id.done);
        TextView message = null;
        // Polls for up to about 4 s until the snackbar's text view appears in the gallery's
        // window.
        for (int i = 0; i < 200 && message == null; i++) {
            Thread.sleep(20);
            idle();
            message = gallery.findViewById(R.id.snackbar_text);
        }

        assertTrue(message.getText().toString().startsWith("Crop failed: "));
        // The message should name the file that failed.
        assertTrue(message.getText().toString().contains("missing.jpg"));
    }
}
