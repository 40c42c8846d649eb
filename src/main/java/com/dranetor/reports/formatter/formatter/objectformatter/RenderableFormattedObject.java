/*
 * Base for formatted objects that are drawn as images. Subclasses supply the image, its raw and
 * encoded bytes, its type, its transparency and its bounds. This class renders the image to a
 * raster at a chosen resolution, hashes the raw bytes and reports which print modes show or
 * suppress the object. During preparation it registers itself as the context's deferred object.
 * Sizes are in twips; the frame is the object's size, and the content area is that size less the
 * border margins.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.CrystalGraphicsUtil;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.CrystalImage;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.VectorImage;
import com.dranetor.reports.common.enums.ImageType;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinition;
import com.dranetor.reports.reportdefinition.ReportObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.MessageDigest;

public abstract class RenderableFormattedObject extends FormattedReportObject
{
  /**
   * Opaque white, used when no adornment supplies a background color.
   */
  protected final Color defaultColor = new Color(255, 255, 255, 255);
  protected long cacheStamp;

  RenderableFormattedObject(ChildFormat container, ChildFormat parent, ReportObject ro, FieldValueAccessor fva)
    throws FormatterException
  {
    super(container, parent, ro, fva);
  }

  public ReportDefinition getFormatDefinition()
  {
    return ((ReportObject)getReportObject()).getContext();
  }

  public void prepareFormatting(EncapsulationContext formatter) throws ArchiveException
  {
    super.prepareFormatting(formatter);
    formatter.setDeferredObject(this);
  }

  public boolean isVisibleFor(EncapsulationContext.PrintMode printMode)
  {
    // Mode 1 hides the object, mode 2 shows it, and modes 3 and 4 show it only when it is
    // transparent; any other value hides it.
    switch (printMode.getValue()) {
    case 1:
      return false;

    case 2:
      return true;

    case 3:
    case 4:
      return isTransparent();
    }
    return false;
  }

  public boolean isSuppressedFor(EncapsulationContext.PrintMode printMode)
  {
    // Suppression does not mirror visibility: mode 3 always suppresses, while mode 4 suppresses
    // only opaque objects; unknown values are not suppressed.
    switch (printMode.getValue()) {
    case 1:
      return true;

    case 2:
      return false;

    case 3:
      return true;

    case 4:
      return !isTransparent();
    }
    return false;
  }

  public long getCacheTimestamp()
  {
    return cacheStamp;
  }

  public long getCacheStamp()
  {
    return this.cacheStamp;
  }


  public byte[] getContentHash()
  {
    // Returns the MD5 digest of the subclass's raw bytes, or null when the digest cannot be
    // computed.
    byte[] bytes = getRawBytes();
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(bytes);
      byte[] digest = md5.digest();
      return digest;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  public abstract boolean isTransparent();

  public abstract byte[] getRawBytes();

  public abstract byte[] getEncodedBytes();

  public abstract ICrystalImage getImage();

  public abstract ImageType getImageType();

  public ICrystalImage getScreenImage()
  {
    return renderImage(
      CrystalGraphicsUtil.GetScreenResolution(), 
      true);
  }

  public ICrystalImage renderImage(int preferredResolution, boolean onScreen)
  {
    ICrystalImage image = getImage();
    if (image == null) return null;

    // An image shown at its own size needs no re-rendering, unless it is a vector image
    if ((!(image instanceof VectorImage)) && 
      (isUnscaled())) {
      return image;
    }
    int renderingResolution;
    // On screen, the screen resolution is used; otherwise a raster CrystalImage keeps its own
    // horizontal resolution, and any other image uses the requested one.
    if (onScreen)
      renderingResolution = CrystalGraphicsUtil.GetScreenResolution();
    else if ((image instanceof CrystalImage))

      renderingResolution = image.getResolution().width;

    else {
      renderingResolution = preferredResolution;
    }
    TwipSize twipSize = getDisplaySize();
    // A zero width or height yields no image rather than an empty raster.
    if ((twipSize.getWidth() == 0) || (twipSize.getHeight() == 0)) {
      return null;
    }
    Color backgroundColor = null;
    if (this.adornments != null)
      backgroundColor = this.adornments.getBackgroundColor();
    if (backgroundColor == null) backgroundColor = this.defaultColor;

    // The raster is the display size in pixels at the rendering resolution. It is filled with the
    // background first, so transparent parts of the image show that color.
    BufferedImage bufferedImage = new BufferedImage(CrystalGraphicsUtil.TwipsToPixelsInt(renderingResolution, twipSize.cx), 
      CrystalGraphicsUtil.TwipsToPixelsInt(renderingResolution, twipSize.cy), 5);

    Graphics2D g2d = bufferedImage.createGraphics();

    g2d.setColor(backgroundColor);
    g2d.fillRect(0, 0, CrystalGraphicsUtil.TwipsToPixelsInt(renderingResolution, twipSize.cx), 
      CrystalGraphicsUtil.TwipsToPixelsInt(renderingResolution, twipSize.cy));

    // Drawing coordinates are in points, 72 per inch; scaling by resolution / 72 maps them to
    // pixels, so 144 dpi gives a factor of 2.
    float rescale = renderingResolution / 72.0F;
    g2d.scale(rescale, rescale);
    drawContent(g2d);
    g2d.dispose();
    // The result records the resolution it was rendered at.
    return new CrystalImage(bufferedImage, renderingResolution);
  }

  protected void drawContent(Graphics2D g2d)
  {
    ICrystalImage image = getImage();
    if (image == null) {
      return;
    }
    Color foreColor = null;
    if (this.adornments != null)
      foreColor = this.adornments.getBackgroundColor();
    if (foreColor == null) foreColor = this.defaultColor;
    // The image is drawn into the subclass bounds, converted to whole points.
    Bounds bounds = getBounds();
    image.draw(g2d, Twip.TwipsToPointsInt(bounds.getLeft()), Twip.TwipsToPointsInt(bounds.getTop()), Twip.TwipsToPointsInt(bounds.getWidth()), Twip.TwipsToPointsInt(bounds.getHeight()), foreColor);
  }

  protected abstract Bounds getBounds();

  /** draws the object's image into its frame */
  public void render(Graphics2D g, RenderContext context) throws FormatterException
  {
    drawContent(g);
  }

  public int getLeftBorder()
  {
    return getBorderMargins().getLeft();
  }

  public int getTopBorder()
  {
    return getBorderMargins().getTop();
  }

  /** @return the size inside the object's border lines */
  public TwipSize getBorderSize()
  {
    PageMargins border = getBorderMargins();
    // Frame size less the left and right margins and less the top and bottom ones; for example,
    // 2000 by 1000 twips with 50-twip borders on every side gives 1900 by 900.
    return new TwipSize(getWidth() - border.getLeft() - border.getRight(),
                        getHeight() - border.getTop() - border.getBottom());
  }

  /** @return the size the object is shown at: its frame */
  public TwipSize getDisplaySize()
  {
    return getSize();
  }

  /** @return the size of the content, inside the object's border */
  public TwipSize getContentSize()
  {
    return getBorderSize();
  }

  public int getContentOffsetX()
  {
    return getLeftBorder();
  }

  public int getContentOffsetY()
  {
    return getTopBorder();
  }

  /** writes the bounds the content is drawn in: left, top, right, bottom */
  protected void writeBounds(ArchiveWriter writer) throws ArchiveException
  {
    Bounds bounds = getBounds();
    writer.writeInt(bounds.getLeft());
    writer.writeInt(bounds.getTop());
    writer.writeInt(bounds.getRight());
    writer.writeInt(bounds.getBottom());
  }

  protected boolean isUnscaled()
  {
    // With the base size methods here, this holds only when the left and top margins are 0 and the
    // content size equals the frame, so the image can be used at its own size.
    return (getContentOffsetX() == 0) && (getContentOffsetY() == 0) && (getDisplaySize().equals(getContentSize()));
  }
}
