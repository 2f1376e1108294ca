/*
 * Robolectric tests for ImageEditActivity, the square editor reached after a crop. open writes a
 * 300x200 PNG of equal vertical stripes, keeps it with GalleryPicker as the pending crop result,
 * then builds the activity, so each test starts from a photo whose regions have known colours. The
 * helpers click views, send single-pointer touches and read bitmaps back, and each drains the main
 * looper afterwards so posted work has run before assertions. Tests inspect the composed square
 * through captureEditorBitmap, the layer ImageViews and the sticker list, and inspect saving
 * through the ShareImageActivity intent it starts.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvotor.photocrop.CropIwaView;
import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.gallery.GalleryPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    /**
     * Set by each open call and read by every helper below, so open must run first in each test.
     */
    private ImageEditActivity activity;

    /** Keeps a 300x200 photo of the given vertical stripes as a crop result, then opens the editor. */
    private void open(int... stripes) throws Exception {
        open(Uri.fromFile(photo("crop.png", stripes)));
    }

    /**
     * The crop result must be kept before the activity is built, since setup is expected to load
     * it.
     */
    private void open(Uri crop) {
        GalleryPicker.keep(GalleryPicker.startCrop(), new Intent(CropIwaView.ACTION_CROP_RESULT)
                .putExtra(CropIwaView.EXTRA_RESULT_URI, crop));
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        idle();
    }

    /**
     * Stripe i covers x from 300*i/n to 300*(i+1)/n using integer division: 0-150 and 150-300 for
     * two colours, 0-100, 100-200 and 200-300 for three. PNG keeps the colours exact, so tests can
     * compare pixels with assertEquals.
     */
    private static File photo(String name, int... stripes) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < stripes.length; i++) {
            paint.setColor(stripes[i]);
            new Canvas(photo).drawRect(300 * i / stripes.length, 0, 300 * (i + 1) / stripes.length, 200, paint);
        }
        // Files go to the app's private files dir, so reusing a name such as crop.png overwrites
        // the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs everything due on the main looper without advancing the clock, so posts with a delay
     * stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event in the view's own coordinates with metaState 0.
        // dispatchTouchEvent routes it through the view's touch handling and its children.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private int stickers() {
        // Reads the activity's package-visible sticker list directly. The tests below treat its
        // order as stacking order.
        return activity.stickerViews.size();
    }

    @Test
    public void photoShowsZoomedOverBlurredSquare() throws Exception {
        open(Color.RED, Color.BLUE);
        Bitmap square = activity.captureEditorBitmap();
        assertEquals(activity.screenWidth, square.getWidth());
        assertEquals(activity.screenWidth, square.getHeight());
        int side = square.getWidth();
        // Zoom 0.8 leaves a margin of backdrop around the photo, fitted to the square's width.
        assertEquals(Color.RED, square.getPixel(side * 3 / 10, side / 2));
        assertEquals(Color.BLUE, square.getPixel(side * 7 / 10, side / 2));
        // The corner lies in the backdrop margin. The stretched photo starts with red there.
        assertEquals(Color.RED, square.getPixel(2, 2));
        // At the top middle the blurred backdrop mixes the red and blue halves, so both channels
        // must be well above zero.
        int seam = square.getPixel(side / 2, 2);
        assertTrue(Color.red(seam) > 60 && Color.blue(seam) > 60);
    }

    @Test
    public void blurBarSetsHowFarColoursMix() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.ll_blur);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_seekbar1).getVisibility());
        SeekBar bar = activity.findViewById(R.id.sb_seekbar1);
        bar.setProgress(0);
        Bitmap sharp = shown(activity.bottomImage);
        // Radius 0 leaves the backdrop as the unblurred photo stretched over the square.
        assertTrue(sharp.sameAs(Bitmap.createScaledBitmap(ImageEditActivity.originalBitmap,
                activity.screenWidth, activity.screenWidth, true)));
        // A column 10 px right of centre lies in the blue half. Unblurred it has no red, and at
        // radius 25 red from the left half should bleed in above 40.
        int x = activity.screenWidth / 2 + 10;
        bar.setProgress(25);
        // sharp is the bitmap shown before the change, so checking it after setProgress(25) shows
        // that the new blur went into a fresh bitmap rather than altering sharp.
        assertEquals(0, Color.red(sharp.getPixel(x, 5)));
        assertTrue(Color.red(shown(activity.bottomImage).getPixel(x, 5)) > 40);
    }

    @Test
    public void presetBecomesBackdrop() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.ll_bg_image);
        View list = activity.findViewById(R.id.bg_image);
        // Child 3 of the preset list is expected to hold bg_4. The touch point is its centre,
        // shifted by the list's horizontal scroll.
        View item = ((android.view.ViewGroup) list).getChildAt(3);
        float x = item.getLeft() + item.getWidth() / 2f - list.getScrollX(), y = item.getHeight() / 2f;
        // A down and then an up at the same point make a tap, which the list is expected to treat
        // as a selection.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // Compared at the square's (2,2), which is backdrop rather than photo because of the zoom
        // margin.
        int bg4 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_4).getPixel(0, 0);
        assertEquals(bg4, activity.captureEditorBitmap().getPixel(2, 2));
        // Answering NO to reset keeps the preset as the blur panel's source.
        click(R.id.iv_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Opening the blur panel rebuilds the backdrop from its source, which must still be bg_4.
        click(R.id.ll_blur);
        assertEquals(bg4, activity.captureEditorBitmap().getPixel(2, 2));
    }

    @Test
    public void returnedPhotoIsBlurPanelSource() throws Exception {
        open(Color.RED);
        // The returned photo is passed as a uri string under image-uriB, not as a Uri extra.
        activity.onActivityResult(4, 2, new Intent().putExtra("image-uriB", Uri.fromFile(photo("back.png", Color.BLUE)).toString()));
        click(R.id.ll_blur);
        // A solid blue source stays blue at any blur radius, so pixel (5,5) must be pure blue.
        assertEquals(Color.BLUE, shown(activity.bottomImage).getPixel(5, 5));
    }

    @Test
    public void unreadableCropClosesEditorSayingSo() {
        // This test never writes missing.png, so loading the crop fails during setup.
        open(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png")));
        assertTrue(activity.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void effectsReplaceRatherThanStack() throws Exception {
        open(Color.RED, Color.BLUE);
        // ri_effect5 turns the red half into (255,30,30). Applying ri_effect12 afterwards gives
        // its own value computed from the original red, so each effect starts from the unfiltered
        // photo.
        click(R.id.ri_effect5);
        assertEquals(Color.rgb(255, 30, 30), shown(activity.topImage).getPixel(10, 100));
        click(R.id.ri_effect12);
        assertEquals(Color.rgb(255, 0, 100), shown(activity.topImage).getPixel(10, 100));
    }

    @Test
    public void toneCurvePassesThroughItsPoints() throws Exception {
        // Three 100 px stripes of black, grey 100 and white. The x values 50, 150 and 250 sample
        // their centres.
        open(Color.BLACK, Color.rgb(100, 100, 100), Color.WHITE);
        click(R.id.ri_effect16);
        Bitmap curved = shown(activity.topImage);
        assertEquals(Color.BLACK, curved.getPixel(50, 100));
        // Grey 100 maps to 159 while black and white stay fixed, so the curve lifts midtones and
        // keeps its end points.
        assertEquals(Color.rgb(159, 159, 159), curved.getPixel(150, 100));
        assertEquals(Color.WHITE, curved.getPixel(250, 100));
    }

    @Test
    public void colourOverlayAddsDepthTimesEachFactor() throws Exception {
        open(Color.BLACK, Color.rgb(100, 100, 100), Color.WHITE);
        click(R.id.ri_effect2);
        Bitmap tinted = shown(activity.topImage);
        // Black becomes (70,0,100) and grey 100 becomes (170,100,200), so each channel gains a
        // fixed 70, 0 and 100. White stays white because every sum clamps at 255.
        assertEquals(Color.rgb(70, 0, 100), tinted.getPixel(50, 100));
        assertEquals(Color.rgb(170, 100, 200), tinted.getPixel(150, 100));
        assertEquals(Color.WHITE, tinted.getPixel(250, 100));
    }

    @Test
    public void frameIsStretchedOverSquare() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.ri_image2);
        // Using (99,99) as frame_2's bottom-right pixel treats the decoded frame as 100x100.
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame_2);
        Bitmap square = activity.captureEditorBitmap();
        int last = square.getWidth() - 1;
        assertEquals(frame.getPixel(0, 0), square.getPixel(0, 0));
        assertEquals(frame.getPixel(99, 99), square.getPixel(last, last));
        // Inside the frame the photo still shows: red at 30% across, halfway down.
        assertEquals(Color.RED, square.getPixel(last * 3 / 10, last / 2));
    }

    @Test
    public void stickersStopAtTen() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.ll_sticker);
        // Eleven taps on one sticker: ten are expected to be added and the eleventh refused with a
        // toast.
        for (int i = 0; i < 11; i++) {
            click(R.id.img_sticker1);
        }
        assertEquals(10, stickers());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sticker limit exceeded"));
    }

    @Test
    public void movedStickerDeletedByItsControlFreesSlot() throws Exception {
        open(Color.RED, Color.BLUE);
        // Ten stickers reach the limit, so adding one more later proves that the deleted sticker
        // freed its slot.
        for (int i = 0; i < 10; i++) {
            click(R.id.img_sticker1);
        }
        View root = activity.findViewById(R.id.root);
        // Treats each new sticker as 64 px and centred in root, so corner is its top-left. The
        // down at corner+32 hits the top sticker's middle, and the move drags it 60 px right.
        float corner = (root.getWidth() - 64) / 2f;
        touch(root, MotionEvent.ACTION_DOWN, corner + 32, corner + 32);
        touch(root, MotionEvent.ACTION_MOVE, corner + 92, corner + 32);
        touch(root, MotionEvent.ACTION_UP, corner + 92, corner + 32);
        // The delete control moved with the sticker, to its new top-left corner.
        touch(root, MotionEvent.ACTION_DOWN, corner + 60, corner);
        // Only the dragged sticker is removed, so the count drops from 10 to 9.
        assertEquals(9, stickers());
        click(R.id.img_sticker2);
        assertEquals(10, stickers());
    }

    @Test
    public void touchingOlderStickerSelectsItAndBringsItLast() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.img_sticker1);
        click(R.id.img_sticker3);
        View older = activity.stickerViews.get(0);
        // The centre is in the sticker's own coordinates, so the touch hits it wherever it sits in
        // root.
        float centre = older.getWidth() / 2f;
        touch(older, MotionEvent.ACTION_DOWN, centre, centre);
        touch(older, MotionEvent.ACTION_UP, centre, centre);
        assertSame(older, activity.activeSticker);
        assertSame(older, activity.stickerViews.get(1));
    }

    @Test
    public void resetClearsFrameAndStickersAndShowsBlurBar() throws Exception {
        open(Color.RED, Color.BLUE);
        // A frame and ten stickers give reset state to clear, including a full sticker limit.
        click(R.id.ri_image2);
        for (int i = 0; i < 10; i++) {
            click(R.id.img_sticker1);
        }
        click(R.id.iv_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Reset is expected to keep a BitmapDrawable whose bitmap is null; a drawable of another
        // type would make this cast throw.
        assertNull(((BitmapDrawable) activity.frameImage.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_seekbar1).getVisibility());
        // Only the square's four layers are left.
        assertEquals(4, activity.rootLayout.getChildCount());
        // The limit starts afresh.
        click(R.id.img_sticker1);
        // A count of 1 after one add shows that reset zeroed the counter rather than only removing
        // views.
        assertEquals(1, activity.stickerCount);
    }

    @Test
    public void doneSavesSquareAndOpensShare() throws Exception {
        open(Color.RED, Color.BLUE);
        // Captured before done so the saved JPEG can be compared with what was on screen.
        Bitmap square = activity.captureEditorBitmap();
        click(R.id.bt_done);
        Intent share = null;
        // Saving is expected to run in the background. Polls for up to 10 s of wall time, draining
        // the looper so the finished save can start ShareImageActivity.
        for (long end = System.currentTimeMillis() + 10000; share == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uri"));
        File folder = new File(activity.getExternalFilesDir(activity.getString(R.string.app_name)),
                activity.getString(R.string.my_photo));
        assertEquals(folder, saved.getParentFile());
        // Photo_ followed by digits, the same naming that CerationActivityTest.save uses.
        assertTrue(saved.getName().matches("Photo_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(square.getWidth(), jpeg.getWidth());
        // Samples the backdrop corner, points left and right of centre in the photo, and the top
        // edge. JPEG loss is allowed up to 15 per red and blue channel.
        for (int[] p : new int[][]{{2, 2}, {96, 160}, {224, 160}, {160, 2}}) {
            int a = square.getPixel(p[0], p[1]), b = jpeg.getPixel(p[0], p[1]);
            assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.blue(a) - Color.blue(b)) < 16);
        }
    }

    @Test
    public void doneWithoutFolderSaysSoAndOpensNothing() throws Exception {
        open(Color.RED, Color.BLUE);
        File folder = new File(activity.getExternalFilesDir(activity.getString(R.string.app_name)),
                activity.getString(R.string.my_photo));
        // listFiles returns null when the folder is missing, hence the empty-array fallback.
        File[] old = folder.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        folder.delete();
        // A plain file now sits where the folder should be, so the save cannot write into it.
        // createNewFile returning true confirms that nothing was left there.
        assertTrue(folder.createNewFile());
        click(R.id.bt_done);
        // The dialog shown by done. The loop waits up to 10 s for it to close.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(dialog.isShowing());
        // A failed save must start no activity and report the failure in a toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
