// Stand-in for the blur library (not served): a real blur, three box passes each way (close to a Gaussian).
package image.blur.util;

import android.graphics.Bitmap;

public class BlurUtil {
    /** Returns a new blurred copy of the bitmap; radius 0 gives an unblurred copy. */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h], temp = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; radius > 0 && pass < 3; pass++) {
            boxRows(pixels, temp, w, h, radius);
            boxRows(temp, pixels, h, w, radius);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Averages each row of src (w x h) over 2r+1 pixels, edges repeated, writing dst transposed (h x w). */
    private static void boxRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[row + Math.max(0, Math.min(w - 1, i))], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, src[row + Math.min(w - 1, x + r + 1)], 1);
                add(sum, src[row + Math.max(0, x - r)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 255);
        sum[2] += sign * ((color >> 8) & 255);
        sum[3] += sign * (color & 255);
    }
}
