/*
 * Helpers shared with TextActivityTest plus one test of TextStickerView's background. draw lays a
 * view out at the given size and renders it into an ARGB_8888 bitmap, and contains scans every
 * pixel for an exact colour. corner renders a 120 by 60 sticker with white "Ab" at text alpha 100
 * and a fully opaque background, then returns the pixel at (2,2).
 */
package com.melvotor.photocrop.backgroundchanger.Textmodule;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerViewTest {

    static Bitmap draw(View v, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.layout(0, 0, w, h);
        v.draw(new Canvas(b));
        return b;
    }

    static void assertColor(int rgb, int alpha, int pixel) {
        int[] want = {alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb)};
        int[] got = {Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        // Each of alpha, red, green and blue may differ from the expected value by at most 3.
        for (int i = 0; i < 4; i++)
            assertEquals(want[i], got[i], 3);
    }

    static boolean contains(Bitmap b, int color) {
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == color) return true;
        return false;
    }

    static int corner(String bgDrawable, int bgColor) {
        Context c = RuntimeEnvironment.getApplication();
        TextStickerView v = new TextStickerView(c);
        new FrameLayout(c).addView(v);
        TextInfo info = new TextInfo();
        info.setWidth(120);
        info.setHeight(60);
        info.setText("Ab");
        info.setTextColor(Color.WHITE);
        info.setTextAlpha(100);
        info.setBgDrawable(bgDrawable);
        info.setBgColor(bgColor);
        info.setBgAlpha(255);
        v.setTextInfo(info);
        Bitmap b = draw(v, 120, 60);
        // Requiring the white text keeps a transparent corner from passing just because nothing
        // was drawn.
        assertTrue(contains(b, Color.WHITE));
        return b.getPixel(2, 2);
    }

    @Test
    public void drawsBackgroundOnlyWhenItHasOne() {
        // No tile and colour 0 leave the corner fully transparent (0); colour red alone gives
        // opaque red; with tile btxt7 the tile is drawn and the red is not.
        assertEquals(0, corner("0", 0));
        assertColor(Color.RED, 255, corner("0", Color.RED));
        assertColor(TextActivityTest.tile7(), 255, corner("btxt7", Color.RED));
    }
}
