package com.galnovik.sho.pixture.FiltersX;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Per-pixel access to a Bitmap for the IImageFilter classes. Writes go straight into the wrapped
 * bitmap, which must therefore be mutable.
 */
public class Image {
    private Bitmap image;

    public Image(Bitmap image) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getRComponent(int x, int y) {
        return Color.red(image.getPixel(x, y));
    }

    public int getGComponent(int x, int y) {
        return Color.green(image.getPixel(x, y));
    }

    public int getBComponent(int x, int y) {
        return Color.blue(image.getPixel(x, y));
    }

    /** Sets an opaque pixel from 0..255 channel values. */
    public void setPixelColor(int x, int y, int r, int g, int b) {
        image.setPixel(x, y, Color.rgb(r, g, b));
    }
}
