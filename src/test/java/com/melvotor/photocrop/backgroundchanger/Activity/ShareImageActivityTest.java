/*
 * Robolectric test of ShareImageActivity, using photos written by CerationActivityTest.save and
 * read back through its channel helpers. The activity is opened with the red photo's path under
 * uri, and then its share and creation buttons are clicked in turn. The share output is caught by
 * captureShare, which must run before the click.
 */
package com.melvotor.photocrop.backgroundchanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.melvotor.photocrop.backgroundchanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Test
    public void showsSavedImageSharesItAndOpensGrid() throws Exception {
        CerationActivityTest.save(Color.GREEN);
        // Green is saved first so the folder holds two photos. Showing red then proves the
        // activity used the given path rather than another file.
        String path = CerationActivityTest.save(Color.RED).getPath();
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", path)).setup().get();
        assertEquals(0, CerationActivityTest.channel((ImageView) activity.findViewById(R.id.iv_saved)));

        ByteArrayOutputStream shared = CerationActivityTest.captureShare(activity);
        activity.findViewById(R.id.btn_share).performClick();
        // 0 means red, so the shared JPEG is the photo named by the path.
        assertEquals(0, CerationActivityTest.sharedChannel(shadowOf(activity).getNextStartedActivity(), shared));

        activity.findViewById(R.id.btn_creation).performClick();
        assertEquals(CerationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
