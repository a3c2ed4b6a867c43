/*
 * Replaces every pixel of the image, in place, with its inverted luma scaled by each channel's
 * tint byte, and returns the same image.
 */
package com.galnovik.sho.pixture.FiltersX;

public class TintFilter implements IImageFilter {

    @Override
    public Image process(Image imageIn) {
        //Get the Luma value of the pixel and add the color
        int TintColor_Red = 0xffff0000; //Default for the filter
        int TintColor_Green = 0xff00ff00;
        int TintColor_Blue = 0xff0000ff;
        int r, g, b;
        int Luma;
        for (int x = 0; x < imageIn.getWidth(); x++) {
            for (int y = 0; y < imageIn.getHeight(); y++) {
                r = 255 - imageIn.getRComponent(x, y);
                g = 255 - imageIn.getGComponent(x, y);
                b = 255 - imageIn.getBComponent(x, y);

                // The weights sum to 32768, so shifting by 15 keeps Luma within 0–255.
                Luma = (6966 * r + 23436 * g + 2366 * b) >> 15;

                // A tint byte of 0xFF maps Luma 255 to 255*255>>8 = 254.
                r = (Luma * (TintColor_Red >> 16 & 0xFF)) >> 8;
                g = (Luma * (TintColor_Green >> 8 & 0xFF)) >> 8;
                b = (Luma * (TintColor_Blue & 0xFF)) >> 8;

                imageIn.setPixelColor(x, y, r, g, b);

            }
        }
        return imageIn;
    }
}
