/*
 * Base for formatted pictures. It holds an ImageSizeHelper taken from the report object and
 * replaces it as the image size becomes known. format fits or scales the helper to the image,
 * getBounds and isUnscaled read its insets, and getCacheTimestamp packs the size relative to the
 * original into a cache stamp. Subclasses supply the image. render draws adornments around it,
 * getRawBytes and getEncodedBytes hand out bitmap or metafile bytes, and encapsulatePicture writes
 * the plain picture record.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.ImageSizeHelper;
import com.dranetor.reports.common.PageMargins;
import com.dranetor.reports.common.Bounds;
import com.dranetor.reports.common.Twip;
import com.dranetor.reports.common.TwipSize;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.adornment.AdornmentRenderer;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.AdornmentProperties;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.TwipSizedObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

public abstract class PictureObject
  extends RenderableFormattedObject
{
  /**
   * The results of fitTo, fitToImage and scaleTo are stored here through setSizeHelper, so later
   * bounds and stamps see the latest fit.
   */
  private ImageSizeHelper sizeHelper;
  private static final int THRESHOLD_1 = 5625;
  private static final int THRESHOLD_2 = 12769;
  private static final int THRESHOLD_3 = 22500;
  private static final int THRESHOLD_4 = 27225;
  private static final double SCALE_1 = 5.0D;
  private static final double SCALE_2 = 4.375D;
  private static final double SCALE_3 = 3.75D;
  private static final double SCALE_4 = 3.125D;
  private static final double SCALE_5 = 2.5D;
  
  // The larger the picture area, the smaller the rendering scale.
  private double scaleFactor(double pictureSize)
  {
    // Anything above the last threshold keeps this smallest factor of 2.5.
    double factor = 2.5D;
    if (pictureSize <= 5625.0D) {
      factor = 5.0D;
    } else if (pictureSize <= 12769.0D) {
      factor = 4.375D;
    } else if (pictureSize <= 22500.0D) {
      factor = 3.75D;
    } else if (pictureSize <= 27225.0D) {
      factor = 3.125D;
    }
    return factor;
  }
  
  private double getScale(double metafileSize)
  {
    double factor = metafileSize / 400.0D;
    return scaleFactor(factor) / 20.0D;
  }
  
  PictureObject(ChildFormat previousLayout, ChildFormat layout, TwipSizedObject reportObject, FieldValueAccessor rowDataAccessor)
    throws FormatterException
  {
    super(previousLayout, layout, reportObject, rowDataAccessor);
    sizeHelper = reportObject.getSizeHelper();
  }
  
  protected void updateImageSize()
  {
    // Requires a non-null image, which BlobImageObject ensures before calling; a null image size
    // leaves the helper as it is.
    TwipSize srcSize = getImage().getSize();
    if (srcSize != null) {
      setSizeHelper(getSizeHelper().fitTo(srcSize));
    }
  }
  
  protected boolean usesImageSize()
  {
    return true;
  }
  
  public void format(FieldValueAccessor contextAccessor, boolean layoutNext, List drillDownContexts, TwipSize limits)
    throws FormatterException
  {
    super.format(contextAccessor, layoutNext, drillDownContexts, limits);
    ICrystalImage image = getImage();
    if ((image != null) && (usesImageSize()))
    {
      TwipSize srcSize = image.getSize();
      if (srcSize != null) {
        // A growable picture takes the image's own size, while a fixed one scales the image into
        // the designed original size.
        if (objectProperties.isCanGrow())
        {
          setSizeHelper(getSizeHelper().fitToImage(srcSize));
          if (getNextLayout() != null) {
            // When the object continues in a next layout, the bottom offset becomes the part of
            // the new height beyond that layout's span: a height of 3000 with a span of 2000 gives
            // 1000.
            setBottomOffset(getHeight() - getNextLayout().getSpan());
          }
        }
        else
        {
          setSizeHelper(getSizeHelper().scaleTo(srcSize, getTwipSizedObject().getOriginalSize()));
        }
      }
    }
  }
  
  public TwipSizedObject getTwipSizedObject()
  {
    return (TwipSizedObject)reportObjectDef;
  }
  
  protected ImageSizeHelper getSizeHelper()
  {
    return sizeHelper;
  }
  
  protected void setSizeHelper(ImageSizeHelper newValue)
  {
    sizeHelper = newValue;
  }
  
  public abstract ICrystalImage getImage();
  
  public byte[] getRawBytes()
  {
    ICrystalImage image = getImage();
    byte[] bytes = null;
    Color backColor = null;
    if (adornments != null) {
      // The background color is null when there are no adornments.
      backColor = adornments.getBackgroundColor();
    }
    if (image != null)
    {
      bytes = image.getDibData(backColor);
      // When the image yields no bitmap directly, one is requested at the object's size in points
      // times scaleFactor of its area. A 50 by 50 point picture has area 2500, gets factor 5, and
      // is requested at 250 by 250.
      if (null == bytes)
      {
        double actualSizeW = Twip.TwipsToPoints(getWidth());
        double actualSizeH = Twip.TwipsToPoints(getHeight());
        double ratio = scaleFactor(actualSizeW * actualSizeH);
        Rectangle desiredSize = new Rectangle((int)(actualSizeW * ratio), (int)(actualSizeH * ratio));
        bytes = image.getDibData(desiredSize, backColor);
      }
    }
    return bytes;
  }
  
  public byte[] getEncodedBytes()
  {
    ICrystalImage img = getImage();
    // Only images that can be fetched as a metafile yield encoded bytes, and others return null;
    // isTransparent uses the same test.
    if ((img != null) && (img.canFetchAsMetafile())) {
      return img.getMetafileData();
    }
    return null;
  }
  
  public void render(Graphics2D g, RenderContext context)
    throws FormatterException
  {
    TwipSize size = getSize();
    AdornmentProperties adornments = getAdornmentProperties();
    AdornmentRenderer overlayRenderer = null;
    if (adornments != null)
    {
      overlayRenderer = new AdornmentRenderer(adornments, size);
      applyAdornment(overlayRenderer);
      overlayRenderer.paint(g);
    }
    if (getImage() != null)
    {
      Shape previousClip = g.getClip();
      // The clip is narrowed to the object's size converted from twips, and it is restored in
      // finally even if drawing fails.
      g.clipRect(0, 0, Twip.TwipsToPointsInt(size.cx), Twip.TwipsToPointsInt(size.cy));
      try
      {
        drawContent(g);
      }
      finally
      {
        g.setClip(previousClip);
      }
    }
    if (adornments != null) {
      overlayRenderer.unpaint(g);
    }
  }
  
  /** a border that closes on a page break is drawn on every side, else not where the object continues */
  protected void applyAdornment(AdornmentRenderer renderer)
  {
    boolean open = !closesBorderOnPageBreak();
    renderer.setOpenSides(open && !isClosedAtTop(), open && !isClosedAtBottom());
  }

  protected Bounds getBounds()
  {
    PageMargins offsets = getSizeHelper().getInsets();
    // Both insets are scaled by the helper. The bounds extend left and up by the scaled top-left
    // inset plus the left and top borders, and span both insets plus the bordered size.
    TwipSize topLeft = getSizeHelper().scaleSize(new TwipSize(offsets.getLeft(), offsets.getTop()));
    TwipSize bottomRight = getSizeHelper().scaleSize(new TwipSize(offsets.getRight(), offsets.getBottom()));
    int x1 = -topLeft.cx - getLeftBorder();
    int y1 = -topLeft.cy - getTopBorder();
    
    TwipSize rhs = getBorderSize();
    int width = topLeft.cx + rhs.cx + bottomRight.cx;
    int height = topLeft.cy + rhs.cy + bottomRight.cy;
    return new Bounds(x1, y1, x1 + width, y1 + height);
  }
  
  public boolean isTransparent()
  {
    ICrystalImage img = getImage();
    return (img != null) && (img.canFetchAsMetafile());
  }
  
  protected boolean isUnscaled()
  {
    PageMargins offsets = getSizeHelper().getInsets();
    // Any nonzero inset counts as scaled, whatever the inherited check says.
    return (offsets.getLeft() == 0) && (offsets.getRight() == 0) && (offsets.getTop() == 0) && (offsets.getBottom() == 0) && (super.isUnscaled());
  }
  
  // The low 16 bits hold the width and height relative to the original size,
  // each in 7 bits with bit 7 set when a border offset was added.
  public long getCacheTimestamp()
  {
    TwipSize original = getTwipSizedObject().getOriginalSize();
    TwipSize contentSize = getSize();
    int leftBorderDelta = 0;
    double bottomRight = contentSize.cx;
    if (getLeftBorder() > 0)
    {
      bottomRight += getLeftBorder();
      leftBorderDelta = 128;
    }
    // With content width 1000, original width 2000 and no border, 1000/2000 × 127 gives 63. A left
    // border of 500 gives 1500/2000 × 127 = 95, which is then ORed with 128 to make 223.
    int xDelta = (int)(bottomRight / original.cx * 127.0D);
    xDelta &= 0x7F;
    xDelta |= leftBorderDelta;
    int topBorderDelta = 0;
    bottomRight = contentSize.cy;
    if (getTopBorder() > 0)
    {
      bottomRight += getTopBorder();
      topBorderDelta = 128;
    }
    int yDelta = (int)(bottomRight / original.cy * 127.0D);
    yDelta &= 0x7F;
    yDelta |= topBorderDelta;
    // cacheStamp is filled above bit 16 by the subclass, as in BlobImageObject.updateCacheStamp,
    // leaving the low 16 bits for these deltas.
    long stamp = cacheStamp | xDelta << 8;
    stamp |= yDelta;
    return stamp;
  }
  
  final void encapsulatePicture(EncapsulationContext pageInfo, ArchiveWriter writer)
    throws ArchiveException
  {
    // Written when there is no blob image to attach; unlike BlobImageObject's record, it carries
    // no field index.
    writer.startRecord(62, pageInfo.getVersion(), 2);
    super.encapsulate(pageInfo, writer);
    writeBounds(writer);
    writer.writeInt(getObjectFormatFlags());
    encapsulateContent(pageInfo, writer);
    writer.endRecord();
  }
}
