/*
 * Copies the bitmap and blurs it with sliding-window box averages over its ARGB pixel array, then
 * writes the result back into the copy. Each pass also transposes the picture, so two calls to
 * blurRows make one horizontal and one vertical blur and leave the picture upright.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: two rounds of a box blur along rows and columns, which comes close to a
 * gaussian blur.
 */
public class BitmapBlur {

    /** Returns a blurred copy of bitmap; radius is in pixels and 0 gives a sharp copy. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // The mutable ARGB_8888 copy leaves the caller's bitmap unchanged and lets setPixels write
        // into it.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        // Holds the transposed picture, h wide and w tall, between the two passes of a round.
        int[] turned = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int round = 0; round < 2; round++) {
            // Each pass writes its rows as columns, so the second pass blurs the columns and
            // turns the picture back.
            blurRows(pixels, turned, w, h, radius);
            blurRows(turned, pixels, h, w, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel of a w x h picture with r neighbours on either side in its row. */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        // Window size; for example r = 2 sums 5 pixels and divides each channel by 5.
        int n = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                // Indexes before the row start clamp to the first pixel, so edge pixels repeat
                // instead of reading into the previous row.
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                // The unsigned shift keeps alpha in 0 to 255; the other channels are masked after
                // a signed shift.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writing to x * h + y transposes: source pixel (x, y) lands in row x, column y of
                // a picture h wide.
                dst[x * h + y] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
                // The window slides one step: the pixel at its left end leaves and the next one
                // enters, both clamped to the row, so each pixel costs the same work whatever r
                // is.
                int out = src[row + Math.max(x - r, 0)];
                int in = src[row + Math.min(x + r + 1, w - 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
