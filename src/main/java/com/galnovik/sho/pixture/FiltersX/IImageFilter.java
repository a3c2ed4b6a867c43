package com.galnovik.sho.pixture.FiltersX;

/** A filter that works on an Image and returns the result. */
public interface IImageFilter {
    Image process(Image imageIn);
}
