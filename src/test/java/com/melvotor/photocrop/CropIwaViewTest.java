/*
 * Robolectric tests for CropIwaView. Each lays the view out at a fixed size, often loads a 400x300
 * four-colour PNG, sets an aspect ratio and checks the overlay's crop rect and the pixels of the
 * cropped file. crop(view, out) registers a receiver for the result broadcast and idles the main
 * looper until it arrives. assertRegion compares the output with the matching block of the source
 * pixel by pixel, so the crop must be exact and lossless, hence PNG at quality 100.
 */
package com.melvotor.photocrop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.photocrop.config.CropSaveConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropIwaViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private Bitmap source;

    @Test
    public void cropWritesTheSquareRegionUnderTheOverlay() throws Exception {
        // A 400x400 view with a 1:1 ratio gives a 320px square, centred with 40px margins.
        CropIwaView view = viewWithImage(400, 400);
        view.getCropSettings().setAspectRatio(new AspectRatio(1, 1));
        // The cover scale maps the 320px square to 300 source pixels, and centring leaves (400 -
        // 300) / 2 = 50 source columns to its left.
        assertEquals(new RectF(40, 40, 360, 360), overlay(view).getCropRect());

        // The 400x300 image is zoomed to cover the 320px square, so 300x300 source pixels fall inside it.
        assertRegion(crop(view), 50, 0, 300, 300);
    }

    @Test
    public void pinchZoomCropsASmallerRegion() throws Exception {
        CropIwaView view = viewWithImage(400, 400);
        view.getCropSettings().setAspectRatio(new AspectRatio(1, 1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                150, 200, 250, 200));
        // The expected 150px region is half the unzoomed 300, a doubling. So only the 200-to-400
        // step below counts as zoom, not this first opening from 100px.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200, 300, 200));
        // Spreading the fingers from 200 to 400px doubles the zoom about the centre.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 200, 400, 200));

        // Zooming moves the image, not the overlay, so the crop rect is unchanged.
        assertEquals(new RectF(40, 40, 360, 360), overlay(view).getCropRect());
        // At 2x the square covers 150 source pixels centred on the image centre (200, 150), so it
        // starts at 200 - 75 = 125 and 150 - 75 = 75.
        assertRegion(crop(view), 125, 75, 150, 150);
    }

    @Test
    public void fixedRatiosFitTheOverlayShape() {
        // Landscape, portrait and a larger landscape overlay, each tried with four ratios.
        int[][] overlays = {{500, 400}, {400, 500}, {1000, 800}};
        int[][] ratios = {{4, 3}, {3, 4}, {1, 1}, {16, 9}};
        for (int[] size : overlays) {
            for (int[] ratio : ratios) {
                CropIwaView view = laidOut(new CropIwaView(app, null), size[0], size[1]);
                view.getCropSettings().setAspectRatio(new AspectRatio(ratio[0], ratio[1]));
                RectF rect = overlay(view).getCropRect();
                String which = size[0] + "x" + size[1] + " " + ratio[0] + ":" + ratio[1];
                // For each pair the rect must keep the ratio, stay centred and inside the overlay,
                // and span 0.8 of at least one side.
                assertEquals(which, (float) ratio[0] / ratio[1], rect.width() / rect.height(), 0.001);
                assertEquals(which, size[0] / 2f, rect.centerX(), 0.01);
                assertEquals(which, size[1] / 2f, rect.centerY(), 0.01);
                assertTrue(which, rect.left >= 0 && rect.top >= 0 && rect.right <= size[0] && rect.bottom <= size[1]);
                // The limiting side takes the 0.8. For example, 500x400 at 16:9 would need 568.9px
                // of width at a 320px height, so it is width-bound at 400x225.
                assertTrue(which, Math.abs(rect.width() - 0.8f * size[0]) < 0.01
                        || Math.abs(rect.height() - 0.8f * size[1]) < 0.01);
            }
        }
        // Landscape ratios are sized by height as long as they fit.
        CropIwaView view = laidOut(new CropIwaView(app, null), 1000, 800);
        view.getCropSettings().setAspectRatio(new AspectRatio(4, 3));
        // 0.8 of 800 is 640, and 640 * 4/3 = 853.3 fits within 1000; sizing by width would have
        // given 800x600 instead.
        assertEquals(640, overlay(view).getCropRect().height(), 0.01);
    }

    @Test
    public void matchImageNeedsImageBounds() throws Exception {
        // Without an image MATCH_IMAGE has no bounds to follow, so the rect stays empty and the
        // overlay hides.
        CropIwaView empty = laidOut(new CropIwaView(app, null), 400, 400);
        empty.getCropSettings().setAspectRatio(AspectRatio.MATCH_IMAGE);
        assertTrue(overlay(empty).getCropRect().isEmpty());
        assertFalse(overlay(empty).isVisible());

        // viewWithImage sets no ratio, so the default MATCH_IMAGE applies.
        CropIwaView view = viewWithImage(400, 400);
        assertTrue(overlay(view).isVisible());
        // The 400x300 image fits the view at scale 1, y 50..350; 0.8 of that is 320x240, centred
        // at x 40..360 and y 80..320.
        assertEquals(new RectF(40, 80, 360, 320), overlay(view).getCropRect());
        // At scale 1 the rect maps straight back to the source: x (400 - 320) / 2 = 40 and y (300
        // - 240) / 2 = 30.
        assertRegion(crop(view), 40, 30, 320, 240);
    }

    @Test
    public void frameIsDrawnOnlyFromTheMinimumSize() throws Exception {
        // The dim fill stays over the image's centre while the rect is under 50px (48px here).
        assertNotEquals(Color.YELLOW, centrePixel(viewWithImage(60, 60)));
        // In the 400x400 view the 320x240 rect is over the minimum, so its hole lets the yellow
        // patch at the image centre show through.
        assertEquals(Color.YELLOW, centrePixel(viewWithImage(400, 400)));
    }

    @Test
    public void unreadableSourceBroadcastsTheError() throws Exception {
        CropIwaView view = laidOut(new CropIwaView(app, null), 400, 400);
        // The file is never created, so reading the source fails.
        view.setImageUri(Uri.fromFile(new File(folder.getRoot(), "missing.png")));
        File out = new File(folder.getRoot(), "out.png");
        // crop still broadcasts, carrying the FileNotFoundException in place of a result Uri, and
        // writes no file.
        Intent result = crop(view, out);

        assertTrue(result.getSerializableExtra(CropIwaView.EXTRA_ERROR) instanceof FileNotFoundException);
        assertNull(result.getParcelableExtra(CropIwaView.EXTRA_RESULT_URI));
        assertFalse(out.exists());
    }

    /**
     * Writes a 400x300 bitmap in four 200x150 quadrants to a temporary PNG and loads it into a
     * view laid out at the given size. The bitmap stays in source for assertRegion.
     */
    private CropIwaView viewWithImage(int width, int height) throws Exception {
        source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row, so i = 3 (yellow) fills x 200..400 and y
            // 150..300.
            canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
        }
        // A yellow patch keeps the centre pixel yellow when the image is scaled down.
        canvas.drawRect(190, 140, 210, 160, paint);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file decodes to exactly the pixels of source.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropIwaView view = laidOut(new CropIwaView(app, null), width, height);
        view.setImageUri(Uri.fromFile(file));
        return view;
    }

    /**
     * EXACTLY specs and a layout at the origin give the view the requested size without a window.
     */
    private static CropIwaView laidOut(CropIwaView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    private static CropOverlayView overlay(CropIwaView view) {
        // Relies on the overlay being the view's first child.
        return (CropOverlayView) view.getChildAt(0);
    }

    /**
     * Renders the whole view into a bitmap and reads the pixel at its middle.
     */
    private static int centrePixel(CropIwaView view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private Bitmap crop(CropIwaView view) throws Exception {
        File out = folder.newFile();
        Intent result = crop(view, out);
        // The broadcast must name the requested destination before the file is decoded.
        assertEquals(Uri.fromFile(out), result.getParcelableExtra(CropIwaView.EXTRA_RESULT_URI));
        return BitmapFactory.decodeFile(out.getPath());
    }

    /**
     * The receiver keeps the latest result in the one-element array. The loop sleeps 10ms and
     * idles the main looper up to 500 times, about five seconds, so queued work such as broadcast
     * delivery can run. Returns null if nothing arrives.
     */
    private Intent crop(CropIwaView view, File out) throws Exception {
        Intent[] result = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter(CropIwaView.ACTION_CROP_RESULT));
        view.crop(new CropSaveConfig(Uri.fromFile(out), Bitmap.CompressFormat.PNG, 100));
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /**
     * Checks the size, then reads the (x, y, width, height) block of source and the whole output
     * with stride width and requires the arrays to match.
     */
    private void assertRegion(Bitmap cropped, int x, int y, int width, int height) {
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());
        int[] expected = new int[width * height];
        int[] actual = new int[width * height];
        source.getPixels(expected, 0, width, x, y, width, height);
        cropped.getPixels(actual, 0, width, 0, 0, width, height);
        assertArrayEquals(expected, actual);
    }

    /**
     * Builds a touchscreen MotionEvent with one finger per (x, y) pair, pointer ids 0, 1 and so
     * on, at pressure and size 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
