/*
 * Describes how a picture is cropped and scaled, and derives new settings as the picture or its
 * frame changes. fitTo clamps the crop to the real image, and fitToImage and scaleTo build on it
 * to reset or recompute the scales. rescale adjusts the scales in proportion when the shown size
 * changes, and read and write carry the settings through an archive. Every method returns a new
 * instance, so one helper can be shared.
 */
package com.dranetor.reports.common;

import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveReader;
import com.dranetor.reports.common.archive.ArchiveWriter;

/**
 * How a picture is cropped and scaled: crop insets, in twips of the unscaled image, taken off each
 * side, and a horizontal and a vertical scale in thousandths (1000 shows the image at its own
 * size). Immutable: each change returns a new helper.
 */
public final class ImageSizeHelper
{
    private static final int FULL_SCALE = 1000;

    /**
     * Left, right, top and bottom, in the order PageMargins' constructor takes them here.
     */
    private final PageMargins insets;
    private final int scaleX;
    private final int scaleY;

    /**
     * Creates the helper that neither crops nor scales.
     */
    public ImageSizeHelper()
    {
        this(new PageMargins(0, 0, 0, 0), FULL_SCALE, FULL_SCALE);
    }

    public ImageSizeHelper(PageMargins insets, int scaleX, int scaleY)
    {
        this.insets = insets;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Returns the crop insets, in twips of the unscaled image.
     */
    public PageMargins getInsets()
    {
        return insets;
    }

    /**
     * Returns the given size scaled by this helper's scales: 1440 x 720 at 500 and 2000 gives
     * 720 x 1440.
     */
    public TwipSize scaleSize(TwipSize size)
    {
        return new TwipSize(scale(size.cx, scaleX, FULL_SCALE), scale(size.cy, scaleY, FULL_SCALE));
    }

    /**
     * Returns this helper with its insets clamped to an image of the given size: no inset is
     * negative and the insets of two opposite sides never crop more than the whole image.
     */
    public ImageSizeHelper fitTo(TwipSize imageSize)
    {
        int left = clamp(insets.getLeft(), imageSize.cx);
        // Right is clamped to what left leaves, so left takes priority: width 1000 with left 700
        // and right 500 gives right 300.
        int right = clamp(insets.getRight(), imageSize.cx - left);
        int top = clamp(insets.getTop(), imageSize.cy);
        int bottom = clamp(insets.getBottom(), imageSize.cy - top);
        return new ImageSizeHelper(new PageMargins(left, right, top, bottom), scaleX, scaleY);
    }

    /**
     * Returns this helper fitted to an image of the given size and showing it at its own size.
     */
    public ImageSizeHelper fitToImage(TwipSize imageSize)
    {
        ImageSizeHelper fitted = fitTo(imageSize);
        // Keeps the fitted crop but sets both scales back to 1000.
        return new ImageSizeHelper(fitted.insets, FULL_SCALE, FULL_SCALE);
    }

    /**
     * Returns this helper fitted to an image of size imageSize, with the scales that make the
     * cropped image fill targetSize. An axis along which nothing of the image is left keeps its
     * scale.
     */
    public ImageSizeHelper scaleTo(TwipSize imageSize, TwipSize targetSize)
    {
        ImageSizeHelper fitted = fitTo(imageSize);
        PageMargins crop = fitted.insets;
        // The size left after cropping; fitTo keeps it from going negative for an image whose size
        // is not negative.
        int width = imageSize.cx - crop.getLeft() - crop.getRight();
        int height = imageSize.cy - crop.getTop() - crop.getBottom();
        // Example: an image 2000 wide with insets 500 and 500 leaves 1000; a target of 1500 gives
        // 1500 * 1000 / 1000 = 1500.
        int newScaleX = width > 0 ? scale(targetSize.cx, FULL_SCALE, width) : scaleX;
        int newScaleY = height > 0 ? scale(targetSize.cy, FULL_SCALE, height) : scaleY;
        return new ImageSizeHelper(crop, newScaleX, newScaleY);
    }

    /**
     * Returns this helper with its scales changed so that a picture shown at oldSize is shown at
     * newSize: 1000 rescaled from 1440 to 2880 gives 2000. An axis along which oldSize is 0 keeps
     * its scale.
     */
    public ImageSizeHelper rescale(TwipSize oldSize, TwipSize newSize)
    {
        // The current scale is multiplied by the size ratio, so repeated rescales compound, with
        // rounding at each step.
        int newScaleX = oldSize.cx != 0 ? scale(scaleX, newSize.cx, oldSize.cx) : scaleX;
        int newScaleY = oldSize.cy != 0 ? scale(scaleY, newSize.cy, oldSize.cy) : scaleY;
        return new ImageSizeHelper(insets, newScaleX, newScaleY);
    }

    /**
     * Reads a helper that write wrote.
     */
    public static ImageSizeHelper read(ArchiveReader reader) throws ArchiveException
    {
        // Values arrive in archive order left, top, right, bottom, which differs from the
        // constructor order, so the reordering below must match write.
        int left = reader.readInt();
        int top = reader.readInt();
        int right = reader.readInt();
        int bottom = reader.readInt();
        int scaleX = reader.readInt();
        int scaleY = reader.readInt();
        return new ImageSizeHelper(new PageMargins(left, right, top, bottom), scaleX, scaleY);
    }

    /**
     * Writes the left, top, right and bottom insets, then the horizontal and the vertical scale,
     * each as an int.
     */
    public void write(ArchiveWriter writer) throws ArchiveException
    {
        writer.writeInt(insets.getLeft());
        writer.writeInt(insets.getTop());
        writer.writeInt(insets.getRight());
        writer.writeInt(insets.getBottom());
        writer.writeInt(scaleX);
        writer.writeInt(scaleY);
    }

    private static int scale(int value, int numerator, int denominator)
    {
        // Double arithmetic avoids int overflow in value * numerator, and Math.round rounds halves
        // upward: 2.5 becomes 3.
        return (int) Math.round((double) value * numerator / denominator);
    }

    private static int clamp(int value, int max)
    {
        // Pins value into the range 0 to max; a negative max gives 0.
        return Math.max(0, Math.min(value, max));
    }
}
