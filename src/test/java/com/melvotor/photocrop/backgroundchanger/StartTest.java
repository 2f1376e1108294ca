/*
 * Starts the app the way the launcher does: reads the launch intent from the package manager and
 * builds whichever activity it names. It then draws the decor view into a bitmap, prints the
 * visible texts, and checks that App registered itself and that the launcher is
 * CropGalleryActivity. The PNG and printed texts are output only; just the last two asserts check
 * content.
 */
package com.melvotor.photocrop.backgroundchanger;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the app as Android starts it (App, then the manifest's launcher activity), its window written to a
 * PNG and the texts on screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null if the manifest declares no launcher activity, which would make the next
        // line throw NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Resolved against the working directory. The parent folder is created if it is missing.
        File png = new File("target/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png);
        printTexts(window);

        // Must be the same Application that Robolectric created, so App must have set its instance
        // during startup.
        assertSame(app, App.getInstance());
        assertTrue(activity instanceof CropGalleryActivity);
    }

    private static void printTexts(View view) {
        // isShown requires the view and all its ancestors to be visible and attached. Empty texts
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        // Depth-first in child order, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
