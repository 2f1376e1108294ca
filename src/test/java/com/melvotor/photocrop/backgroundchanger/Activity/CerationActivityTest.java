/*
 * Robolectric tests for CerationActivity's grid of saved photos, plus helpers that
 * ShareImageActivityTest reuses. save writes a solid-colour 40x40 JPEG into the app's photo
 * folder. channel reads back which primary colour dominates a bitmap's centre, so lossy JPEG
 * colours can still be compared. loadedGrid polls until the grid and its adapter exist, since
 * loading may finish after setup. captureShare and sharedChannel work as a pair: the first must
 * run before the share click so the MediaStore insert writes into the captured stream, and the
 * second checks the send intent and decodes what was written.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvotor.photocrop.backgroundchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CerationActivityTest {

    /**
     * Builds the same folder path that ImageEditActivityTest expects saved edits in: the external
     * files dir named by app_name, then my_photo. mkdirs creates it on first use and does nothing
     * once it exists.
     */
    static File save(int color) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        File dir = new File(c.getExternalFilesDir(c.getString(R.string.app_name)), c.getString(R.string.my_photo));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // System.nanoTime keeps file names distinct for saves made in quick succession, so later
        // saves do not overwrite earlier ones.
        File file = new File(dir, "Photo_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the solid colour close enough to its pure value to pass channel's
            // 200 threshold.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** 0, 1 or 2 for red, green or blue in the bitmap's middle. */
    static int channel(Bitmap bitmap) {
        int p = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red is checked first, then green, then blue, so the first channel over 200 wins. White
        // reads as 0, and black or a mixed pixel reads as -1. Example: pure green decodes near
        // (0,255,1) and returns 1.
        return Color.red(p) > 200 ? 0 : Color.green(p) > 200 ? 1 : Color.blue(p) > 200 ? 2 : -1;
    }

    static int channel(ImageView view) {
        // Casts the drawable to BitmapDrawable, so any other kind of drawable throws
        // ClassCastException.
        return channel(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * The uri the shared image is expected at: captureShare registers a stream for it, and
     * sharedChannel checks that the send intent points to it.
     */
    static final Uri SHARED = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

    /** Catches the JPEG that the next MediaStore insert gets. */
    static ByteArrayOutputStream captureShare(Context context) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Fixing the next insert id makes the inserted row's uri predictable so it matches SHARED.
        // This must run before the share click.
        shadowOf(context.getContentResolver()).setNextDatabaseIdForInserts(0);
        // Anything the code under test opens for writing at SHARED goes into out, so the shared
        // JPEG can be decoded without a real MediaStore.
        shadowOf(context.getContentResolver()).registerOutputStream(SHARED, out);
        return out;
    }

    static int sharedChannel(Intent send, ByteArrayOutputStream out) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(SHARED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // If nothing was written, decodeByteArray returns null and channel then throws.
        return channel(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
    }

    static GridView loadedGrid(CerationActivity activity) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), running posted main-thread work each
        // round so a background load can hand over its result.
        for (int i = 0; i < 100 && (activity.gridView == null || activity.gridView.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms of looper time lets work posted with short delays run before the grid's
        // children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.gridView;
    }

    @Test
    public void gridListsSavedImagesInReversedListingOrder() throws Exception {
        save(Color.RED);
        save(Color.GREEN);
        // listFiles gives the folder's directory order, not save order. The test expects the grid
        // to show that listing reversed, so position i holds listing[2 - i].
        File[] listing = save(Color.BLUE).getParentFile().listFiles();
        CerationActivity activity = Robolectric.buildActivity(CerationActivity.class).setup().get();
        GridView grid = loadedGrid(activity);
        // getChildCount counts views that were actually laid out, so this also checks that all
        // three tiles were created.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            // findViewById(i) relies on the adapter giving each tile the id i. Colours are
            // compared through channel because JPEG shifts exact values.
            assertEquals(channel(BitmapFactory.decodeFile(listing[2 - i].getPath())), channel((ImageView) grid.findViewById(i)));
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
    }

    @Test
    public void noSavedImagesShowsEmptyText() throws Exception {
        CerationActivity activity = Robolectric.buildActivity(CerationActivity.class).setup().get();
        GridView grid = loadedGrid(activity);
        // With no saved photos the adapter still exists but reports zero items, and rel_text
        // becomes visible instead of hidden.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_text).getVisibility());
    }
}
