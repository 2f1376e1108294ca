/*
 * Robolectric tests for the full-screen viewer and its zoomable image. The first test saves three
 * images through CerationActivityTest helpers, taps a grid tile and builds ActivityFullScreenImage
 * from the Intent that tap started. It then checks the title, the page on screen, paging and
 * sharing. The second test drives TouchFullImageView with two-finger events and reads the
 * horizontal scale from the image matrix after each move.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvotor.photocrop.backgroundchanger.R;
import com.melvotor.photocrop.backgroundchanger.view.TouchFullImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityFullScreenImageTest {

    /**
     * Advances the main looper 100ms so layout and scrolling settle. It then returns the channel
     * of the child whose left edge equals the pager's scroll offset, which is the page on screen,
     * or -1 if none lines up.
     */
    static int shownChannel(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return CerationActivityTest.channel((ImageView) pager.getChildAt(i));
            }
        }
        return -1;
    }

    @Test
    public void opensAtTappedImagePagesOnAndSharesTheOneShown() throws Exception {
        CerationActivityTest.save(Color.RED);
        CerationActivityTest.save(Color.GREEN);
        CerationActivityTest.save(Color.BLUE);
        CerationActivity grid = Robolectric.buildActivity(CerationActivity.class).setup().get();
        CerationActivityTest.loadedGrid(grid);
        // The view with id 1 is the tile tapped next; its channel is what the viewer must show
        // first.
        int second = CerationActivityTest.channel(grid.findViewById(1));
        grid.findViewById(1).performClick();
        // Building the viewer from this recorded Intent reproduces the launch the tap made.
        Intent intent = shadowOf(grid).getNextStartedActivity();

        ActivityFullScreenImage viewer = Robolectric.buildActivity(ActivityFullScreenImage.class, intent).setup().get();
        TextView title = viewer.findViewById(R.id.tv_text);
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Titles count from 1: the tile at index 1 reads Image_2, and page index 2 reads Image_3
        // below.
        assertEquals("Image_2", title.getText().toString());
        assertEquals(second, shownChannel(pager));

        // Moves straight to the third page with no smooth scroll.
        pager.setCurrentItem(2, false);
        assertEquals("Image_3", title.getText().toString());
        int third = shownChannel(pager);

        ByteArrayOutputStream shared = CerationActivityTest.captureShare(viewer);
        viewer.findViewById(R.id.iv_share).performClick();
        // The shared image must be the page now on screen, not the one the viewer opened at.
        assertEquals(third, CerationActivityTest.sharedChannel(shadowOf(viewer).getNextStartedActivity(), shared));
    }

    /**
     * Two pointers at y = 500 with ids 0 and 1 at x = a and x = b. ACTION_DOWN reports only the
     * first pointer; every other action reports both.
     */
    static MotionEvent touch(int action, float a, float b) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = a;
        at[1].x = b;
        at[0].y = at[1].y = 500;
        return MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsBetweenFitAndFourTimesFit() {
        TouchFullImageView view = new TouchFullImageView(RuntimeEnvironment.getApplication(), null);
        // onTouchEvent calls getParent(), so the view needs a parent.
        new FrameLayout(view.getContext()).addView(view);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Layout triggers onSizeChanged, which fits the 100x100 bitmap to 1000x1000 at 10x, so
        // MSCALE_X is ten times the zoom.
        view.layout(0, 0, 1000, 1000);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 490, 0));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 490, 510));
        // Spans centred on x = 500; each step is measured against the previous event's span, and
        // the zoom is clamped to 1..4.
        int[] spans = {400, 1600, 3200, 1200, 300};
        float[] scales = new float[5], m = new float[9];
        for (int i = 0; i < 5; i++) {
            // Two pointers are down, so the one-finger pan in onTouchEvent does not run.
            view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 500 - spans[i] / 2, 500 + spans[i] / 2));
            view.getImageMatrix().getValues(m);
            scales[i] = m[Matrix.MSCALE_X];
        }
        // The first move leaves the fit of 10. 400 to 1600 is 4x, giving 40; 3200 would be 8x and
        // clamps to 40. 3200 to 1200 is 0.375 of 4, giving 15. 1200 to 300 is 0.25 of 1.5, clamped
        // up to 1, giving 10.
        assertArrayEquals(new float[]{10, 40, 40, 15, 10}, scales, 0.01f);
        // Back at zoom 1 onScale resets the zoom matrix, so only the fit's translation of 0
        // remains.
        assertEquals(0, m[Matrix.MTRANS_X], 0.01f);
    }
}
