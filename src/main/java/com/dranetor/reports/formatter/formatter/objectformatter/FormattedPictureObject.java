/*
 * Draws the picture's image stretched to the frame. The frame's size comes from the picture
 * definition rather than from a layout state, and the given container format serves as both
 * container and parent.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.reportdefinition.OleEmbeddedPicture;

import java.awt.Graphics2D;

/**
 * A picture laid out at its object's size: its image drawn scaled into the object's frame.
 */
public class FormattedPictureObject extends FormatBase
{
    private final OleEmbeddedPicture picture;

    public FormattedPictureObject(ChildFormat containerFormat, OleEmbeddedPicture picture)
    {
        super(containerFormat, containerFormat);
        this.picture = picture;
        setSize(picture.getSize());
    }

    public Object getReportObject()
    {
        return picture;
    }

    public void render(Graphics2D g, RenderContext context) throws FormatterException
    {
        ICrystalImage image = picture.getImage();
        // A picture with no image draws nothing and leaves an empty frame. The frame's size is
        // converted to whole points for the draw call.
        if (image != null)
        {
            image.draw(g, 0, 0, Twip.TwipsToPointsInt(getWidth()), Twip.TwipsToPointsInt(getHeight()), null);
        }
    }
}
