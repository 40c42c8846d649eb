package com.dranetor.reports.common;

/**
 * A picture held as drawing instructions (a metafile) rather than pixels, which is drawn anew
 * at every size. Formatting re-renders such pictures even when they are shown unscaled.
 */
public interface VectorImage extends ICrystalImage
{
}
