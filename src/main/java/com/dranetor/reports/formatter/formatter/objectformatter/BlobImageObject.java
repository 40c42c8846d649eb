/*
 * Formats a picture whose bytes come from a blob field of the current row. The constructor reads
 * the field through the row accessor. When the value is a BlobValue it builds the image and fits
 * the size helper to it; otherwise the image stays null. encapsulate then writes a blob picture
 * record carrying the field's index in the page context, or falls back to the plain picture record
 * from PictureObject when there is no image.
 */
package com.dranetor.reports.formatter.formatter.objectformatter;

import com.dranetor.reports.common.CrystalImage;
import com.dranetor.reports.common.ICrystalImage;
import com.dranetor.reports.common.enums.ImageType;
import com.dranetor.reports.common.archive.ArchiveWriter;
import com.dranetor.reports.common.archive.ArchiveException;
import com.dranetor.reports.common.value.BlobValue;
import com.dranetor.reports.common.value.Value;
import com.dranetor.reports.dataengine.DataRecord;
import com.dranetor.reports.formatter.formatter.FormatterException;
import com.dranetor.reports.formatter.formatter.encapsulation.EncapsulationContext;
import com.dranetor.reports.reportdefinition.BlobFieldObject;
import com.dranetor.reports.reportdefinition.DataField2;
import com.dranetor.reports.reportdefinition.FieldValueAccessor;
import com.dranetor.reports.reportdefinition.ReportDefinitionException;
import com.dranetor.reports.common.debug.Assertions;

public class BlobImageObject
  extends PictureObject
{
  private final ICrystalImage blobImage;
  
  public BlobImageObject(ChildFormat previousLayout, ChildFormat layout, BlobFieldObject blobFieldObject, FieldValueAccessor rowDataAccessor)
    throws FormatterException
  {
    super(previousLayout, layout, blobFieldObject, rowDataAccessor);
    // updateImageSize reads getImage().getSize(), so it runs only once an image has been loaded.
    blobImage = loadImage(rowDataAccessor);
    if (blobImage != null) {
      updateImageSize();
    }
  }
  
  public BlobFieldObject getBlobField()
  {
    return (BlobFieldObject)reportObjectDef;
  }
  
  public ICrystalImage getImage()
  {
    return blobImage;
  }
  
  protected boolean usesImageSize()
  {
    return true;
  }
  
  // Row index in the top 16 bits, identity of the blob field in the 32 bits below it.
  public void updateCacheStamp(DataRecord row)
  {
    long rowIndex = row.getCurrentRow().getRowIndex();
    DataField2 blobFieldCalc = getBlobField().getDataField();
    // For row 2 the top bits hold 0x0002; the low 16 bits stay clear here and are filled with size
    // bits by PictureObject.getCacheTimestamp.
    cacheStamp = (rowIndex << 48);
    cacheStamp |= (long)System.identityHashCode(blobFieldCalc) << 16;
  }
  
  private ICrystalImage loadImage(FieldValueAccessor rowDataAccessor)
    throws FormatterException
  {
    ICrystalImage img = null;
    DataField2 blobFieldCalc = getBlobField().getDataField();
    Value value;
    try
    {
      value = rowDataAccessor.getFieldValue(blobFieldCalc);
    }
    catch (ReportDefinitionException dpe)
    {
      // A failure to read the field is logged and rethrown as FormatterException, which aborts
      // construction of the object.
      ErrorLog.logException(dpe);
      throw new FormatterException(dpe);
    }
    // Null, or any value that is not a BlobValue, leaves the image null.
    if ((value != null) && ((value instanceof BlobValue))) {
      img = CrystalImage.createImage(((BlobValue)value).getBytes());
    }
    return img;
  }
  
  public ChildFormat layoutAt(int contentHeight, boolean reset)
    throws FormatterException
  {
    return super.layoutAt(contentHeight, reset, null);
  }
  
  public void encapsulate(EncapsulationContext pageInfo, ArchiveWriter writer)
    throws ArchiveException
  {
    if (blobImage == null)
    {
      encapsulatePicture(pageInfo, writer);
      return;
    }
    // Unlike the type 62 record from encapsulatePicture, this record adds the blob field's index
    // after the inherited data.
    writer.startRecord(64, pageInfo.getVersion(), 2);
    super.encapsulate(pageInfo, writer);
    int fieldIndex = pageInfo.indexOfReportObject(getBlobField());
    Assertions.check(fieldIndex != -1, "Cannot find blob field object in encapInfo");
    // If the blob field is not in the page context, index 32767 is written in place of -1.
    if (fieldIndex < 0) {
      fieldIndex = 32767;
    }
    writer.writeInt(fieldIndex);
    writeBounds(writer);
    writer.writeInt(getObjectFormatFlags());
    encapsulateContent(pageInfo, writer);
    writer.endRecord();
  }
  
  public ImageType getImageType()
  {
    return ImageType.BLOB;
  }
}
