// Stand-in for the ImageFilter library (net.alhazmy13): the five filters the app uses, in plain Java.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

public class ImageFilter {

    public enum Filter { BLOCK, SKETCH, SHARPEN, OIL, NEON }

    private static final int OIL_RADIUS = 2;
    private static final int OIL_LEVELS = 16;

    /**
     * Returns a new bitmap of src's size with the filter applied; src's alpha is kept.
     * BLOCK: black or white by brightness. SKETCH: dark edges on white. SHARPEN: 3x3 sharpen.
     * OIL: each pixel takes the mean colour of the commonest brightness level around it.
     * NEON: edges in the colour given by options R, G, B (ints 0..255) on black.
     */
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < in.length; i++) {
            gray[i] = gray(in[i]);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, rgb;
                switch (filter) {
                    case BLOCK:
                        rgb = gray[i] >= 128 ? 0xffffff : 0;
                        break;
                    case SKETCH:
                        rgb = (255 - edge(gray, w, h, x, y)) * 0x010101;
                        break;
                    case SHARPEN:
                        rgb = sharpen(in, w, h, x, y);
                        break;
                    case OIL:
                        rgb = oil(in, gray, w, h, x, y);
                        break;
                    default: // NEON
                        int e = edge(gray, w, h, x, y);
                        rgb = ((Integer) options[0] * e / 255) << 16
                                | ((Integer) options[1] * e / 255) << 8 | (Integer) options[2] * e / 255;
                }
                out[i] = (in[i] & 0xff000000) | rgb;
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int gray(int c) {
        return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
    }

    /** The value at (x, y), the nearest edge pixel outside the image. */
    private static int at(int[] p, int w, int h, int x, int y) {
        return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }

    /** Sobel edge strength of the grey image at (x, y), 0..255. */
    private static int edge(int[] g, int w, int h, int x, int y) {
        int gx = at(g, w, h, x + 1, y - 1) + 2 * at(g, w, h, x + 1, y) + at(g, w, h, x + 1, y + 1)
                - at(g, w, h, x - 1, y - 1) - 2 * at(g, w, h, x - 1, y) - at(g, w, h, x - 1, y + 1);
        int gy = at(g, w, h, x - 1, y + 1) + 2 * at(g, w, h, x, y + 1) + at(g, w, h, x + 1, y + 1)
                - at(g, w, h, x - 1, y - 1) - 2 * at(g, w, h, x, y - 1) - at(g, w, h, x + 1, y - 1);
        return Math.min(255, Math.abs(gx) + Math.abs(gy));
    }

    /** 5 x centre - the four neighbours, per channel, clamped. */
    private static int sharpen(int[] p, int w, int h, int x, int y) {
        int rgb = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int v = 5 * (at(p, w, h, x, y) >> shift & 0xff)
                    - (at(p, w, h, x - 1, y) >> shift & 0xff) - (at(p, w, h, x + 1, y) >> shift & 0xff)
                    - (at(p, w, h, x, y - 1) >> shift & 0xff) - (at(p, w, h, x, y + 1) >> shift & 0xff);
            rgb |= Math.min(255, Math.max(0, v)) << shift;
        }
        return rgb;
    }

    private static int oil(int[] p, int[] g, int w, int h, int x, int y) {
        int[] count = new int[OIL_LEVELS], r = new int[OIL_LEVELS], gr = new int[OIL_LEVELS], b = new int[OIL_LEVELS];
        int best = 0;
        for (int dy = -OIL_RADIUS; dy <= OIL_RADIUS; dy++) {
            for (int dx = -OIL_RADIUS; dx <= OIL_RADIUS; dx++) {
                int c = at(p, w, h, x + dx, y + dy), level = at(g, w, h, x + dx, y + dy) * OIL_LEVELS / 256;
                count[level]++;
                r[level] += c >> 16 & 0xff;
                gr[level] += c >> 8 & 0xff;
                b[level] += c & 0xff;
                if (count[level] > count[best]) {
                    best = level;
                }
            }
        }
        return r[best] / count[best] << 16 | gr[best] / count[best] << 8 | b[best] / count[best];
    }
}
